/*
 * Drives the tilt-based tools with accelerometer readings: the plumb line, the bubble level, the
 * cross level and the level ruler, each read off a Drawing of its view. Screens that offer the
 * camera ask first. A positive answer stacks a camera preview under the tool, and the test drives
 * its surface by hand to open and release the camera; a shadow whose open throws covers a busy
 * camera. The last test checks that each sensor screen holds one listener and that returning to
 * the ruler leaves none.
 */
package com.tallarex.android.ruler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import com.google.ads.AdView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

public class SensorToolsTest extends RulerTestBase {
	static final float G = SensorManager.STANDARD_GRAVITY;

	void answerCamera(int button) {
		// Each camera question carries the Info title and the open-camera message; neutral
		// declines the camera and positive accepts it.
		assertEquals(activity.getString(R.string.Info), shadowOf(dialog()).getTitle().toString());
		assertEquals(activity.getString(R.string.OpenCameraInfo), shadowOf(dialog()).getMessage().toString());
		clickDialog(button);
	}

	@Test
	public void thePlumbLineShowsTheTiltOnItsSide() {
		startAccepted();
		menu(4);
		answerCamera(AlertDialog.BUTTON_NEUTRAL);
		assertNotNull(find(AdView.class));
		View plumb = find(AndroidRuler.HeavyVertical.class);
		String degrees = activity.getString(R.string.SurveyAngle);

		tiltBy(30.04);
		Drawing right = new Drawing(plumb);
		// At 30.04° the one-decimal reading is 30.0 and is drawn right of x 427, the middle of the
		// screen; the opposite tilt draws it on the left, and a 0.3° tilt shows the centre label.
		assertTrue(right.xOf("30.0" + degrees) > 427);
		tiltBy(-30.04);
		Drawing left = new Drawing(plumb);
		assertTrue(left.xOf("30.0" + degrees) < 427);
		tiltBy(0.3);
		new Drawing(plumb).assertShows(activity.getString(R.string.SurveyCenter));
	}

	/** Drives the preview's surface as the platform does: created and sized, or destroyed. */
	static void surface(View camera, boolean created) {
		FakeSurfaceHolder holder = shadowOf((SurfaceView) camera).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			if (created) {
				callback.surfaceCreated(holder);
				// The preview reports an 854 by 482 surface right after it is created.
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 854, 482);
			} else
				callback.surfaceDestroyed(holder);
	}

	@Test
	public void yesPutsTheCameraPreviewUnderTheDial() throws Exception {
		startAccepted();
		menu(6);
		answerCamera(AlertDialog.BUTTON_POSITIVE);
		View camera = find(AndroidRuler.CameraView.class);
		View cross = find(AndroidRuler.CrossRuler.class);
		// A child with a lower index is drawn first, so the preview lies under the dial.
		assertTrue(activity.mainLayout.indexOfChild(camera) < activity.mainLayout.indexOfChild(cross));
		assertNotNull(find(AdView.class));

		surface(camera, true);
		// The opened camera is read from the view's mCamera field, to check that its preview
		// starts when the surface is created and that it is released when the surface is
		// destroyed.
		Field held = AndroidRuler.CameraView.class.getDeclaredField("mCamera");
		held.setAccessible(true);
		Camera opened = (Camera) held.get(camera);
		assertTrue(shadowOf(opened).isPreviewing());
		surface(camera, false);
		assertTrue(shadowOf(opened).isReleased());
	}

	/** A camera that another app holds: opening it throws, as the platform's does. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void aBusyCameraShowsItsErrorAndTheDialStays() {
		startAccepted();
		menu(4);
		answerCamera(AlertDialog.BUTTON_POSITIVE);
		View camera = find(AndroidRuler.CameraView.class);
		surface(camera, true);
		// The failed open shows the open-camera error toast, and the plumb dial stays on screen
		// after the surface goes.
		assertEquals(activity.getString(R.string.OpenCameraError), ShadowToast.getTextOfLatestToast());
		surface(camera, false);
		assertTrue(find(AndroidRuler.HeavyVertical.class).isShown());
	}

	float[] bubble(View level) {
		for (float[] b : new Drawing(level).bitmaps)
			if (b[0] == 72)
				return new float[] { b[1] + 36, b[2] + 36 };
		throw new AssertionError("no bubble drawn");
	}

	@Test
	public void theBubbleEasesTowardTheTiltAndStaysInTheRing() {
		startAccepted();
		menu(5);
		assertNotNull(find(AdView.class));
		View level = find(AndroidRuler.LevelMachine.class);
		tilt(G / 2, 0, 0);
		float first = bubble(level)[0];
		// Each draw moves the bubble one easing step: the first draw after a half-g tilt takes it
		// only from 427 to 425, and after 300 draws it settles at 307, 120 px off centre.
		assertEquals(425, first, 0.5);
		float x = first;
		for (int i = 0; i < 300; i++)
			x = bubble(level)[0];
		assertEquals(307, x, 1);

		tilt(G, -G, 0);
		for (int i = 0; i < 300; i++) {
			float[] b = bubble(level);
			// Under a strong diagonal tilt the bubble's centre never goes more than 168 px from
			// the screen centre (427, 240): the ring's 204 px radius less the bubble's 36.
			assertTrue(Math.hypot(b[0] - 427, b[1] - 240) <= 204 - 36);
		}
	}

	@Test
	public void theCrossLevelTurnsWithTheTiltAndMovesToTheTouch() {
		startAccepted();
		menu(6);
		answerCamera(AlertDialog.BUTTON_NEUTRAL);
		View cross = find(AndroidRuler.CrossRuler.class);
		tiltBy(30.04);
		tap(cross, 200, 300);
		Drawing drawn = new Drawing(cross);
		drawn.assertShows("30.0");
		// The line's image, 4 px high, hangs from the touch and turns about its middle there.
		float[] pivot = { 200 + 854 / 4, 2 };
		drawn.matrices.get(0).mapPoints(pivot);
		assertEquals(200, pivot[0], 0.5);
		assertEquals(302, pivot[1], 0.5);
		// A point 100 px further along the image maps at 30.04° from the pivot, so the line turns
		// by exactly the tilt.
		float[] end = { 200 + 854 / 4 + 100, 2 };
		drawn.matrices.get(0).mapPoints(end);
		assertEquals(30.04, Math.toDegrees(Math.atan2(end[1] - 302, end[0] - 200)), 0.01);
	}

	@Test
	public void theLevelRulerShowsItsReadings() {
		startAccepted();
		// The level ruler has no menu spot in these tests, so it is opened through its options
		// item.
		activity.onOptionsItemSelected(new RoboMenuItem(AndroidRuler.MSGID_LEVELRULER));
		answerCamera(AlertDialog.BUTTON_NEUTRAL);
		View ruler = find(AndroidRuler.LevelRuler.class);
		tilt(3, 3, 8);
		Drawing drawn = new Drawing(ruler);
		// For x 3, y 3 and z 8 the total is √82 ≈ 9.055, shown as 9.05; equal x and y give a 45°
		// angle.
		drawn.assertShows(" g :  9.05");
		drawn.assertShows("z  :  8.0");
		drawn.assertShows("x : 3.0  y :  3.0");
		// Texts 3 and 4 carry the height and angle values, each after its label.
		assertEquals(45, Double.parseDouble(drawn.texts.get(4).substring("angle".length())), 1e-6);
		// Half the width times tan 45°.
		assertEquals(427, Double.parseDouble(drawn.texts.get(3).substring("height".length())), 1e-6);
	}

	@Test
	public void leavingASensorScreenUnregistersItsListener() {
		startAccepted();
		// Each pair holds a menu spot and the button that answers its camera question, or 0 where
		// no question is asked.
		int[][] visits = { { 4, AlertDialog.BUTTON_NEUTRAL }, { 5, 0 }, { 6, AlertDialog.BUTTON_NEUTRAL } };
		for (int[] visit : visits) {
			menu(visit[0]);
			if (visit[1] != 0)
				clickDialog(visit[1]);
			// Only one listener is registered on each sensor screen, so the previous screen's
			// listener was dropped when the menu button left it.
			assertEquals(1, shadowOf(sensors).getListeners().size());
			tap(activity.menuHome);
		}
		menu(0);
		// The plain ruler uses no sensor, so no listener remains registered.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
