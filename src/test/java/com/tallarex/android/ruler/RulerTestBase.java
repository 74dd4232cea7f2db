package com.tallarex.android.ruler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/** Starts the app as a user does and drives it through its window, its keys and its sensor. */
@RunWith(RobolectricTestRunner.class)
public abstract class RulerTestBase {
	ActivityController<AndroidRuler> controller;
	AndroidRuler activity;
	SensorManager sensors;

	@After
	public void closeActivity() {
		if (controller != null)
			controller.close();
		controller = null;
	}

	/** A start with the device's accelerometer: the licence dialog shows on a first start. */
	AndroidRuler start() {
		closeActivity();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(AndroidRuler.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** A start that accepts the agreement and keeps the first-run screen size of 3.2 inches. */
	AndroidRuler startAccepted() {
		AlertDialog before = dialog();
		start();
		// The agreement, then on a first run the screen-size dialog, each answered with its first button.
		while (dialog() != before && dialog().isShowing()) {
			before = dialog();
			clickDialog(AlertDialog.BUTTON_POSITIVE);
		}
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void clickDialog(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Touches the round menu where item lies, as MenuLayout.checkWitchClick places it. */
	void menu(int item) {
		int[][] spots = { { 50, 50 }, { 150, 150 }, { 250, 150 }, { 350, 50 }, { 50, 350 }, { 150, 250 },
				{ 250, 250 }, { 350, 350 }, { 200, 200 } };
		View menu = menuView();
		int size = menu.getWidth();
		tap(menu, spots[item][0] * size / 400, spots[item][1] * size / 400);
	}

	View menuView() {
		return find(activity.mainLayout, AndroidRuler.MenuLayout.class);
	}

	/** The class of the screen shown first in the main layout. */
	String screen() {
		return activity.mainLayout.getChildAt(0).getClass().getSimpleName();
	}

	/** The preferences where the app keeps its screen size and first-run flag. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AndroidRuler.SCREENSIZE_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/** The first view of the given class in the content, depth first. */
	<T extends View> T find(Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	void tap(View v) {
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A touch at (x, y) within v, sent through the activity's window as the screen sends it. */
	void touch(View v, int action, float x, float y) {
		layout();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	void layout() {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 854, 480);
	}

	void key(int keyCode) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** Tilts the device: the accelerometer reads x, y, z through the legacy SensorListener. */
	void tilt(float x, float y, float z) {
		// The legacy mapping negates the accelerometer's values.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { -x, -y, -z }).build());
	}

	/** Tilts the device by degrees about the axis square to the screen. */
	void tiltBy(double degrees) {
		double r = Math.toRadians(degrees);
		float g = SensorManager.STANDARD_GRAVITY;
		tilt((float) (g * Math.sin(r)), (float) (g * Math.cos(r)), 0);
	}

	/** The drawable resource that a view's background was made from. */
	static int image(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static ShadowSoundPool sounds() throws Exception {
		Field pool = MediaPlayerAdapter.class.getDeclaredField("pool");
		pool.setAccessible(true);
		return shadowOf((android.media.SoundPool) pool.get(null));
	}

	/** What a view draws: its texts and bitmaps, in order. */
	static class Drawing extends Canvas {
		final StringBuilder text = new StringBuilder();
		final List<String> texts = new ArrayList<>();
		final List<Float> xs = new ArrayList<>();
		final List<float[]> bitmaps = new ArrayList<>();
		final List<Matrix> matrices = new ArrayList<>();

		Drawing(View v) {
			super(Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888));
			v.draw(this);
		}

		@Override
		public void drawText(String s, float x, float y, Paint paint) {
			text.append(s).append('\n');
			texts.add(s);
			xs.add(x);
		}

		/** Where the text that starts with s is drawn, left to right. */
		float xOf(String s) {
			for (int i = 0; i < texts.size(); i++)
				if (texts.get(i).startsWith(s))
					return xs.get(i);
			throw new AssertionError("no \"" + s + "\" in:\n" + text);
		}

		@Override
		public void drawTextOnPath(String s, Path path, float h, float v, Paint paint) {
			text.append(s).append('\n');
		}

		@Override
		public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
			bitmaps.add(new float[] { b.getWidth(), left, top });
		}

		@Override
		public void drawBitmap(Bitmap b, Matrix matrix, Paint paint) {
			matrices.add(new Matrix(matrix));
		}

		void assertShows(String s) {
			assertTrue("expected \"" + s + "\" in:\n" + text, text.indexOf(s) >= 0);
		}
	}
}
