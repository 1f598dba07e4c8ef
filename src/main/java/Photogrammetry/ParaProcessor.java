/*
 * Turns a vehicle pose and a list of camera mounting parameters into absolute camera poses. Each
 * lever arm is rotated by the vehicle's matrix and added to the vehicle position, and each
 * mounting rotation is composed with the vehicle's and split back into yaw, pitch and roll. The
 * static matrix helpers are also used by FrontIntersect to build viewing rays.
 */
package Photogrammetry;

import java.util.ArrayList;
import java.util.List;

import model.CCD_POS_T;

/**
 * 由车辆位置姿态和相机安装参数计算各相机的绝对位置姿态
 * <p>
 * 物方坐标系：X东、Y北、Z上；车体坐标系：x右、y前、z上。
 * 旋转矩阵R(yaw, pitch, roll) = Rz(yaw)·Rx(pitch)·Ry(roll)，把车体坐标转到物方坐标：
 * yaw为航向（正北为0度，顺时针），pitch为俯仰（抬头为正），roll为翻滚（右侧向下为正）。
 */
public class ParaProcessor {

	public ParaProcessor() {
	}

	/**
	 * 计算相机绝对位置姿态
	 * 
	 * @param vehicle
	 *            车辆位置姿态（角度为度）
	 * @param calib
	 *            各相机安装参数（偏心分量为米，安装角为弧度）
	 * @return 各相机位置姿态，与calib顺序相同（角度为度，为相机视线的航向、俯仰、翻滚）
	 */
	public List<CCD_POS_T> calc_camera_pos1(CCD_POS_T vehicle, List<CCD_POS_T> calib) {
		List<CCD_POS_T> ret = new ArrayList<CCD_POS_T>();
		double[][] rVehicle = getRotateMatrix(vehicle.Yaw, vehicle.Pitch, vehicle.Roll);
		for (int i = 0; i < calib.size(); i++) {
			CCD_POS_T cali = calib.get(i);
			CCD_POS_T cam = new CCD_POS_T();
			// 偏心分量转到物方坐标
			double[] arm = multiply(rVehicle, new double[] { cali.X, cali.Y, cali.Z });
			cam.X = vehicle.X + arm[0];
			cam.Y = vehicle.Y + arm[1];
			cam.Z = vehicle.Z + arm[2];
			// 安装角：AYaw为π/2时朝向车头，即相对车头的航向为AYaw-90度
			double[][] rMount = getRotateMatrix(Math.toDegrees(cali.Yaw) - 90,
					Math.toDegrees(cali.Pitch), Math.toDegrees(cali.Roll));
			// The mount rotation acts first and the vehicle rotation second, taking camera axes to
			// vehicle axes and then to object space; swapping the factors gives a different pose.
			double[][] r = multiply(rVehicle, rMount);
			double[] angle = getAngles(r);
			cam.Yaw = angle[0];
			cam.Pitch = angle[1];
			cam.Roll = angle[2];
			ret.add(cam);
		}
		return ret;
	}

	/**
	 * 由航向、俯仰、翻滚角（度）求旋转矩阵（车体/相机视线坐标系到物方坐标系）
	 */
	static double[][] getRotateMatrix(double yaw, double pitch, double roll) {
		double y = Math.toRadians(yaw);
		double p = Math.toRadians(pitch);
		double r = Math.toRadians(roll);
		double sy = Math.sin(y), cy = Math.cos(y);
		double sp = Math.sin(p), cp = Math.cos(p);
		double sr = Math.sin(r), cr = Math.cos(r);
		return new double[][] {
				{ cy * cr + sy * sp * sr, sy * cp, cy * sr - sy * sp * cr },
				{ -sy * cr + cy * sp * sr, cy * cp, -sy * sr - cy * sp * cr },
				{ -cp * sr, sp, cp * cr } };
	}

	// 由旋转矩阵反求航向、俯仰、翻滚角（度）
	static double[] getAngles(double[][] r) {
		// r[2][1] is sin(pitch); the clamp stops rounding just past ±1 from making asin return
		// NaN.
		double pitch = Math.asin(Math.max(-1, Math.min(1, r[2][1])));
		double yaw = Math.atan2(r[0][1], r[1][1]);
		double roll = Math.atan2(-r[2][0], r[2][2]);
		double yawDeg = Math.toDegrees(yaw);
		// Yaw is returned in [0, 360).
		if (yawDeg < 0) {
			yawDeg += 360;
		}
		return new double[] { yawDeg, Math.toDegrees(pitch), Math.toDegrees(roll) };
	}

	static double[] multiply(double[][] m, double[] v) {
		double[] ret = new double[3];
		for (int i = 0; i < 3; i++) {
			ret[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
		}
		return ret;
	}

	static double[][] multiply(double[][] a, double[][] b) {
		double[][] ret = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				ret[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
			}
		}
		return ret;
	}
}
