package com.qualelin.TV;

import static com.qualelin.TV.OfflineDataSet.*;
import static org.junit.Assert.assertEquals;

import com.qualelin.TV.Measure.CoorTrans;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.TrueVision.TrueVision;

import org.junit.Test;

/**
 * 离线量测：相机参数、匹配图像、由两张图像上的像点求地面点、距离和高差。
 * 地面点按Photogrammetry的约定投影到站点2（朝东）的相机1和相机3上：物方X东、Y北、Z上，
 * 相机视线航向 = 车辆航向 + AYaw - 90度，像点(x右, y上) = f·(视线坐标x, z) / 视线坐标y，像素原点在左上角。
 */
public class OfflineMeasureTest extends OfflineBase {

	// 相对站点2（东、北、高，米）的地面点在相机c图像上的比例位置
	private static double[] project(Object[] c, double e, double n, double z) {
		double de = e - (Double) c[2], dn = n + (Double) c[1], dz = z - (Double) c[3], t = (Double) c[4];
		double lx = Math.cos(t) * de - Math.sin(t) * dn, ly = Math.sin(t) * de + Math.cos(t) * dn;
		return new double[] { (696 + 1000 * lx / ly) / 1392, (520 - 1000 * dz / ly) / 1040 };
	}

	private static Coord measure(double e, double n, double z) throws Exception {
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
		assertEquals("1-3", cam.getPair());
	}

	@Test
	public void matchingImageIsPairedCamera() throws Exception {
		assertEquals(image(2, "3"), TrueVision.getMatchImageID(image(2, "1")));
		assertEquals(image(2, "1"), TrueVision.getMatchImageID(image(2, "3")));
	}

	@Test
	public void groundPointOfPixelsPickedInTwoImages() throws Exception {
		Coord c = measure(12, -3, -1);
		double[] g = CoorTrans.BLToGauss(lon(2), LAT);
		double[] bl = CoorTrans.GaussToBL(g[0] + 12, g[1] - 3);
		assertEquals(bl[0], c.getLon(), 1e-7);
		assertEquals(bl[1], c.getLat(), 1e-7);
		assertEquals(H - 1, c.getH(), 0.01);
	}

	@Test
	public void distanceAndHeightBetweenPoints() throws Exception {
		Coord a = measure(12, -3, -1), b = measure(15, -7, 1.5);
		assertEquals(5, TrueVision.getDistanceByPoint(a, b), 0.01);
		assertEquals(2.5, TrueVision.getHeightByPoint(a, b), 0.01);
	}
}
