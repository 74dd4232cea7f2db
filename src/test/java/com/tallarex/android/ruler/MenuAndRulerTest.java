/*
 * Checks the round menu and the first four tools it opens: the plain ruler, the screen-size bar
 * with its + and - buttons and digit images, the protractor and the diagonal ruler. Touches go
 * through the window, so a menu item shows its pressed image on the down and opens on the up.
 * Screen-size changes are read back from AndroidRuler.ScreenSize and from the saved preference.
 */
package com.tallarex.android.ruler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;

public class MenuAndRulerTest extends RulerTestBase {
	@Test
	public void aTouchOnTheMenuPressesTheItemAndTheLiftOpensIt() {
		startAccepted();
		ViewGroup menu = (ViewGroup) menuView();
		touch(menu, MotionEvent.ACTION_DOWN, 250, 150);
		// Item 2 sits at (250, 150) of the 400-unit menu and shows its pressed image while held.
		assertEquals(R.drawable.menu23, image(menu.getChildAt(2)));
		touch(menu, MotionEvent.ACTION_UP, 250, 150);
		assertEquals("ProtractorView", screen());
		assertNull(menuView());
		// The menu is removed, which leaves only the chosen screen and the menu button.
		assertEquals(2, activity.mainLayout.getChildCount());
	}

	@Test
	public void theMenuButtonAndTheMenuKeyReopenTheMenu() {
		startAccepted();
		menu(0);
		View home = activity.mainLayout.getChildAt(1);
		assertEquals(R.drawable.menuhomeup, image(home));
		touch(home, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(R.drawable.menuhomedown, image(home));
		touch(home, MotionEvent.ACTION_UP, 10, 10);
		assertNotNull(menuView());
		menu(3);
		assertEquals("RulerDiagonalView", screen());
		// The Menu key brings the menu back, as the menu button does.
		key(KeyEvent.KEYCODE_MENU);
		assertNotNull(menuView());
	}

	@Test
	public void theMenuTakesATapOverTheMenuButton() {
		startAccepted();
		menu(3);
		key(KeyEvent.KEYCODE_MENU);
		// The Plumb line label lies over the diagonal ruler's Menu button.
		menu(4);
		assertEquals(activity.getString(R.string.OpenCameraInfo), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void aTouchOnTheRulerShowsTheLength() {
		startAccepted();
		menu(0);
		View ruler = activity.mainLayout.getChildAt(0);
		assertEquals("RulerView", screen());
		// The tap at x 251 reads 2.00 cm, and 2.00 / 2.54 = 0.787 shows as 0.79 inch.
		tap(ruler, 251, 240);
		Drawing drawn = new Drawing(ruler);
		drawn.assertShows("2.00cm");
		drawn.assertShows("0.79inch");
	}

	NumView digits() {
		return find(NumView.class);
	}

	void assertDigits(int ones, int tenths, int hundredths) {
		int[] names = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
				R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine };
		// Child 2 is skipped: children 0, 1 and 3 hold the hundredths, tenths and ones digits.
		assertEquals(names[hundredths], image(digits().getChildAt(0)));
		assertEquals(names[tenths], image(digits().getChildAt(1)));
		assertEquals(names[ones], image(digits().getChildAt(3)));
	}

	/** A tap on + or -, then the step that the button's thread applies 400 ms later. */
	void press(View button, long holdMillis) throws InterruptedException {
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		// The waits are real sleeps because the step runs on the button's own thread, which the
		// looper clock does not drive; idle then runs whatever that thread posted.
		Thread.sleep(holdMillis);
		idle();
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		Thread.sleep(600);
		idle();
	}

	@Test
	public void plusAndMinusStepTheSizeAndTheDigits() throws Exception {
		startAccepted();
		menu(1);
		press(activity.addBtn, 0);
		// One step from 3.20 is 0.01, and the digit images follow the new size.
		assertEquals(3.21, AndroidRuler.ScreenSize, 1e-9);
		assertDigits(3, 2, 1);
		press(activity.subBtn, 0);
		press(activity.subBtn, 0);
		assertEquals(3.19, AndroidRuler.ScreenSize, 1e-9);
		assertDigits(3, 1, 9);
		// Holding + for a second repeats the step, so the size lands between 3.21 and 3.23
		// depending on the thread's timing.
		press(activity.addBtn, 1000);
		assertTrue("" + AndroidRuler.ScreenSize, AndroidRuler.ScreenSize >= 3.21 && AndroidRuler.ScreenSize <= 3.23);
	}

	@Test
	public void theSizeStaysWithinItsLimits() throws Exception {
		prefs().edit().putInt(AndroidRuler.SCREENSIZE_PREFERENCES, 999).commit();
		startAccepted();
		menu(1);
		press(activity.addBtn, 0);
		// The size stops at 9.99 going up and at 0.1 going down.
		assertEquals(9.99, AndroidRuler.ScreenSize, 1e-9);
		AndroidRuler.ScreenSize = 0.1;
		press(activity.subBtn, 0);
		assertEquals(0.1, AndroidRuler.ScreenSize, 1e-9);
	}

	@Test
	public void dragTheBarThenTapTheDigitsToSave() {
		startAccepted();
		menu(1);
		View bar = activity.scrollView;
		touch(bar, MotionEvent.ACTION_DOWN, 50, 40);
		touch(bar, MotionEvent.ACTION_MOVE, 50, 0);
		// Dragging the bar 40 px up raised 3.20 to 3.30; dragging it 22 px back down took off
		// 0.05.
		assertEquals(3.30, AndroidRuler.ScreenSize, 1e-9);
		touch(bar, MotionEvent.ACTION_MOVE, 50, 22);
		touch(bar, MotionEvent.ACTION_UP, 50, 22);
		assertEquals(3.25, AndroidRuler.ScreenSize, 1e-9);
		assertDigits(3, 2, 5);

		// A tap on the digits saves the size in hundredths, 325, and returns to the plain ruler on
		// its own.
		tap(digits());
		assertEquals(325, prefs().getInt(AndroidRuler.SCREENSIZE_PREFERENCES, 0));
		assertEquals(1, activity.mainLayout.getChildCount());
		assertEquals("RulerView", screen());
		start();
		assertEquals(3.25, AndroidRuler.ScreenSize, 1e-9);
	}

	@Test
	public void aTouchOnTheProtractorShowsItsAngle() {
		startAccepted();
		menu(2);
		View protractor = activity.mainLayout.getChildAt(0);
		// A touch 100 px left of x 427, the middle of the 854 px screen, and 100 px down reads
		// 135.00 on the protractor.
		tap(protractor, 427 - 100, 100);
		new Drawing(protractor).assertShows("(135.00\")");
	}

	@Test
	public void aTouchIsProjectedOntoTheDiagonal() {
		startAccepted();
		menu(3);
		View diagonal = activity.mainLayout.getChildAt(0);
		// 100 px off the diagonal's midpoint, square to it: the foot is the midpoint, 242.45 px
		// below the origin's 4.90, which at 3.2 inches over 480 px is 1.58 inch.
		tap(diagonal, 431.36f + 49.0f, 242.45f - 87.17f);
		Drawing drawn = new Drawing(diagonal);
		// 4.02 cm comes from the unrounded 1.5837 inch ((242.45 - 4.90) × 3.2 / 480), not from
		// 1.58 × 2.54 = 4.01.
		drawn.assertShows("1.58 inch");
		drawn.assertShows("4.02 cm");
	}
}
