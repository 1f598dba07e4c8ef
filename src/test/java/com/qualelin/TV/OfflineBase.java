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
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected TrueVisionOffline offline() {
		return (TrueVisionOffline) tv.getChildAt(0);
	}

	// 屏幕上当前图片的颜色
	protected int shown() {
		return pixel(offline().getOffLineImage().currentImageView);
	}

	protected static int pixel(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	protected void draw() {
		tv.draw(new Canvas(Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	// 在视图中心单击
	protected void tapCenter() {
		long t = SystemClock.uptimeMillis();
		float x = tv.getWidth() / 2f, y = tv.getHeight() / 2f;
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
