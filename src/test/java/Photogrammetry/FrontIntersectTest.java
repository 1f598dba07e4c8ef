/*
 * Checks FrontIntersect against synthetic image points. project applies a collinearity model for a
 * level camera turned to heading YAW, producing pixels from a known ground point. run_frontinter
 * must then recover that point, or return false for rays that cannot meet.
 */
package Photogrammetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model._POINT;

import org.junit.Test;

public class FrontIntersectTest {
	private static final double YAW = 30;

	private static CCD_POS_T camera(double x, double y, double z) {
		CCD_POS_T p = new CCD_POS_T();
		p.X = x;
		p.Y = y;
		p.Z = z;
		p.Yaw = YAW;
		return p;
	}

	private static CCD_PARA_T para(double x0, double y0) {
		CCD_PARA_T p = new CCD_PARA_T();
		p.col = 1392;
		p.row = 1040;
		p.f = 1700;
		p.x0 = x0;
		p.y0 = y0;
		return p;
	}

	private static _POINT pixel(double x, double y) {
		_POINT p = new _POINT();
		p.X = x;
		p.Y = y;
		return p;
	}

	// 共线方程：水平相机（航向YAW）拍到的像素
	private static _POINT project(double[] ground, CCD_POS_T cam, CCD_PARA_T para) {
		double dx = ground[0] - cam.X, dy = ground[1] - cam.Y, dz = ground[2] - cam.Z;
		double s = Math.sin(Math.toRadians(YAW)), c = Math.cos(Math.toRadians(YAW));
		double right = dx * c - dy * s;
		double forward = dx * s + dy * c;
		// Heading runs from +Y toward +X, so for YAW 30 an offset of (sin 30°, cos 30°) lies
		// straight ahead with right 0. Image y grows downward, hence the minus on dz. In the first
		// test, the left camera sees the ground point at right -0.337 and forward 13.084, giving x
		// ≈ 696 + 3.5 - 43.8 = 655.7.
		return pixel(para.col / 2.0 + para.x0 + para.f * right / forward,
				para.row / 2.0 + para.y0 - para.f * dz / forward);
	}

	@Test
	public void groundPointSeenFromTwoCameras() {
		CCD_POS_T left = camera(39500000, 3400000, 12);
		// 基线1.2米，垂直于航向
		CCD_POS_T right = camera(39500000 + 1.2 * Math.cos(Math.toRadians(YAW)),
				3400000 - 1.2 * Math.sin(Math.toRadians(YAW)), 12);
		// Giving each camera a different principal point makes the intersection apply each
		// camera's own x0 and y0.
		CCD_PARA_T paraLeft = para(3.5, -2);
		CCD_PARA_T paraRight = para(-1, 4);
		double[] ground = { 39500006.25, 3400011.5, 10.3 };

		FrontIntersect front = new FrontIntersect();
		assertTrue(front.run_frontinter(project(ground, left, paraLeft), project(ground, right, paraRight),
				left, right, paraLeft, paraRight));
		_POINT pt = front.get_point_result();
		assertEquals(ground[0], pt.X, 1e-3);
		assertEquals(ground[1], pt.Y, 1e-3);
		assertEquals(ground[2], pt.Z, 1e-3);
	}

	@Test
	public void raysThatDoNotMeet() {
		CCD_POS_T left = camera(0, 0, 2);
		// This offset puts the right camera 1 m to the right of the left one across the heading:
		// right 1, forward 0.
		CCD_POS_T right = camera(Math.cos(Math.toRadians(YAW)), -Math.sin(Math.toRadians(YAW)), 2);
		CCD_PARA_T p = para(0, 0);
		// In the third case below, the rays close horizontally at 100/1700 per metre ahead and
		// cross at forward 17 m. There the left ray is 2.2 m above camera height and the right ray
		// 2.8 m below, 5 m apart.
		FrontIntersect front = new FrontIntersect();
		// 同一像点：两射线平行
		assertFalse(front.run_frontinter(pixel(696, 520), pixel(696, 520), left, right, p, p));
		// 左像偏左、右像偏右：交点在相机后方
		assertFalse(front.run_frontinter(pixel(400, 520), pixel(1000, 520), left, right, p, p));
		// 上下错开太多：两射线不相交
		assertFalse(front.run_frontinter(pixel(800, 300), pixel(700, 800), left, right, p, p));
		// 失败时结果不为null
		assertEquals(0, front.get_point_result().Z, 0);
	}
}
