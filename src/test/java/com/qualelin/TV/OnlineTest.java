/*
 * Exercises the TrueVision widget in online mode against a local street-view server. Each test
 * locates an image by coordinates or by image ID, waits until it is shown, then checks the
 * station, side thumbnails, zoom tiles, markers and listener events against what the server hands
 * out. Positioning calls return before their results arrive, so every step is followed by a wait
 * on the shown image or on a condition. Some tests replace ConfigureUtils.cameraNos, the static
 * camera list that later lookups read.
 */
package com.qualelin.TV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.ImageRowCol;
import com.qualelin.TV.Image.PartImageArrayList;
import com.qualelin.TV.Marker.MarkerForShow;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** TrueVision在线模式：视图经替代街景服务取站点和图像 */
public class OnlineTest extends OnlineBase {
	/**
	 * Station of image V01-1-20130501093003; several tests land on it.
	 */
	private static final String S3 = "V01-0-20130501093003";

	@Test
	public void initLoadsCamerasAndCachesUnderFolder() throws Exception {
		// Initialisation has already filled the camera list from the server: one vehicle V01 with
		// image numbers "513" and 640x480 pictures.
		VidImageNos cameras = ConfigureUtils.cameraNos.get(0);
		assertEquals(1, ConfigureUtils.cameraNos.size());
		assertEquals("V01", cameras.getVid());
		assertEquals("513", cameras.getImageNos());
		assertEquals(640, cameras.getImagePixSize().getWidth());
		assertEquals(480, cameras.getImagePixSize().getHeight());

		// A tolerance of 1.0E-4 degrees around (117.1702, 34.266) selects the station whose camera
		// 1 image is V01-1-20130501093002.
		tv.locImgByLonlat(117.1702, 34.266, 1.0E-4);
		waitShown("V01-1-20130501093002");
		// Once that image is shown, its level-0 tile must be stored exactly once in the SQLite
		// tile cache inside the cache folder.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(CACHE, "ImagCacheData.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select count(*) from Tiles where ImgID=? and Scale=0", new String[] { "V01-1-20130501093002" });
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		db.close();
	}

	// 同样的相机装上V02，在V01的批次中开始采集：V01的批次并不因此截止，V01站点仍用V01相机的像素尺寸
	@Test
	public void batchOfAnotherVehicleLeavesOwnBatch() throws Exception {
		// The loop takes the list from a second call, relabels each entry as vehicle V02 with
		// check date 2013-04-15, and appends it to the first list.
		ArrayList<StationCamera> cameras = LDViewManager.getAllCameraInfos(DataTypeEnum.onLine_Type);
		for (StationCamera c : LDViewManager.getAllCameraInfos(DataTypeEnum.onLine_Type)) {
			c.setVID("V02");
			c.setCheckDate(StringAnlaysis.getDateByString("2013-04-15 00:00:00"));
			cameras.add(c);
		}
		// Replaces the static camera list that station lookups read their pixel sizes from.
		ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(cameras);
		// S3 belongs to V01 and is dated 2013-05-01, so its width must still be the V01 camera's
		// 640.
		assertEquals(640, LDViewManager.getImageRowColBystationID(S3).getWidth());
	}

	@Test
	public void locatesByImageID() throws Exception {
		tv.locImgByImgID("V01-5-20130501093004");
		waitShown("V01-5-20130501093004");
		// The camera ID is the middle field of the image ID, here "5".
		assertEquals("5", tv.getCameraID());
		StationInfo s = tv.getCurrentStation();
		// In this data the station ID is the image ID with the camera field set to 0.
		assertEquals("V01-0-20130501093004", s.getStationId());
		assertEquals(117.1706, s.getCoord().getLon(), 1e-9);
		assertEquals(34.266, s.getCoord().getLat(), 1e-9);
		// 右边相机1的缩略图随后下载，显示在右侧
		waitFor(() -> online().smallImage.getRightShowBm() != null);
		// The right thumbnail must equal the server's level-0 tile of camera 1's image at the same
		// station.
		assertSame(server.tile("V01-1-20130501093004", 0, 0, 0), online().smallImage.rightImageView);

		// 同一条路上再定位到路尾的站点，路尾接着和平街
		tv.locImgByImgID("V01-1-20130501093005");
		waitShown("V01-1-20130501093005");
		// The junction variant of the current station carries the node list of connected roads.
		StationInfo end = tv.getCurrentStationJuction();
		assertEquals("V01-0-20130501093005", end.getStationId());
		assertTrue(end.isNode());
		// The first node is the first station of the joined street.
		assertEquals("V01-0-20130501095001", end.getNodeList().get(0).getStationId());
		assertEquals("和平街", end.getNodeList().get(0).getAddress());
	}

	@Test
	public void locatesByLonLat() throws Exception {
		// The point is within the tolerance of the 093003 station, so camera 1's image there is
		// shown.
		tv.locImgByLonlat(117.17041, 34.26604, 1.0E-4);
		waitShown("V01-1-20130501093003");
		StationInfo s = tv.getCurrentStation();
		assertEquals(S3, s.getStationId());
		assertEquals("解放路", s.getAddress());
		assertEquals(90.0, s.getYaw(), 0);
		waitFor(() -> online().smallImage.getLeftShowBm() != null && online().smallImage.getRightShowBm() != null);
		// With camera 1 in the centre, the left side shows camera 5 and the right side camera 3 of
		// the same station.
		assertSame(server.tile("V01-5-20130501093003", 0, 0, 0), online().smallImage.leftImageView);
		assertSame(server.tile("V01-3-20130501093003", 0, 0, 0), online().smallImage.rightImageView);
	}

	// 按经纬度和相机定位显示该相机的图，并取回这条路的站点序列供前后行走
	@Test
	public void locatesByLonLatWithCameraThenWalks() throws Exception {
		// The fourth argument picks camera "5" instead of the default camera 1.
		tv.locImgByLonlat(117.17041, 34.26604, 1.0E-4, "5");
		waitShown("V01-5-20130501093003");
		// findNextImage moves along the loaded station list, so the test waits until that list is
		// non-empty.
		waitFor(() -> !online().getStationList().isEmpty());
		tv.findNextImage();
		waitShown("V01-5-20130501093004");
	}

	@Test
	public void walksForwardAndBack() throws Exception {
		// Each step moves one station along the road with the camera kept: 093002, 093003, 093004,
		// then back to 093003.
		tv.locImgByLonlat(117.1702, 34.266, 1.0E-4);
		waitShown("V01-1-20130501093002");
		tv.findNextImage();
		waitShown("V01-1-20130501093003");
		tv.findNextImage();
		waitShown("V01-1-20130501093004");
		tv.findPreImage();
		waitShown("V01-1-20130501093003");
		assertEquals(S3, tv.getCurrentStation().getStationId());
	}

	// 查不到站点时回收了的图不再留在两侧，再定位时也不拿来当两侧的图
	@Test
	public void failedLookupLeavesNoRecycledImage() throws Exception {
		tv.locImgByImgID("V01-1-20130501093002");
		waitShown("V01-1-20130501093002");
		waitFor(() -> online().smallImage.getLeftShowBm() != null && online().smallImage.getRightShowBm() != null);
		// No station has this date, so the lookup fails and the listener gets "station false
		// null".
		tv.locImgByImgID("V01-1-20990101000000");
		waitFor(() -> got.contains("station false null"));
		assertNoRecycledSides();
		tv.locImgByImgID("V01-1-20130501093004");
		waitShown("V01-1-20130501093004");
		assertNoRecycledSides();
	}

	/**
	 * Each side thumbnail must be either absent or a bitmap that has not been recycled.
	 */
	private void assertNoRecycledSides() {
		for (Bitmap bm : new Bitmap[] { online().smallImage.getLeftShowBm(), online().smallImage.getRightShowBm() }) {
			assertTrue(bm == null || !bm.isRecycled());
		}
	}

	@Test
	public void uTurnsToOppositeCarriageway() throws Exception {
		tv.locImgByLonlat(117.1704, 34.266, 1.0E-4);
		waitShown("V01-1-20130501093003");
		// The U-turn switches to the 094003 image on the other carriageway; the yaw goes from 90
		// to 270.
		tv.uTurn();
		waitShown("V01-1-20130501094003");
		assertEquals(270.0, tv.getCurrentStation().getYaw(), 0);
	}

	@Test
	public void pinchZoomsByFingerDistance() throws Exception {
		tv.locImgByLonlat(117.1702, 34.266, 1.0E-4);
		waitShown("V01-1-20130501093002");
		OfflineBase.pinch(tv, 100, 110, 120);
		// Expected scale is the base-1.25 logarithm of 1.2 divided by 3: 0.1823 / 0.2231 / 3 ≈
		// 0.272.
		assertEquals(Math.log(1.2) / Math.log(1.25) / 3, tv.getCurZoomScale(), 1e-4);
	}

	@Test
	public void zoomsThroughLevelsThenFromCache() throws Exception {
		String id = "V01-1-20130501093002";
		tv.locImgByLonlat(117.1702, 34.266, 1.0E-4);
		waitShown(id);
		// Thumbnail downloads are waited for first so that they do not add to the tile request
		// count below.
		waitFor(() -> online().smallImage.getLeftShowBm() != null && online().smallImage.getRightShowBm() != null);
		int before = server.count("GetImageTile");
		tv.zoomOut();
		waitTiles(id, 1, 2);
		// At level 1 the 640x480 image is 320x240, which fits in 2 tiles of 256 in one row, so 2
		// requests.
		assertEquals(before + 2, server.count("GetImageTile"));
		// 2级为原图，1:1显示
		tv.zoomOut();
		// At level 2 the full 640x480 needs 3 columns by 2 rows, 6 tiles, for 8 requests in total.
		waitTiles(id, 2, 6);
		assertEquals(before + 8, server.count("GetImageTile"));
		// 回到1级，瓦片取自缓存
		tv.zoomIn();
		waitTiles(id, 1, 2);
		// The count stays at 8 because the level-1 tiles are read from the cache.
		assertEquals(before + 8, server.count("GetImageTile"));
		tv.zoomIn();
		assertEquals(0, online().getZoom());
		// Level 0 uses no partial tiles, so the list is empty.
		assertEquals(0, online().getPartImageList().getLength());
	}

	// 相机像素宽为瓦片宽的2倍（512）时，最大级别为1
	@Test
	public void zoomsImageTwoTilesWide() throws Exception {
		// Overrides the pixel size of the only camera entry before locating.
		ConfigureUtils.cameraNos.get(0).setImagePixSize(new ImagePixSize(512, 384));
		tv.locImgByLonlat(117.1702, 34.266, 1.0E-4);
		waitShown("V01-1-20130501093002");
		tv.zoomOut();
		// With 512 pixels across, zooming out stops at level 1, whose two tiles cover the full
		// width.
		assertEquals(1, online().getZoom());
		waitFor(() -> online().getPartImageList().getLength() == 2);
	}

	// 等到视图在zoom级显示n块瓦片，每块与服务按级别、行列切出的相同，摆在该行列的位置（视图与图同宽，偏移为0）
	private void waitTiles(String id, int zoom, int n) throws Exception {
		// Checks the zoom level before waiting, so a wrong level fails at once instead of timing
		// out.
		assertEquals(zoom, online().getZoom());
		PartImageArrayList tiles = online().getPartImageList();
		waitFor(() -> tiles.getLength() == n);
		draw();
		for (int i = 0; i < n; i++) {
			ImageRowCol t = tiles.getImageRowCol(i);
			ImageView v = t.getPartImageView();
			assertEquals(online(), v.getParent());
			// Multiplication binds before the shift, so the left edge is (col * 256) << (2 -
			// zoom); at zoom 1 a tile spans 512 pixels and column 1 starts at 512.
			assertEquals(t.getCol() * 256 << (2 - zoom), v.getLeft());
			assertEquals(t.getRow() * 256 << (2 - zoom), v.getTop());
			// Each tile view must match the server's tile at the same level, row and column.
			assertSame(server.tile(id, zoom, t.getRow(), t.getCol()), v);
		}
	}

	// 0级图由Canvas裁切，Canvas要在原生图形模式下才真正画
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void panoramaImagesComeOnline() throws Exception {
		String id = "V01-X-20130501100001";
		// Camera "X" and a wider tolerance of 1.0E-3 select the panorama image
		// V01-X-20130501100001.
		tv.locImgByLonlat(117.1704, 34.2664, 1.0E-3, "X");
		// GL在此不运行：代替渲染器通知GL环境已建立，全景视图随即定位，取0级图和视野内的瓦片，瓦片齐了再查箭头的路口
		tv.onCreateComplete();
		// The test is done waiting once the server has seen two GetStationJoints requests.
		waitFor(() -> server.count("GetStationJoints") == 2);
		assertTrue(server.count("GetImageTile") > 1);
		assertEquals(id, tv.getImageID());
		// Showing the panorama switches the shared panorama IO into online mode.
		assertEquals(panoramaDataIO.OnLineMode, panoramaDataIO.getIOMode());

		// 0级图取回的是整幅全景缩在上半部的瓦片，裁去下半
		assertSame(server.tile(id, 0, 0, 0).getSubimage(0, 0, 256, 128), panoramaDataIO.getZeroLevelImgById(id));
		// getTileImg takes row, column and then level, unlike server.tile, which takes the level
		// first; the second check (2, 4, 3) against (3, 2, 4) shows the order.
		assertSame(server.tile(id, 4, 4, 9), panoramaDataIO.getTileImg(new panoramaDataIOOffLine.TileFileInfo(id), 4, 9, 4));
		assertSame(server.tile(id, 3, 2, 4), panoramaDataIO.getTileImg(new panoramaDataIOOffLine.TileFileInfo(id), 2, 4, 3));
	}

	// 在线没有标记符号，按符号加标记不做什么
	@Test
	public void symbolMarkerIsOfflineOnly() throws Exception {
		// There is no assertion: the test passes if the call throws nothing.
		tv.addMarker("m1", "标记", "V01-1-20130501093002", 117.1702, 34.266, "symbol");
	}

	@Test
	public void deletesMarkerByItsId() throws Exception {
		tv.addMarker("M1", "路灯", "V01-1-20130501093002", 0.5, 0.5, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The marker just added is the last child of the online view.
		MarkerForShow m = (MarkerForShow) online().getChildAt(online().getChildCount() - 1);
		// A new String object makes deletion match the ID by content, not by reference.
		tv.deleteMarker(new String("M1"));
		// Deletion detaches the marker view from its parent.
		assertEquals(null, m.getParent());
	}

	@Test
	public void tellsListenerOfEachStep() throws Exception {
		tv.locImgByImgID("V01-3-20130501093001");
		waitShown("V01-3-20130501093001");
		// The listener list holds every event since initialisation, in order: camera list, station
		// lookup, thumbnails.
		assertEquals(Arrays.asList("cameras true", "station true V01-3-20130501093001", "small true V01-3-20130501093001"), got);
	}
}
