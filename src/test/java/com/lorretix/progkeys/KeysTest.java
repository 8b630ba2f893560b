/*
 * Checks the main layout's behaviour by touching keys on the view and reading the field text and
 * the shift state. Caps works as a lock that stays on until caps is touched again, and shift
 * capitalises a single letter. Delete works backward, or forward while caps is on. Done sends a
 * key press followed by its release. The switch keys change layouts and are returned from with one
 * fixed code. A long press opens a popup of alternates.
 */
package com.lorretix.progkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keys of the main layout, touched on the view as a user would. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {
	private final ImeHost host = new ImeHost();

	@Test
	public void capsUpperCasesLettersUntilPressedAgain() {
		host.touch('a');
		host.touch(ProgImei.KEY_CAPS);
		assertTrue(host.view.isShifted());
		host.touch('b');
		host.touch(' ');
		host.touch('c');
		host.touch(ProgImei.KEY_CAPS);
		assertFalse(host.view.isShifted());
		host.touch('d');
		// Traced: a, caps on, B, space, C, caps off, d. The space does not turn caps off.
		assertEquals("aB Cd", host.text());
	}

	@Test
	public void shiftUpperCasesOneLetter() {
		host.touch(Keyboard.KEYCODE_SHIFT);
		assertTrue(host.view.isShifted());
		host.touch('a');
		host.touch('b');
		assertEquals("Ab", host.text());
		// Shift turns itself off after one letter, so the b stays lower case.
		assertFalse(host.view.isShifted());
	}

	@Test
	public void deleteRemovesBeforeTheCursorOrAfterItWithCaps() {
		host.field.setText("abc");
		host.field.setSelection(1);
		// The cursor sits after the a, so the a is removed and the cursor moves to 0. With caps
		// on, the second delete removes the b after the cursor, leaving "c".
		host.touch(Keyboard.KEYCODE_DELETE);
		assertEquals("bc", host.text());
		host.touch(ProgImei.KEY_CAPS);
		host.touch(Keyboard.KEYCODE_DELETE);
		assertEquals("c", host.text());
	}

	@Test
	public void donePutsEnterIntoTheField() {
		StringBuilder enter = new StringBuilder();
		host.field.setOnKeyListener((v, code, event) -> {
			// An Enter key records its action and any other key records -1. The expected "01"
			// therefore means exactly one press and one release of Enter, with no other key events
			// reaching the listener.
			enter.append(code == KeyEvent.KEYCODE_ENTER ? event.getAction() : -1);
			return false;
		});
		host.touch('a');
		host.touch(Keyboard.KEYCODE_DONE);
		assertEquals("a\n", host.text());
		// Pressed, then released: editors that act on the release see it.
		assertEquals("" + KeyEvent.ACTION_DOWN + KeyEvent.ACTION_UP, enter.toString());
	}

	@Test
	public void switchKeysShowTheirLayoutsAndBackShowsTheMainOne() {
		// Each pair holds a switch key and a code that should appear on the layout it shows.
		int[][] firstKeys = { { ProgImei.KEY_TYPES, -1410 }, { ProgImei.KEY_WORDS, -1510 },
				{ ProgImei.KEY_INSTR, -1710 }, { ProgImei.KEY_INFO, -1822 } };
		for (int[] layout : firstKeys) {
			host.touch(layout[0]);
			host.key(layout[1]);
			assertFalse(host.view.isMainKeyboard);
			// -1434 leads back to the main layout; finding 'q' and seeing isMainKeyboard confirm
			// it.
			host.touch(-1434);
			host.key('q');
			assertTrue(host.view.isMainKeyboard);
		}
		// Only the info layout copies caps.
		host.touch(ProgImei.KEY_CAPS);
		host.touch(ProgImei.KEY_TYPES);
		// Caps is still on, yet the types layout shows no shift.
		assertFalse(host.view.isShifted());
		host.touch(-1434);
		host.touch(ProgImei.KEY_INFO);
		assertTrue(host.view.isShifted());
	}

	@Test
	public void longPressTypesAnAlternate() {
		ImeHost.touch(host.view, MotionEvent.ACTION_DOWN, host.key('j'));
		// Advancing the clock by two seconds, with no release, lets the long-press timeout fire
		// and open the popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		KeyboardView mini = popup.findViewById(
				Resources.getSystem().getIdentifier("keyboardView", "id", "android"));
		// The second key of the popup is expected to be the double quote.
		Keyboard.Key quote = mini.getKeyboard().getKeys().get(1);
		ImeHost.touch(mini, MotionEvent.ACTION_DOWN, quote);
		ImeHost.touch(mini, MotionEvent.ACTION_UP, quote);
		// The j itself is never typed, because its release never reaches the main view.
		assertEquals("\"", host.text());
	}
}
