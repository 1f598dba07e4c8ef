/*
 * Plain mutable holder for one point's latitude, longitude, height and planar north/east values,
 * all zero by default.
 */
package com.qualelin.TV.Measure;

public class MKitCoordinate {
	/**
	 * 纬度，单位为度，分，秒
	 */
	public double dB = 0.0;

	/**
	 * 经度，单位为度，分，秒
	 */
	public double dL = 0.0;

	/**
	 * 大地高
	 */
	public double dH = 0.0;

	/**
	 * 大地Y坐标
	 */
	public double dN = 0.0;

	/**
	 * 大地X坐标
	 */
	public double dE = 0.0;
}
