/*
 * Covers both distance tools. The first is the keypad survey reached from the menu's eighth spot:
 * the test enters a height, then confirms two aims by tilting and tapping, while the schema image
 * steps from schema1 to schema3 and then to the result background, with the right or wrong sound
 * for an accepted or refused angle. The second is an older form opened by showDistantRuler, which
 * leads to a tap-to-place ruler. The form tests check which fields each mode enables, then place
 * points on the ruler and read the drawn result and the reset dialog's three answers.
 */
package com.tallarex.android.ruler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;

public class DistanceSurveyTest extends RulerTestBase {
	/**
	 * Keypad codes that press takes beyond the digits 0 to 9.
	 */
	static final int CANCEL = 10, OK = 11;
	ViewGroup survey;

	void openSurvey() {
		startAccepted();
		menu(7);
		survey = find(AndroidRuler.DistantRulerNew.class);
	}

	/** Presses a key of the keypad (digit, CANCEL or OK) and waits the 250 ms until it applies. */
	void press(int key) {
		// Maps a key to its cell in a grid three cells wide, read row by row: digits 1 to 9 take
		// cells 0 to 8, 0 takes cell 9, CANCEL cell 10 and OK cell 11. With w = 91, key 5 is cell
		// 4, tapped at (386 + 91 + 45, 58 + 91 + 45) = (522, 194); OK is cell 11, tapped at (613,
		// 376).
		int index = key == 0 ? 9 : key >= 10 ? key : key - 1;
		int w = 480 * 152 / 800;
		tap(survey, 854 * 580 / 1280 + index % 3 * w + w / 2, 240 - w * 2 + index / 3 * w + w / 2);
		idleFor(250);
	}

	int schema() {
		// The first child's background bitmap shows which schema step is on screen, found by the
		// drawable it was decoded from.
		BitmapDrawable background = (BitmapDrawable) survey.getChildAt(0).getBackground();
		return shadowOf(background.getBitmap()).getCreatedFromResId();
	}

	String height() {
		// The second-last child is the height readout; the last child is the button back to the
		// menu.
		return ((TextView) survey.getChildAt(survey.getChildCount() - 2)).getText().toString();
	}

	/** Tilts the device by degrees and taps the survey screen. */
	void aim(double degrees) throws Exception {
		tiltBy(degrees);
		// Clearing the sound record first lets the test tell which sound this one aim played.
		sounds().clearPlayed();
		tap(survey, 400, 240);
	}

	@Test
	public void theKeypadEntersTheHeight() throws Exception {
		openSurvey();
		assertEquals(R.drawable.schema1, schema());
		assertEquals("175.0 CM", height());
		View seven = survey.getChildAt(7);
		// Holding child 7 lights its first child with the pressed image and plays the right sound
		// at once; 250 ms later the height reads 999.0 CM.
		touch(seven, android.view.MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.keybkgreed, image(((ViewGroup) seven).getChildAt(0)));
		assertTrue(sounds().wasResourcePlayed(R.raw.right));
		idleFor(250);
		assertEquals("999.0 CM", height());
		press(CANCEL);
		assertEquals("0.0 CM", height());
		press(OK);
		// OK with a zero height writes an error into the readout and stays on the first schema.
		assertEquals("Error:height = 0", height());
		assertEquals(R.drawable.schema1, schema());
		press(1);
		press(7);
		press(5);
		assertEquals("175.0 CM", height());

		// The last child returns to the round menu.
		tap(survey.getChildAt(survey.getChildCount() - 1));
		assertNotNull(menuView());
	}

	@Test
	public void theSurveyMeasuresDistanceAndHeight() throws Exception {
		openSurvey();
		press(OK);
		assertEquals(R.drawable.schema2, schema());
		// On the second schema a -10° aim is refused with the wrong sound, and a 30° aim is taken,
		// moving to the third schema.
		aim(-10);
		assertTrue(sounds().wasResourcePlayed(R.raw.wrong));
		assertEquals(R.drawable.schema2, schema());
		aim(30);
		assertTrue(sounds().wasResourcePlayed(R.raw.right));
		assertEquals(R.drawable.schema3, schema());
		// On the third schema a 10° aim is refused and a -15° aim is taken, which gives the result
		// screen.
		aim(10);
		assertTrue(sounds().wasResourcePlayed(R.raw.wrong));
		assertEquals(R.drawable.schema3, schema());
		aim(-15);
		assertEquals(R.drawable.distantresultbk, schema());

		String result = ((TextView) survey.getChildAt(0)).getText().toString();
		String degrees = activity.getString(R.string.SurveyAngle);
		// Each result line pairs a label with its value: the 175.0 CM entered, the 15° top angle,
		// the 30° bottom angle, and the computed 2.8579 M distance and 2.4158 M object height.
		assertTrue(result, result.contains(activity.getString(R.string.SurveyHeight) + "  175.0  CM"));
		assertTrue(result, result.contains(activity.getString(R.string.SurveyTopAngle) + "  15.0000" + degrees));
		assertTrue(result, result.contains(activity.getString(R.string.SurveyBottomAngle) + "  30.0000" + degrees));
		assertTrue(result, result.contains(activity.getString(R.string.SurveyDistent) + "  2.8579M"));
		assertTrue(result, result.contains(activity.getString(R.string.SurveyObjectHeight) + "  2.4158M"));

		// Child 1 of the result screen resets the survey to the first schema and keeps the entered
		// 175.0 CM.
		tap(survey.getChildAt(1));
		assertEquals(R.drawable.schema1, schema());
		assertEquals("175.0 CM", height());
	}

	@Test
	public void aSurveyLeftWithoutResetStartsAfreshOnReturn() throws Exception {
		openSurvey();
		press(OK);
		aim(30);
		// Leaving after the first aim and coming back starts again at schema1, and the next pair
		// of aims is recorded afresh: the bottom angle reads 20, not the earlier 30.
		key(KeyEvent.KEYCODE_MENU);
		menu(0);
		tap(activity.menuHome);
		menu(7);
		assertEquals(R.drawable.schema1, schema());
		press(OK);
		aim(20);
		assertEquals(R.drawable.schema3, schema());
		aim(-15);
		String result = ((TextView) survey.getChildAt(0)).getText().toString();
		assertTrue(result, result.contains(activity.getString(R.string.SurveyBottomAngle) + "  20.0000"));
	}

	<T extends View> T form(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void theFormSwitchesModesAndSchemaSize() {
		startAccepted();
		activity.showDistantRuler();
		// In the default mode the height is entered and the distance field is off; the other radio
		// button swaps which field and which unit spinner are enabled, and it shows schema2.
		assertTrue(this.<EditText>form(R.id.HeightEdit).isEnabled());
		assertFalse(this.<EditText>form(R.id.DistantEdit).isEnabled());
		this.<RadioButton>form(R.id.DistantToHeight).performClick();
		assertFalse(this.<EditText>form(R.id.HeightEdit).isEnabled());
		assertFalse(this.<Spinner>form(R.id.SpinnerUnit1).isEnabled());
		assertTrue(this.<EditText>form(R.id.DistantEdit).isEnabled());
		assertTrue(this.<Spinner>form(R.id.SpinnerUnit2).isEnabled());
		ImageView large = form(R.id.ImageViewSchema), small = form(R.id.ImageViewSchemaSmall);
		assertEquals(R.drawable.schema2, shadowOf(large.getDrawable()).getCreatedFromResId());

		Spinner units = form(R.id.SpinnerUnitResult);
		// The result unit spinner has six entries, the last being MILE, whose drop-down row is a
		// text view with the id text1.
		assertEquals(6, units.getCount());
		TextView mile = (TextView) units.getAdapter().getDropDownView(5, null, units);
		assertEquals(R.id.text1, mile.getId());
		assertEquals("MILE", mile.getText().toString());

		// Tapping the small schema shows the large one and hides the small one; tapping the large
		// one brings the small one back.
		tap(small);
		assertEquals(View.VISIBLE, large.getVisibility());
		assertEquals(View.INVISIBLE, small.getVisibility());
		tap(large);
		assertEquals(View.VISIBLE, small.getVisibility());

		// The false button puts the main layout back as the content.
		tap(form(R.id.ButtonFalse));
		assertSame(activity.mainLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	View ruler;

	void place(int... xy) {
		for (int i = 0; i < xy.length; i += 2)
			tap(ruler, xy[i], xy[i + 1]);
	}

	/** Opens the older form, enters a known height in CM with results in METER, and goes on to its ruler. */
	void measureFrom(String height) {
		startAccepted();
		activity.showDistantRuler();
		this.<EditText>form(R.id.HeightEdit).setText(height);
		// Entry 1 of the result spinner is METER, as the unit in the drawn result confirms.
		this.<Spinner>form(R.id.SpinnerUnitResult).setSelection(1);
		tap(form(R.id.ButtonOK));
		ruler = find(AndroidRuler.DistantRuler.class);
	}

	String shown() {
		return new Drawing(ruler).text.toString();
	}

	@Test
	public void theOlderFormMeasuresDistanceFromHeight() {
		measureFrom("175");

		// A second point to the right of the first is refused.
		place(400, 200, 500, 300, 200, 300, 400, 200, 200, 140);
		String text = shown();
		// With 175 CM known the distance comes out at 2.19 METER, and the angle line gives 43.26,
		// about the top angle of 26.57 less the bottom angle of -16.70.
		assertTrue(text, text.startsWith("Height(175.00CM)->Distance(2.19METER)\n"));
		assertTrue(text, text.contains("Angle43.26(Top=26.57“ Bottom=-16.70“)"));

		// A tap in the corner opens the reset dialog: negative leaves the drawing as it was,
		// positive clears the distance to ?, and neutral goes back to the form.
		tap(ruler, 10, 10);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(text, shown());
		tap(ruler, 10, 10);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown().startsWith("Height(175.00CM)->Distance(?)"));

		place(400, 200, 200, 300, 400, 200, 200, 140);
		tap(ruler, 10, 10);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(this.<EditText>form(R.id.HeightEdit).isShown());
	}

	@Test
	public void aKnownDistanceOfZeroGivesNoHeight() {
		startAccepted();
		activity.showDistantRuler();
		// In known-distance mode with the distance left at zero, the four points give a height of
		// ?.
		this.<RadioButton>form(R.id.DistantToHeight).performClick();
		tap(form(R.id.ButtonOK));
		ruler = find(AndroidRuler.DistantRuler.class);
		place(400, 200, 200, 300, 400, 200, 200, 140);
		assertTrue(shown().startsWith("Distance(0.00CM)->Height(?)"));

		tap(ruler, 10, 10);
		// The corner tap then offers to survey again; neutral returns to the form with the
		// distance field shown.
		assertEquals(activity.getString(R.string.DistantRuler_SurveyAgain), shadowOf(dialog()).getMessage().toString());
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(this.<EditText>form(R.id.DistantEdit).isShown());
	}

	@Test
	public void aSecondPointStraightBelowTheFirstIsRefused() {
		measureFrom("150");
		// (600, 200) lies straight below (600, 100); with that point refused and 150 CM entered,
		// the result reads 7.50 METER.
		place(600, 100, 600, 200, 400, 200, 600, 300, 600, 360, 400, 360);
		assertTrue(shown().startsWith("Height(150.00CM)->Distance(7.50METER)"));
	}
}
