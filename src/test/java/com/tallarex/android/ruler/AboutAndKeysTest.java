/*
 * Drives the About panel reached from the round menu's ninth spot. It checks the panel's dimmed
 * background, icon, title and text lines, and that each link button shows its held image while
 * pressed and starts a view or share intent on release. A Chinese-locale run checks the longer row
 * of blog buttons. A third test walks the Back key through closing the menu, leaving About for the
 * screen that was shown before it, and the quit prompt.
 */
package com.tallarex.android.ruler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class AboutAndKeysTest extends RulerTestBase {
	ViewGroup about;

	void openAbout() {
		startAccepted();
		menu(8);
		about = find(AboutView.class);
	}

	/**
	 * Walks child indexes down from the panel, so at(3, 3, 1) is the child at index 1 of the child
	 * at index 3 of the panel's child at index 3.
	 */
	View at(int... path) {
		View v = about;
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	/** Presses a button: the held image shows, then the release opens a link. */
	Intent press(View button, int held) {
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(held, image(button));
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		// Robolectric records the activities started from the activity, so the intent of the
		// release is read back from that record.
		return shadowOf(activity).getNextStartedActivity();
	}

	void assertOpens(String address, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}

	@Test
	public void theAboutPanelShowsTheAppAndOpensItsLinks() {
		openAbout();
		// An alpha of 153 out of 255 gives a 60% black layer over the screen behind the panel.
		assertEquals(Color.argb(153, 0, 0, 0), ((ColorDrawable) about.getBackground()).getColor());
		assertEquals(R.drawable.icon, image(at(0, 0)));
		assertEquals(activity.getString(R.string.res_sAboutDialogTitle), ((TextView) at(0, 1)).getText().toString());
		String lines = ((TextView) at(1)).getText().toString();
		assertEquals(activity.getString(R.string.res_sAboutDiaogVersionName_Register), lines.split("\n")[0]);
		assertTrue(lines.endsWith(activity.getString(R.string.IM)));

		TextView site = (TextView) at(2, 1);
		assertEquals(Color.GREEN, site.getCurrentTextColor());
		assertEquals(1, ((Spanned) site.getText()).getSpans(0, site.length(), UnderlineSpan.class).length);
		// The tap is a down then an up; after it the text turns blue and the site address opens.
		tap(site);
		assertEquals(Color.BLUE, site.getCurrentTextColor());
		assertOpens("http://www.ruler-maker.example", shadowOf(activity).getNextStartedActivity());

		assertOpens(activity.getString(R.string.Blog1), press(at(3, 1), R.drawable.facebookb));
		// Once released, the button goes back to its unpressed image.
		assertEquals(R.drawable.facebook, image(at(3, 1)));
		assertOpens(activity.getString(R.string.Blog2), press(at(3, 2), R.drawable.twitterb));

		// The share button sits one level deeper, inside the fourth cell of the row, and opens a
		// chooser that wraps a plain-text send intent.
		Intent chooser = press(at(3, 3, 1), R.drawable.shareb);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.ShareTitle), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.ShareText), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "+zh")
	public void theChineseBlogLinkShowsSinaNeteaseAndQq() {
		openAbout();
		assertEquals("http://t.sina.com.cn/example-account", activity.getString(R.string.Blog1));
		// With the Chinese qualifier the button row holds five children, and the third link button
		// is checked against a fixed address.
		assertEquals(5, ((ViewGroup) at(3)).getChildCount());
		assertOpens(activity.getString(R.string.Blog1), press(at(3, 1), R.drawable.blogsinab));
		assertOpens(activity.getString(R.string.Blog2), press(at(3, 2), R.drawable.blog163b));
		assertOpens("http://t.qq.com/example-account", press(at(3, 3), R.drawable.blogqqb));
		assertEquals(R.drawable.blogqq, image(at(3, 3)));
	}

	@Test
	public void backClosesTheMenuThenLeavesAboutThenAsksToQuit() {
		startAccepted();
		menu(8);
		// startAccepted leaves the round menu over the ruler; once About is chosen, Back returns
		// to the ruler.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("RulerView", screen());
		tap(activity.menuHome);
		// Back with only the menu open closes it, leaving the screen and the menu button as the
		// two children.
		key(KeyEvent.KEYCODE_BACK);
		assertNull(menuView());
		assertEquals(2, activity.mainLayout.getChildCount());

		tap(activity.menuHome);
		menu(2);
		tap(activity.menuHome);
		menu(8);
		// About opened over the protractor returns to the protractor, so Back restores the screen
		// that was under the panel.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("ProtractorView", screen());

		key(KeyEvent.KEYCODE_BACK);
		AlertDialog quit = dialog();
		assertEquals(activity.getString(R.string.ExitAppInfo), shadowOf(quit).getMessage().toString());
		// Neutral dismisses the quit prompt without finishing; positive finishes the activity.
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
