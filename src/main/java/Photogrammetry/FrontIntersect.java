/*
 * Computes a ground point from one matching pixel in each of two images: each pixel is corrected
 * for principal point, shear and lens distortion, then turned into an object-space ray using its
 * camera's rotation from ParaProcessor, and the midpoint of the two rays' closest points is kept.
 * run_frontinter stores that point in a field read by get_point_result. The field changes only on
 * success, so after a false return it still holds the earlier result, or a zero point.
 */
package Photogrammetry;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model._POINT;

/**
 * 前方交会：由左右像片上的同名像点及两相机的内外方位元素求地面点坐标
 * <p>
 * 像点为像素坐标（左上角为原点，x向右，y向下）。像平面坐标系x向右、y向上，相机沿-z方向观察，
 * 按共线方程像点(x, y, -f)经相机旋转矩阵转到物方，得到一条射线；两条射线公垂线的中点即为地面点。
 */
public class FrontIntersect {
	// 两射线夹角过小（接近平行）的界限（弧度）
	private static final double MIN_ANGLE = 1e-4;
	// 两射线最近距离与交会距离之比的界限，超出时认为不相交
	private static final double MAX_GAP_RATIO = 0.02;

	private _POINT result = new _POINT();

	public FrontIntersect() {
	}

	/**
	 * 前方交会
	 * 
	 * @return 两射线在相机前方相交时返回true，结果由get_point_result获取
	 */
	public boolean run_frontinter(_POINT pixLeft, _POINT pixRight, CCD_POS_T camLeft,
			CCD_POS_T camRight, CCD_PARA_T paraLeft, CCD_PARA_T paraRight) {
		double[] d1 = getRay(pixLeft, camLeft, paraLeft);
		double[] d2 = getRay(pixRight, camRight, paraRight);
		double[] w0 = { camLeft.X - camRight.X, camLeft.Y - camRight.Y, camLeft.Z - camRight.Z };

		double a = dot(d1, d1);
		double b = dot(d1, d2);
		double c = dot(d2, d2);
		double d = dot(d1, w0);
		double e = dot(d2, w0);
		// denom equals |d1|²|d2|²sin²θ, where θ is the angle between the rays. The test below
		// therefore rejects rays within about 1e-4 radians of parallel and avoids dividing by
		// nearly zero.
		double denom = a * c - b * b;
		// 射线平行
		if (denom <= a * c * MIN_ANGLE * MIN_ANGLE) {
			return false;
		}
		// t1 and t2 place the closest point on each ray; they come from making camLeft + t1·d1 −
		// (camRight + t2·d2) perpendicular to both directions.
		double t1 = (b * e - c * d) / denom;
		double t2 = (a * e - b * d) / denom;
		// 交点在相机后方
		if (t1 <= 0 || t2 <= 0) {
			return false;
		}
		double[] q1 = { camLeft.X + t1 * d1[0], camLeft.Y + t1 * d1[1], camLeft.Z + t1 * d1[2] };
		double[] q2 = { camRight.X + t2 * d2[0], camRight.Y + t2 * d2[1], camRight.Z + t2 * d2[2] };
		double gap = Math.sqrt((q1[0] - q2[0]) * (q1[0] - q2[0]) + (q1[1] - q2[1]) * (q1[1] - q2[1])
				+ (q1[2] - q2[2]) * (q1[2] - q2[2]));
		// The directions are not unit length, so t·|d| is the distance from a camera to its
		// closest point; with a range of 50 m the rays may be at most 1 m apart.
		double range = Math.min(t1 * Math.sqrt(a), t2 * Math.sqrt(c));
		// 两射线相距太远，不是同名点
		if (gap > range * MAX_GAP_RATIO) {
			return false;
		}
		result = new _POINT();
		result.X = (q1[0] + q2[0]) / 2;
		result.Y = (q1[1] + q2[1]) / 2;
		result.Z = (q1[2] + q2[2]) / 2;
		return true;
	}

	public _POINT get_point_result() {
		return result;
	}

	// 像点对应的物方射线方向
	private static double[] getRay(_POINT pix, CCD_POS_T cam, CCD_PARA_T para) {
		double[] xy = getImagePlane(pix, para);
		// 相机坐标(x, y, -f)先转到视线坐标系（x右、y前、z上），再由相机姿态转到物方
		double[] look = { xy[0], para.f, xy[1] };
		double[][] r = ParaProcessor.getRotateMatrix(cam.Yaw, cam.Pitch, cam.Roll);
		return ParaProcessor.multiply(r, look);
	}

	/**
	 * 像素坐标转为改正后的像平面坐标（以主点为原点，x向右，y向上，像素）
	 */
	static double[] getImagePlane(_POINT pix, CCD_PARA_T para) {
		double ppx = para.col / 2.0 + para.x0;
		double ppy = para.row / 2.0 + para.y0;
		double x = pix.X - ppx - para.dx;
		double y = ppy - pix.Y - para.dy;
		// 像元扭曲
		x = x + para.ky * y;
		// 径向畸变、偏心畸变
		double r2 = x * x + y * y;
		double radial = para.k1 * r2 + para.k2 * r2 * r2 + para.k3 * r2 * r2 * r2;
		double decenter = 1 + para.p3 * r2 + para.p4 * r2 * r2;
		double ddx = x * radial + (para.p1 * (r2 + 2 * x * x) + 2 * para.p2 * x * y) * decenter;
		double ddy = y * radial + (para.p2 * (r2 + 2 * y * y) + 2 * para.p1 * x * y) * decenter;
		return new double[] { x - ddx, y - ddy };
	}

	private static double dot(double[] u, double[] v) {
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}
}
