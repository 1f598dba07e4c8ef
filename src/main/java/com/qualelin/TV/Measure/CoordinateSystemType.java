/*
 * These are integer codes for the coordinate system kind, which GeoCoorTrans compares and branches
 * on.
 */
package com.qualelin.TV.Measure;

/**
 * 坐标系类型
 */
public class CoordinateSystemType
{
	public static final int	WGS842	= 0;	//WGS84经纬度坐标

	public static final int	GAUSS2	= 1;	//高斯直角坐标

	public static final int	UNKCS2	= 2;	//未知的坐标
}
