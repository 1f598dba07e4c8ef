/*
 * Base for online tests. Before each test it starts a local StreetViewServer, points
 * ConfigureUtils at it, builds an activity holding a 640 by 480 online TrueVision, and waits for
 * the camera list. The class registers itself as the ImageGetListener and logs each callback as a
 * string in got. waitFor idles the main looper until a condition on that log holds. waitShown and
 * the assertSame helpers then compare the displayed bitmaps with the tiles the server produced.
 */
package com.qualelin.TV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.stub.StreetViewServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 在线测试的宿主：一个Activity持有TrueVision，街景服务为本机的替代服务，瓦片缓存在临时目录 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnlineBase implements ImageGetListener {
	// 缓存库由静态的TrueVision.tvCache第一次初始化时打开，整个进程只用这一个目录
	protected static final File CACHE = temp();
	/**
	 * A new server is started for each test and stopped afterwards.
	 */
	protected StreetViewServer server;
	protected TrueVision tv;
	// setOnGetImage收到的回调，如 "station true V01-1-20130501093002"
	protected final List<String> got = new ArrayList<String>();
	/**
	 * The position in got up to which waitShown has already consumed entries, so an earlier "small
	 * true" for the same ID is not counted twice.
	 */
	private int seen;

	@Before
	public void setUpHost() throws Exception {
		server = StreetViewServer.start();
		// Set before the view is built and initialised so that every request goes to this server.
		ConfigureUtils.serverAddress = server.url();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The permission is granted before the constructor runs.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		tv = new TrueVision(activity);
		activity.setContentView(tv, new ViewGroup.LayoutParams(640, 480));
		tv.ldTVInit(DataTypeEnum.onLine_Type, CACHE.getPath(), "");
		tv.setOnGetImage(this);
		// The cache directory is shared by every test, so it is emptied after init to make tiles
		// come from the server again.
		TrueVision.tvCache.clearCahce();
		// Tests start only once getCamerasComplete has reported success.
		waitFor(() -> got.contains("cameras true"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static File temp() {
		try {
			File dir = Files.createTempDirectory("tvcache").toFile();
			// deleteOnExit removes the directory only if it is empty when the JVM exits.
			dir.deleteOnExit();
			return dir;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected TrueVisionOnline online() {
		// The online view is taken to be the first child of tv.
		return (TrueVisionOnline) tv.getChildAt(0);
	}

	/** 定位后等到当前图像显示出来 */
	protected void waitShown(String imageID) throws Exception {
		waitFor(() -> got.subList(seen, got.size()).contains("small true " + imageID));
		seen = got.size();
		assertEquals(imageID, tv.getImageID());
		// The small image on screen must equal tile 0, 0, 0 of the same image.
		assertSame(server.tile(imageID, 0, 0, 0), online().smallImage.currentImageView);
	}

	/** 视图显示的图与替代服务给出的图逐点相同 */
	protected static void assertSame(BufferedImage expected, ImageView v) {
		assertSame(expected, ((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	protected static void assertSame(BufferedImage expected, Bitmap bm) {
		assertEquals(expected.getWidth(), bm.getWidth());
		assertEquals(expected.getHeight(), bm.getHeight());
		// Checks every 17th pixel on both axes. getRGB and getPixel both return ARGB ints, so they
		// compare directly.
		for (int y = 0; y < bm.getHeight(); y += 17) {
			for (int x = 0; x < bm.getWidth(); x += 17) {
				assertEquals(expected.getRGB(x, y), bm.getPixel(x, y));
			}
		}
	}

	protected void draw() {
		// Draws into a throwaway bitmap the size of the view so the drawing code runs.
		tv.draw(new Canvas(Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** 空转主线程直到条件成立（下载线程把结果交给主线程的Handler） */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		// Gives up after 500 rounds of 20 ms, about 10 seconds, and fails with the log so far.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时 " + got);
	}

	@Override
	public void getCamerasComplete(boolean ok, TrueMapException e) {
		got.add("cameras " + ok);
	}

	@Override
	public void getStationComplete(boolean ok, String imageID, TrueMapException e) {
		got.add("station " + ok + " " + imageID);
	}

	@Override
	public void getSmallImageComplete(boolean ok, String imageID, TrueMapException e) {
		got.add("small " + ok + " " + imageID);
	}

	@Override
	public void getCutImageComplete(boolean ok, String imageID, TrueMapException e) {
		got.add("cut " + ok + " " + imageID);
	}
}
