/*
 * This is a mutable holder for one point's X and Y as doubles.
 */
package com.qualelin.TV.Measure;

/**
 * 各种坐标系统中坐标点的内存存储结构
 */
public class MKitCoorD {

	public MKitCoorD() {
	}

	public double Xd = 0;// X(经度)坐标(double情况)可以为度、分、秒、米等单位
	public double Yd = 0; // Y(纬度)坐标(double情况)可以为度、分、秒、米等单位

}
