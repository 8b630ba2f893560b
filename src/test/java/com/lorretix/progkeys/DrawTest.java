/*
 * Renders the keyboard view into an ARGB bitmap and checks pixel colours inside key rectangles,
 * first on the plain layout and then after shift is touched. draw() paints whatever state the view
 * holds at that moment, and count() tallies the pixels in part of one key that match a colour
 * test. The test compares those tallies between the plain and shifted bitmaps. JUnit builds a new
 * instance for each test, so every test starts from a freshly created, unshifted keyboard.
 */
package com.lorretix.progkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** MyKeyboardView's keys, drawn in real pixels on a full-width view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DrawTest {
	/**
	 * The test checks this exact colour at every key's sample point, so any change to the key
	 * background must be made here as well.
	 */
	private static final int KEY_NORMAL = Color.rgb(10, 10, 10);
	/**
	 * Only red and blue are checked, so for example rgb(250, 0, 250) also passes.
	 */
	private static final IntPredicate WHITE = c -> Math.min(Color.red(c), Color.blue(c)) > 240;
	/**
	 * Green is not checked: rgb(128, 0, 128) passes, while rgb(120, 120, 120) fails because red
	 * must exceed 120.
	 */
	private static final IntPredicate GREY = c -> Color.red(c) > 120 && Color.red(c) == Color.blue(c);
	/**
	 * Green must beat the larger of the other two channels by more than 40: rgb(10, 60, 10)
	 * passes, since 60 > 10 + 40.
	 */
	private static final IntPredicate GREEN = c -> Color.green(c) > Math.max(Color.red(c), Color.blue(c)) + 40;
	private static final IntPredicate BLUE = c -> Color.blue(c) > Math.max(Color.red(c), Color.green(c)) + 40;
	private final ImeHost host = new ImeHost();

	/**
	 * The view must already be laid out, because the bitmap takes its current width and height.
	 */
	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(host.view.getWidth(), host.view.getHeight(),
				Bitmap.Config.ARGB_8888);
		host.view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Counts the pixels that pass the test in the key, right of left and above bottom (fractions). */
	private static int count(Bitmap bitmap, Keyboard.Key key, float left, float bottom, IntPredicate test) {
		int n = 0;
		// The cast truncates the start: with width 100 and left 0.6, x runs from key.x + 60 to
		// key.x + 99.
		for (int x = key.x + (int) (key.width * left); x < key.x + key.width; x++) {
			// The bound is a float comparison: with height 100 and bottom 0.4, rows key.y to key.y
			// + 39 are scanned.
			for (int y = key.y; y < key.y + key.height * bottom; y++) {
				n += test.test(bitmap.getPixel(x, y)) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void drawsTheMainLayoutPlainAndShifted() {
		Bitmap plain = draw();
		for (Keyboard.Key key : host.view.getKeyboard().getKeys()) {
			// The sample sits one eighth into each key, away from the centred label, so it sees
			// only the background.
			assertEquals(KEY_NORMAL, plain.getPixel(key.x + key.width / 8, key.y + key.height / 8));
		}
		Keyboard.Key q = host.key('q');
		Keyboard.Key shift = host.key(Keyboard.KEYCODE_SHIFT);
		Keyboard.Key delete = host.key(Keyboard.KEYCODE_DELETE);
		// The alternates stand small above and right of the main letter.
		assertTrue(count(plain, q, 0.6f, 0.4f, GREY) > 0);
		assertTrue(count(plain, host.key(ProgImei.KEY_TYPES), 0, 1, BLUE) > 0);
		// Before shift is touched, no green pixel appears anywhere on the shift key.
		assertEquals(0, count(plain, shift, 0, 1, GREEN));

		// touch() drains the looper, so the shift state is already in place when draw() runs next.
		host.touch(Keyboard.KEYCODE_SHIFT);
		Bitmap shifted = draw();
		assertTrue(count(shifted, shift, 0, 1, GREEN) > 0);
		// Only a difference is asserted, not whether the shifted letter has more or fewer white
		// pixels.
		assertNotEquals(count(plain, q, 0, 1, WHITE), count(shifted, q, 0, 1, WHITE));
		// While shifted the delete key shows "del" in white instead of its icon.
		assertNotEquals(count(plain, delete, 0, 1, WHITE), count(shifted, delete, 0, 1, WHITE));
		assertTrue(count(shifted, delete, 0, 1, WHITE) > 0);
	}
}
