/*
 * Drives an offline TrueVision over the prepared data folder and checks what it shows after each
 * kind of move. Tests locate an image by ID or by coordinates, then step along the road, switch
 * cameras, turn round, zoom or change image type. assertShows checks three things in one call: the
 * colour on screen, the current image ID and the current station ID. Error cases compare the sign
 * carried by TrueMapException and confirm that a failed move leaves the view as it was.
 */
package com.qualelin.TV;

import static com.qualelin.TV.OfflineDataSet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;

/** 离线：初始化、定位、前后/左右/掉头、缩放、图像类型、状态监听和出错的情形 */
public class OfflineLocateTest extends OfflineBase {

	/**
	 * The pixel check catches a view whose image ID changed while the picture on screen did not.
	 */
	private void assertShows(int station, String cam) throws Exception {
		assertEquals(color(image(station, cam)), shown());
		assertEquals(image(station, cam), tv.getImageID());
		assertEquals(station(station), tv.getCurrentStation().getStationId());
	}

	/**
	 * Fails unless job throws TrueMapException. Another exception type, or no exception at all,
	 * fails the test before the sign is compared.
	 */
	private void assertFails(int sign, ThrowingRunnable job) {
		assertEquals(sign, assertThrows(TrueMapException.class, job).getSign());
	}

	@Test
	public void initAttachesEmptyDmiViewWithFolderConfig() {
		assertEquals(tv, offline().getParent());
		assertFalse(tv.isHaveImage());
		// Tolerance 10 and camera batch "213" are read from the folder configuration when ldTVInit
		// runs.
		assertEquals(10, ConfigureUtils.MarkerSelectTolerance);
		assertEquals("213", ConfigureUtils.cameraNos.get(0).getImageNos());
	}

	// 宿主没有读取电话状态的权限时，视图照样建得出来
	@Test
	public void viewIsBuiltWithoutPhonePermission() {
		// A fresh activity is used so the denied permission is already in place when the
		// TrueVision constructor runs.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		assertEquals(activity, new TrueVision(activity).getContext());
	}

	@Test
	public void folderConfigCameraBatchTimes() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		assertEquals("20130101", f.format(ConfigureUtils.cameraNos.get(0).getBeginTime()));
		assertEquals("20991231", f.format(ConfigureUtils.cameraNos.get(0).getEndTime()));
	}

	@Test
	public void locateByImageId() throws Exception {
		tv.locImgByImgID(image(2, "3"));
		assertShows(2, "3");
		assertEquals("3", tv.getCameraID());
	}

	@Test
	public void locateByLonLatTakesNearestStationsMiddleCamera() throws Exception {
		// The query point is 2e-5 east and 1e-5 south of station 3, well inside the 1e-4
		// tolerance. The view picks camera "1" even though no camera was named.
		tv.locImgByLonlat(lon(3) + 2e-5, LAT - 1e-5, 1e-4);
		assertShows(3, "1");
	}

	@Test
	public void locateByLonLatAndYawTakesMiddleCamera() throws Exception {
		// Passing yaw 90 still gives camera "1", the same result as the call without a yaw.
		tv.locImgByLonlat(lon(3) + 2e-5, LAT - 1e-5, 1e-4, 90.0);
		assertShows(3, "1");
	}

	@Test
	public void nextAndPreviousImageKeepCamera() throws Exception {
		tv.locImgByImgID(image(2, "3"));
		// Next and previous move between stations 1, 2 and 3 and never change the camera number.
		tv.findNextImage();
		assertShows(3, "3");
		tv.findPreImage();
		tv.findPreImage();
		assertShows(1, "3");
	}

	@Test
	public void leftAndRightCamera() throws Exception {
		tv.locImgByImgID(image(2, "1"));
		// From camera 1, left gives camera 2. From camera 2, two right steps end on camera 3,
		// passing camera 1 on the way.
		tv.leftImage();
		assertShows(2, "2");
		tv.rightImage();
		tv.rightImage();
		assertShows(2, "3");
	}

	@Test
	public void uTurnGoesToOppositeDirection() throws Exception {
		tv.locImgByImgID(image(2, "1"));
		tv.uTurn();
		// Station 2 faces 90 degrees. Turning round lands on station 13, whose yaw is 270, exactly
		// 180 degrees away.
		assertShows(13, "1");
		assertEquals(270, tv.getCurrentStation().getYaw(), 1e-9);
	}

	@Test
	public void zoomOutEnlargesAndZoomInShrinksBack() throws Exception {
		tv.locImgByImgID(image(2, "1"));
		ImageView image = offline().getOffLineImage().currentImageView;
		// The zoom scale s maps to an enlargement of 1.25^(3s). Here s = 1/3 gives 1.25 times the
		// view height, and s = 0 gives the plain height again.
		tv.zoomOut();
		draw();
		assertEquals(1 / 3.0, tv.getCurZoomScale(), 1e-6);
		assertEquals(tv.getHeight() * 1.25, image.getHeight(), 1);
		tv.zoomIn();
		draw();
		assertEquals(0, tv.getCurZoomScale(), 1e-6);
		assertEquals(tv.getHeight(), image.getHeight(), 1);
	}

	@Test
	public void slowPinchZoomsByFingerDistance() throws Exception {
		tv.locImgByImgID(image(2, "1"));
		// The finger gap grows from 100 to 120, a ratio of 1.2. Inverting the same mapping gives
		// log(1.2)/log(1.25)/3 ≈ 0.2724.
		pinch(tv, 100, 110, 120);
		assertEquals(Math.log(1.2) / Math.log(1.25) / 3, tv.getCurZoomScale(), 1e-4);
	}

	@Test
	public void splitJointAndOneImage() throws Exception {
		tv.locImgByImgID(image(2, "3"));
		// The split-joint type shows camera "A" at the same station. Switching back to oneDMI
		// lands on camera "1", not on the camera "3" shown before.
		tv.setImageType(ImageTypeEnum.splitJointDMI_Type);
		assertShows(2, "A");
		assertEquals(ImageTypeEnum.splitJointDMI_Type, tv.getImageType());
		tv.setImageType(ImageTypeEnum.oneDMI_Type);
		assertShows(2, "1");
	}

	@Test
	public void stateListenerHearsEachChange() throws Exception {
		final List<String> heard = new ArrayList<String>();
		tv.setOnStateChanged(new ImageStateListener() {
			public void imageIDChanged(String id) { heard.add("id " + id); }
			public void imageGetOver(boolean over, String id) { heard.add("over " + over + " " + id); }
			public void yawChanged(double yaw) { heard.add("yaw " + yaw); }
			// Multiplying by 3 and rounding turns a zoom of 1/3 into the stable string "zoom 1".
			public void zoomScalseChanged(double zoom) { heard.add("zoom " + Math.round(zoom * 3)); }
			public void imageTypeChanged(String type) { heard.add("type " + type); }
		});
		tv.locImgByImgID(image(2, "1"));
		tv.rightImage();
		tv.zoomOut();
		tv.setImageType(ImageTypeEnum.splitJointDMI_Type);
		// Each image change logs its id and then "over". rightImage from camera 1 reaches camera 3
		// with yaw 135. A type change is reported before the id of its new image.
		assertEquals(Arrays.asList("id " + image(2, "1"), "over true " + image(2, "1"), "id " + image(2, "3"),
				"over true " + image(2, "3"), "yaw 135.0", "zoom 1", "type splitJointDMI", "id " + image(2, "A"),
				"over true " + image(2, "A")), heard);
	}

	@Test
	public void unknownImageIdIsNotFound() {
		// An ID with no matching station gives notFindStation and leaves the view with no image at
		// all.
		assertFails(ExceptionEnum.notFindStation, () -> tv.locImgByImgID("V01-1-20130501199999"));
		assertFalse(tv.isHaveImage());
	}

	@Test
	public void nextImageAtEndOfRoadIsNotFound() throws Exception {
		// Station 4 is the last one on its road, so next fails and the view stays on station 4,
		// camera 1.
		tv.locImgByImgID(image(4, "1"));
		assertFails(ExceptionEnum.notFindStation, () -> tv.findNextImage());
		assertShows(4, "1");
	}

	@Test
	public void folderWithoutDatabaseIsReported() throws Exception {
		// Re-initialising on an empty folder does not throw. The missing database only shows up
		// once a query needs it.
		tv.ldTVInit(DataTypeEnum.offLine_Type, folder.newFolder("empty").getPath(), "");
		assertFails(ExceptionEnum.notFindDB, () -> tv.locImgByLonlat(LON, LAT, 1e-3));
	}
}
