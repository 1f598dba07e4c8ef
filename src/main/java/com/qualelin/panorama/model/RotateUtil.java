package com.qualelin.panorama.model;

/**
 * 顶点旋转
 */
public class RotateUtil {
	/**
	 * 绕y轴旋转
	 * 
	 * @param angle
	 *            旋转角（弧度）
	 * @param v
	 *            齐次坐标{x, y, z, 1}
	 * @return 旋转后的齐次坐标
	 */
	public static double[] yRotate(double angle, double[] v) {
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		double[] ret = new double[4];
		ret[0] = v[0] * c + v[2] * s;
		ret[1] = v[1];
		ret[2] = -v[0] * s + v[2] * c;
		ret[3] = v[3];
		return ret;
	}
}
