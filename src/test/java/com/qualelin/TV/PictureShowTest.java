/*
 * Checks PictureShow, a picture browser, inside a 400x400 activity: a tall picture is pinched and
 * its view bounds are read after drawing, and an empty picture list leaves no current bitmap.
 */
package com.qualelin.TV;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.qualelin.TV.Image.PictureShow;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 图片浏览：400x400的PictureShow显示一组图片，两指缩放 */
@RunWith(RobolectricTestRunner.class)
public class PictureShowTest {
	private PictureShow ps;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ps = new PictureShow(activity);
		activity.setContentView(ps, new ViewGroup.LayoutParams(400, 400));
		// Running the main looper lets the content view be laid out at 400x400 before any test
		// draws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the view into an offscreen 400x400 bitmap so that layout and drawing code run.
	 */
	private void draw() {
		ps.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void pinchZoomsTallPictureAboutCentre() {
		// The picture is 100 wide and 400 tall, as tall as the view.
		ps.setBm(new ArrayList<Bitmap>(Arrays.asList(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888))));
		draw();
		OfflineBase.pinch(ps, 100, 150, 200);
		draw();
		// After the pinch the picture view spans 100 to 300, 200 pixels wide and centred on x =
		// 200 of the view.
		assertEquals(100, ps.currentImageView.getLeft());
		assertEquals(300, ps.currentImageView.getRight());
	}

	@Test
	public void emptyPictureListShowsNothing() {
		ps.setBm(new ArrayList<Bitmap>());
		// An empty list gives no current bitmap rather than an error.
		assertEquals(null, ps.getCurrentShowBm());
	}
}
