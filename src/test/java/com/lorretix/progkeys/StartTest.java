/*
 * Touches h and i on a freshly started keyboard and expects "hi" in the field. Before that it
 * checks that q comes first and that the main layout is shown.
 */
package com.lorretix.progkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command runs this: the keyboard starts and its keys reach a text field. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsOnTheMainLayoutAndTypesIntoTheField() {
		ImeHost host = new ImeHost();
		// The first key of the starting layout has the code 'q'.
		assertEquals('q', host.view.getKeyboard().getKeys().get(0).codes[0]);
		assertTrue(host.view.isMainKeyboard);
		host.touch('h');
		host.touch('i');
		assertEquals("hi", host.text());
	}
}
