/*
 * Covers the first start: the licence dialog comes first, then the screen-size dialog, whose
 * buttons step the size by 0.1 from 3.2 and which stores the size in hundredths and clears the
 * first-run flag. A refusal finishes the activity, and the agreement is asked again on the next
 * start.
 */
package com.tallarex.android.ruler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import org.junit.Test;

public class FirstRunTest extends RulerTestBase {
	@Test
	public void acceptThenSetTheScreenSizeOnce() {
		start();
		AlertDialog eula = dialog();
		assertEquals(activity.getString(R.string.eula_title), shadowOf(eula).getTitle().toString());
		assertEquals(activity.getString(R.string.Eula_Content), shadowOf(eula).getMessage().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		AlertDialog size = dialog();
		assertNotSame(eula, size);
		size.findViewById(R.id.AddButton).performClick();
		size.findViewById(R.id.AddButton).performClick();
		// Two steps of 0.1 from the first-run 3.2 give 3.4, which is saved as 340 hundredths.
		assertEquals("3.4", ((EditText) size.findViewById(R.id.NumEditText)).getText().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		assertEquals(340, prefs().getInt(AndroidRuler.SCREENSIZE_PREFERENCES, 0));
		assertFalse(prefs().getBoolean(AndroidRuler.PREFERENCES_FIRESTTELENT, true));

		start();
		// The second start shows no new dialog, and the stored 340 comes back as 3.4.
		assertSame(size, dialog());
		assertEquals(3.4, AndroidRuler.ScreenSize, 1e-9);
	}

	@Test
	public void theSizeNeverStepsBelowZero() {
		start();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < 40; i++)
			dialog().findViewById(R.id.SubButton).performClick();
		// Forty steps of 0.1 down from 3.2 would pass zero, but the field stops at 0.0.
		assertEquals("0.0", ((EditText) dialog().findViewById(R.id.NumEditText)).getText().toString());
	}

	@Test
	public void refuseClosesTheAppAndAsksAgainNextStart() {
		start();
		AlertDialog eula = dialog();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());

		start();
		assertNotSame(eula, dialog());
		assertEquals(activity.getString(R.string.eula_title), shadowOf(dialog()).getTitle().toString());
	}
}
