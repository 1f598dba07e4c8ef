package com.qualelin.TV;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.TrueVision.TrueVision;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TrueVision离线用法示例（不属于测试）：在临时目录生成一份离线数据，Activity中放一个TrueVision，
 * 以离线方式初始化，按图像ID和按经纬度定位，打印当前站点和图像。
 * mvn -q test -Dtest=TrueVisionExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TrueVisionExample {
	@Test
	public void example() throws Exception {
		File data = Files.createTempDirectory("truevision").toFile();
		OfflineDataSet.build(data);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// TrueVision的构造函数读取设备号，宿主需要READ_PHONE_STATE权限
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TrueVision tv = new TrueVision(activity);
		activity.setContentView(tv);
		tv.ldTVInit(DataTypeEnum.offLine_Type, data.getPath(), "");

		tv.locImgByImgID(OfflineDataSet.image(2, "3"));
		print("按图像ID定位", tv);
		tv.locImgByLonlat(117.1702, 34.26, 0.0001);
		print("按经纬度定位", tv);

		for (File f : data.listFiles()) {
			f.delete();
		}
		data.delete();
	}

	private static void print(String title, TrueVision tv) throws TrueMapException {
		StationInfo s = tv.getCurrentStation();
		System.out.println(title + ": 站点 " + s.getStationId() + " " + s.getAddress() + " 经度 " + s.getCoord().getLon()
				+ " 纬度 " + s.getCoord().getLat() + " 朝向 " + tv.getCurYaw());
		System.out.println("  图像 " + tv.getImageID() + " 相机 " + tv.getCameraID() + (tv.isHaveImage() ? " 已显示" : " 无图像"));
	}
}
