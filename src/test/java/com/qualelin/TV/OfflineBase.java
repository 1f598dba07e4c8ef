/*
 * Base class for Robolectric tests of offline viewing. Before each test it writes the synthetic
 * data set to a fresh temporary folder. It then hosts a TrueVision view in an Activity,
 * initialises it in offline mode on that folder, and runs the pending main-looper work. The
 * helpers read the colour of the displayed image, draw the view off screen, and feed taps and
 * two-finger gestures through dispatchTouchEvent.
 */
package com.qualelin.TV;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.TrueVision.TrueVisionOffline;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 离线测试的宿主：一个Activity持有TrueVision，以临时目录中的离线数据初始化 */
@RunWith(RobolectricTestRunner.class)
public abstract class OfflineBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected TrueVision tv;

	@Before
	public void setUpHost() throws Exception {
		File dir = folder.newFolder("data");
		OfflineDataSet.build(dir);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		tv = new TrueVision(activity);
		activity.setContentView(tv);
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getPath(), "");
		// Idling runs the work that initialisation posted to the main looper, so each test sees
		// its results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected TrueVisionOffline offline() {
		// Assumes that the offline view is the first child once initialisation has run.
		return (TrueVisionOffline) tv.getChildAt(0);
	}

	// 屏幕上当前图片的颜色
	protected int shown() {
		return pixel(offline().getOffLineImage().currentImageView);
	}

	protected static int pixel(ImageView v) {
		// Every image in the data set is a single colour, so the pixel at (1,1) identifies the
		// image and can be compared with OfflineDataSet.color.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	protected void draw() {
		// The bitmap matches the view's size, so the view must already be laid out;
		// Bitmap.createBitmap rejects a width or height of 0.
		tv.draw(new Canvas(Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	// 在视图中心单击
	protected void tapCenter() {
		long t = SystemClock.uptimeMillis();
		float x = tv.getWidth() / 2f, y = tv.getHeight() / 2f;
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the looper by 500 ms lets delayed tap handling run before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// 两指在视图中心横向按下，两指间距依次为gaps（第一个为按下时的间距，其后各为一次移动）
	protected static void pinch(View v, float... gaps) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, y, x - gaps[0] / 2));
		for (int i = 0; i < gaps.length; i++) {
			// The second finger goes down as pointer index 1, shifted into the action bits. For
			// gaps 100 and 200, the fingers start at x-50 and x+50 and move to x-100 and x+100.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(fingers(t + 20 * i, action, y, x - gaps[i] / 2, x + gaps[i] / 2));
		}
	}

	private static MotionEvent fingers(long t, int action, float y, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		// Each pointer id equals its index and all pointers share one y. Down time and event time
		// are both t, both precisions are 1, and every other field is 0.
		return MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
