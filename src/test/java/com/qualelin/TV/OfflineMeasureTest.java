/*
 * Tests photogrammetric measurement on the offline data. This covers camera parameters, the paired
 * image, the ground point from two image points, distance, height, polygon area, and
 * map-projection conversions. project builds the image positions of a known ground point for
 * cameras 1 and 3 of station 2, and measure hands them to getResultMesurePoint. Because the input
 * point is known, each result can be compared with it. The conversion tests call CoorTrans and
 * MKitCoorTrans directly and need no view.
 */
package com.qualelin.TV;

import static com.qualelin.TV.OfflineDataSet.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.qualelin.TV.Measure.CoorTrans;
import com.qualelin.TV.Measure.CoordinateSystemType;
import com.qualelin.TV.Measure.CoordinateUnitType;
import com.qualelin.TV.Measure.MKitCoorTrans;
import com.qualelin.TV.Measure.MKitGeoRefSystem;
import com.qualelin.TV.Measure.PrjectionZoneType;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Measure.TrueVisionMeasure;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.TrueVision.TrueVision;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

/**
 * 离线量测：相机参数、匹配图像、由两张图像上的像点求地面点、距离和高差。
 * 地面点按Photogrammetry的约定投影到站点2（朝东）的相机1和相机3上：物方X东、Y北、Z上，
 * 相机视线航向 = 车辆航向 + AYaw - 90度，像点(x右, y上) = f·(视线坐标x, z) / 视线坐标y，像素原点在左上角。
 */
public class OfflineMeasureTest extends OfflineBase {

	// 相对站点2（东、北、高，米）的地面点在相机c图像上的比例位置
	private static double[] project(Object[] c, double e, double n, double z) {
		// The offsets at indexes 1 to 3 of the camera row are taken off the point, with index 1
		// entering with the opposite sign. Index 4 is the turn angle t, in radians since Math.cos
		// and Math.sin read it.
		double de = e - (Double) c[2], dn = n + (Double) c[1], dz = z - (Double) c[3], t = (Double) c[4];
		// Rotates the east and north offsets by t: lx runs across the sight line and ly along it,
		// as depth.
		double lx = Math.cos(t) * de - Math.sin(t) * dn, ly = Math.sin(t) * de + Math.cos(t) * dn;
		// Uses f = 1000 pixels on a 1392 by 1040 image centred at 696, 520, then divides by the
		// size to get scales. A point straight ahead at camera height (lx = 0, dz = 0) maps to
		// 0.5, 0.5.
		return new double[] { (696 + 1000 * lx / ly) / 1392, (520 - 1000 * dz / ly) / 1040 };
	}

	private static Coord measure(double e, double n, double z) throws Exception {
		// CAMERAS[1] and CAMERAS[2] are cameras 1 and 3, matching the two image IDs passed on.
		double[] l = project(CAMERAS[1], e, n, z), r = project(CAMERAS[2], e, n, z);
		return TrueVision.getResultMesurePoint(image(2, "1"), image(2, "3"), l[0], l[1], r[0], r[1]);
	}

	@Test
	public void cameraInfoOfImage() throws Exception {
		StationCamera cam = TrueVision.getCameraInfoByImageID(image(2, "3"));
		assertEquals("3", cam.getCameraNo());
		assertEquals(1392, cam.getPixel().getWidth());
		assertEquals(1000, cam.getF(), 1e-6);
		assertEquals(0.3, cam.getAX(), 1e-6);
		// The pair "1-3" is what lets getMatchImageID map camera 1 to camera 3 and back.
		assertEquals("1-3", cam.getPair());
	}

	// 相机3在图像日期（2013-05-01）之后又检校过一次：图像用当时有效的2013-01-01那次
	@Test
	public void cameraInfoIsCalibrationInForceAtImageDate() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder.getRoot(), "data/truemap.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into Truemap_Camera(VID,CheckDate,CameraNo,Pixel,F) values('V01','2013-06-01','3','1392*1040',2000)");
		db.close();
		// The cursor count also covers the calibration lookup, so choosing between two check dates
		// must not leave a cursor open.
		int open = OfflineMarkerTest.openCursors();
		StationCamera cam = TrueVision.getCameraInfoByImageID(image(2, "3"));
		assertEquals(open, OfflineMarkerTest.openCursors());
		assertEquals(1000, cam.getF(), 1e-6);
		assertEquals("2013-01-01", new SimpleDateFormat("yyyy-MM-dd").format(cam.getCheckDate()));
	}

	@Test
	public void matchingImageIsPairedCamera() throws Exception {
		assertEquals(image(2, "3"), TrueVision.getMatchImageID(image(2, "1")));
		assertEquals(image(2, "1"), TrueVision.getMatchImageID(image(2, "3")));
	}

	@Test
	public void groundPointOfPixelsPickedInTwoImages() throws Exception {
		Coord c = measure(12, -3, -1);
		// The expected position is station 2 moved 12 m east and 3 m south in Gauss coordinates,
		// then turned back into longitude and latitude. The height is H - 1 for z = -1.
		double[] g = CoorTrans.BLToGauss(lon(2), LAT);
		double[] bl = CoorTrans.GaussToBL(g[0] + 12, g[1] - 3);
		assertEquals(bl[0], c.getLon(), 1e-7);
		assertEquals(bl[1], c.getLat(), 1e-7);
		assertEquals(H - 1, c.getH(), 0.01);
	}

	// 两像点不是同一地面点（两条视线不相交）时，量测不成功，结果的高度为0
	@Test
	public void pixelsOfDifferentPointsAreNotMeasured() throws Exception {
		double[] l = project(CAMERAS[1], 12, -3, -1), r = project(CAMERAS[2], 15, -7, 1.5);
		assertEquals(0, TrueVision.getResultMesurePoint(image(2, "1"), image(2, "3"), l[0], l[1], r[0], r[1]).getH(), 0);
	}

	@Test
	public void distanceAndHeightBetweenPoints() throws Exception {
		Coord a = measure(12, -3, -1), b = measure(15, -7, 1.5);
		// The two points differ by 3 m east and 4 m north, giving a horizontal distance of 5. The
		// 2.5 m rise is reported only as height, since the 3D length would be about 5.59.
		assertEquals(5, TrueVision.getDistanceByPoint(a, b), 0.01);
		assertEquals(2.5, TrueVision.getHeightByPoint(a, b), 0.01);
	}

	@Test
	public void areaOfPolygonInEitherDirection() {
		Coord a = new Coord(LON, LAT), b = new Coord(LON + 1e-3, LAT), c = new Coord(LON + 1e-3, LAT + 1e-3),
				d = new Coord(LON, LAT + 1e-3);
		// The expected area of the small square is the product of its two side lengths, with a
		// 0.1% tolerance. Reversing the vertex order must give the same positive area.
		double area = CoorTrans.CaclLength(Arrays.asList(a, b)) * CoorTrans.CaclLength(Arrays.asList(b, c));
		assertEquals(area, CoorTrans.CaclArea(Arrays.asList(a, b, c, d)), area * 1e-3);
		assertEquals(area, CoorTrans.CaclArea(Arrays.asList(d, c, b, a)), area * 1e-3);
	}

	/**
	 * Sets only the fields these tests vary; the others keep their defaults.
	 */
	private static MKitGeoRefSystem ref(int system, int unit, int zone, double a, double f) {
		MKitGeoRefSystem r = new MKitGeoRefSystem();
		r.CoordinateSystem = system;
		r.CoordinateUnit = unit;
		r.PrjZoneType = zone;
		r.LongHalfAxis = a;
		r.ReciprocalOfFlatRate = f;
		return r;
	}

	@Test
	public void zoneChangeKeepsEllipsoidOfReference() {
		MKitGeoRefSystem bl = ref(CoordinateSystemType.WGS842, CoordinateUnitType.Degree, 0, CoorTrans.BJ54_a, CoorTrans.BJ54_f);
		MKitGeoRefSystem zone3 = ref(CoordinateSystemType.GAUSS2, CoordinateUnitType.Meter, PrjectionZoneType.ZONE3,
				CoorTrans.BJ54_a, CoorTrans.BJ54_f);
		MKitGeoRefSystem zone6 = ref(CoordinateSystemType.GAUSS2, CoordinateUnitType.Meter, PrjectionZoneType.ZONE6,
				CoorTrans.BJ54_a, CoorTrans.BJ54_f);
		double[] p3 = MKitCoorTrans.GeoCoorTrans(bl, zone3, 115.0, LAT);
		double[] p6 = MKitCoorTrans.GeoCoorTrans(bl, zone6, 115.0, LAT);
		// Converting the 3-degree-zone result into the 6-degree zone must match a direct 6-degree
		// projection within 1 cm, with BJ54 given on both sides.
		double[] q = MKitCoorTrans.GeoCoorTrans(zone3, zone6, p3[0], p3[1]);
		assertEquals(p6[0], q[0], 0.01);
		assertEquals(p6[1], q[1], 0.01);
	}

	@Test
	public void customMeridianInDegreesMinutesSeconds() {
		MKitGeoRefSystem bl = ref(CoordinateSystemType.WGS842, CoordinateUnitType.Degree, 0, CoorTrans.WGS84_a, CoorTrans.WGS84_f);
		MKitGeoRefSystem gauss = ref(CoordinateSystemType.GAUSS2, CoordinateUnitType.Meter, PrjectionZoneType.ZONEX,
				CoorTrans.WGS84_a, CoorTrans.WGS84_f);
		gauss.CenterMeridian = 114.30; // 114度30分
		double[] p = MKitCoorTrans.GeoCoorTrans(bl, gauss, 114.5, LAT);
		// The meridian is 114°30′, which is 114.5°, so a point at longitude 114.5 lies on it and
		// gets easting 500000. The inverse conversion returns 114.5.
		assertEquals(500000, p[0], 0.01);
		assertEquals(114.5, MKitCoorTrans.GeoCoorTrans(gauss, bl, p[0], p[1])[0], 1e-9);
	}

	@Test
	public void pinchZoomFollowsFingerGap() throws Exception {
		TrueVisionMeasure m = new TrueVisionMeasure(tv.getContext());
		((Activity) tv.getContext()).setContentView(m, new ViewGroup.LayoutParams(640, 480));
		m.setBm(image(2, "1"));
		m.layout(0, 0, 640, 480);
		pinch(m, 100, 110, 120);
		// Here the gap ratio of 120 / 100 becomes zoomScale 1.2 directly, without the logarithmic
		// scale that TrueVision uses.
		assertEquals(1.2, m.zoomScale, 1e-3);
	}
}
