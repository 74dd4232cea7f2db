package com.tallarex.android.ruler;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: AndroidRuler is created, started and resumed at 854x480 landscape, and a screenshot of
 * its window is written to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidRulerStartTest extends RulerTestBase {
	@Test
	public void startShowsTheRulerBehindTheRoundMenu() throws Exception {
		start();
		assertTrue(dialog().isShowing());
		layout();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Drawing ruler = new Drawing(activity.mainLayout.getChildAt(0));
		ruler.assertShows("1 cm");
		ruler.assertShows("1 inch");
		assertEquals(R.drawable.menuhomeup,
				image(activity.mainLayout.getChildAt(1)));
		AndroidRuler.MenuLayout menu = (AndroidRuler.MenuLayout) menuView();
		assertEquals(3, activity.mainLayout.indexOfChild(menu));
		for (int i = 0; i < 9; i++)
			assertEquals(R.drawable.menu11 + i, image(menu.getChildAt(i)));
		// The dim layer darkens the ruler's light background around the menu.
		int corner = shot.getPixel(100, 240);
		assertTrue(Integer.toHexString(corner), (corner & 0xff) < 0x80);
	}
}
