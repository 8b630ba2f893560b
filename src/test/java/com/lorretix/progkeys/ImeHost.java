/*
 * Runs the input method and a text field together in one activity, so tests can touch keys and
 * read the text that arrives. The field initialisers run in declaration order: the service, then
 * the activity, then the field and the input view. The constructor then lays them out, focuses the
 * field and starts input on the field's connection. key() looks up keys on whichever layout is
 * shown, and touch() presses and releases at a key's centre. Both touch() and the constructor
 * drain the main looper before returning.
 */
package com.lorretix.progkeys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does Android's part and no more. It creates ProgImei as a service, takes its input
 * view and binds a text field to it. Robolectric cannot show the input method's own window, so the
 * view sits beside the field in the activity's window, where its keys can be touched.
 */
class ImeHost {
	final ProgImei ime = Robolectric.setupService(ProgImei.class);
	final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
	final EditText field = new EditText(activity.get());
	/**
	 * Throws ClassCastException if the input view is not a MyKeyboardView.
	 */
	final MyKeyboardView view = (MyKeyboardView) ime.onCreateInputView();

	ImeHost() {
		LinearLayout root = new LinearLayout(activity.get());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(field);
		root.addView(view);
		activity.get().setContentView(root);
		// The window gets focus before the field requests it.
		activity.windowFocusChanged(true);
		field.requestFocus();
		EditorInfo info = new EditorInfo();
		// The input connection comes from this field, so the text the service commits lands in the
		// field's editable.
		ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
		idle();
	}

	/** The key with this code on the layout that the view shows. */
	Keyboard.Key key(int code) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			// Only the first code of each key is compared, and the first match wins. Because the
			// search covers the current layout only, a code is found only after its layout has
			// been switched to.
			if (key.codes[0] == code) {
				return key;
			}
		}
		// Throwing makes a lookup double as an assertion: a test can call key() just to check that
		// a code is on the shown layout.
		throw new AssertionError("no key " + code);
	}

	void touch(int code) {
		Keyboard.Key key = key(code);
		touch(view, MotionEvent.ACTION_DOWN, key);
		touch(view, MotionEvent.ACTION_UP, key);
	}

	static void touch(View v, int action, Keyboard.Key key) {
		long now = SystemClock.uptimeMillis();
		// Key coordinates are relative to the keyboard, so the view's padding is added. A key at x
		// 0 and width 36 is hit at x 18 plus the left padding. The meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getPaddingLeft() + key.x
				+ key.width / 2f, v.getPaddingTop() + key.y + key.height / 2f, 0));
		// Idling after each event lets posted work finish before the caller inspects the state.
		idle();
	}

	String text() {
		return field.getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
