/*
 * Touches keys on the three snippet layouts and the info layout, and checks the committed text,
 * the cursor position, toasts and started activities. Each layout is entered with its switch key
 * and left with -1434 before the next one is opened. Started intents are read back in the order
 * they were launched.
 */
package com.lorretix.progkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keys of the four extra layouts, touched on the view as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SnippetsTest {
	private final ImeHost host = new ImeHost();

	@Test
	public void everySnippetCodeIsOnItsLayoutAndCommitsItsText() {
		int[][] layouts = { { ProgImei.KEY_TYPES, -1410 }, { ProgImei.KEY_WORDS, -1510 },
				{ ProgImei.KEY_INSTR, -1710 } };
		Map<Integer, String> typed = new HashMap<>();
		for (int[] layout : layouts) {
			host.touch(layout[0]);
			// Checks 24 codes in descending order, for example -1410 down to -1433. The bound is
			// exclusive, so -1434 is never touched here.
			for (int code = layout[1]; code > layout[1] - 24; code--) {
				// Clearing first ensures the recorded text comes from this key alone.
				host.field.getText().clear();
				host.touch(code);
				// key() throws if a code is not on the layout, and an empty field would mean the
				// key committed nothing.
				assertFalse(host.text().isEmpty());
				typed.put(code, host.text());
			}
			host.touch(-1434);
		}
		assertEquals("-> ", typed.get(ProgImei.KEY_PTR_ARROW));
		assertEquals("/*\n\n*/ ", typed.get(-1433));
		assertEquals("implements ", typed.get(-1526));
		assertEquals("for( ; ; ){\n\n\n}\n", typed.get(-1723));
		assertEquals("GOTO", typed.get(-1733));
	}

	@Test
	public void parenthesesLeaveTheCursorBetweenThem() {
		host.field.setText("foo");
		host.field.setSelection(3);
		host.touch(ProgImei.KEY_TYPES);
		host.touch(-1430);
		assertEquals("foo()", host.text());
		// The cursor ends at 4, between the two parentheses of "foo()".
		assertEquals(4, host.field.getSelectionStart());
	}

	@Test
	public void numberToCharacterReplacesTheSelectedNumber() {
		host.touch(ProgImei.KEY_INFO);
		host.field.setText("0x41");
		host.field.selectAll();
		// The selected "0x41", hexadecimal 65, is replaced with "A".
		host.touch(-1822);
		assertEquals("A", host.text());

		host.field.setText("abc");
		host.field.selectAll();
		// Text that is not a number stays unchanged, and a toast shows the face_btn string
		// instead.
		host.touch(-1822);
		assertEquals("abc", host.text());
		assertEquals(host.ime.getString(R.string.face_btn), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailBlogAndStoreStartAsNewTasks() {
		host.touch(ProgImei.KEY_INFO);
		host.touch(-1810);
		// getNextStartedActivity takes intents in launch order, so each one is read before the
		// next key is touched.
		Intent mail = shadowOf(host.ime).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(Intent.ACTION_SEND,
				((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		host.touch(-1811);
		Intent blog = shadowOf(host.ime).getNextStartedActivity();
		assertEquals("http://blog.example/", blog.getDataString());
		host.touch(-1821);
		Intent store = shadowOf(host.ime).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/search?q=ExampleDevApps", store.getDataString());
		for (Intent started : new Intent[] { mail, blog, store }) {
			// Masking checks only the new-task bit and lets other flags vary. Android requires
			// that bit when an activity is started from a service.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}
}
