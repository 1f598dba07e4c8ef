/*
 * Shows how a host uses TrueVision, printing results instead of asserting them. The offline case
 * generates data in a temporary folder, initialises from it and locates by image ID and then by
 * coordinates. The online case points the service address at a local street-view server before
 * initialising, then keeps running the main looper until the camera list and the image have
 * arrived.
 */
package com.qualelin.TV;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.stub.StreetViewServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TrueVision用法示例（不属于测试）：在临时目录生成一份离线数据，Activity中放一个TrueVision，
 * 以离线方式初始化，按图像ID和按经纬度定位，打印当前站点和图像；online 对本机的街景服务替代做同样的事。
 * mvn -q test -Dtest=TrueVisionExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TrueVisionExample {
	@Test
	public void example() throws Exception {
		// A fresh temporary folder holds the generated offline data.
		File data = Files.createTempDirectory("truevision").toFile();
		OfflineDataSet.build(data);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// TrueVision的构造函数读取设备号，宿主有READ_PHONE_STATE权限时才读得到
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TrueVision tv = new TrueVision(activity);
		activity.setContentView(tv);
		// Offline initialisation reads the generated files from the data path.
		tv.ldTVInit(DataTypeEnum.offLine_Type, data.getPath(), "");

		// OfflineDataSet.image builds the ID of camera "3" at the set's station 2.
		tv.locImgByImgID(OfflineDataSet.image(2, "3"));
		print("按图像ID定位", tv);
		tv.locImgByLonlat(117.1702, 34.26, 0.0001);
		print("按经纬度定位", tv);

		// Deletes the files and then the folder, going one level deep; File.delete removes a
		// folder only when it is empty.
		for (File f : data.listFiles()) {
			f.delete();
		}
		data.delete();
	}

	/** 在线：宿主在ldTVInit之前把服务地址指向本机的街景服务替代（随附的truemapconfig.xml不写服务地址） */
	@Test
	public void online() throws Exception {
		StreetViewServer server = StreetViewServer.start();
		// The address has to be set before ldTVInit, which starts the online requests.
		ConfigureUtils.serverAddress = server.url();
		File cache = Files.createTempDirectory("truevision").toFile();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TrueVision tv = new TrueVision(activity);
		// A 640x480 layout matches the camera picture size the server reports.
		activity.setContentView(tv, new ViewGroup.LayoutParams(640, 480));
		tv.ldTVInit(DataTypeEnum.onLine_Type, cache.getPath(), "");
		// 在线结果经主线程Handler送回：等相机列表，再等图像
		idleUntil(() -> !ConfigureUtils.cameraNos.isEmpty() && "513".equals(ConfigureUtils.cameraNos.get(0).getImageNos()));
		tv.locImgByLonlat(117.1704, 34.266, 1.0E-4);
		idleUntil(tv::isHaveImage);
		print("在线按经纬度定位", tv);
		// Stops the server so that its port and threads are released.
		server.stop();
	}

	/**
	 * Runs the main looper up to 250 times, 20 ms apart, about 5 seconds; on timeout it returns
	 * without failing.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Prints the current station, its coordinates and the yaw, then the image, camera, and whether
	 * an image is shown.
	 */
	private static void print(String title, TrueVision tv) throws TrueMapException {
		StationInfo s = tv.getCurrentStation();
		System.out.println(title + ": 站点 " + s.getStationId() + " " + s.getAddress() + " 经度 " + s.getCoord().getLon()
				+ " 纬度 " + s.getCoord().getLat() + " 朝向 " + tv.getCurYaw());
		System.out.println("  图像 " + tv.getImageID() + " 相机 " + tv.getCameraID() + (tv.isHaveImage() ? " 已显示" : " 无图像"));
	}
}
