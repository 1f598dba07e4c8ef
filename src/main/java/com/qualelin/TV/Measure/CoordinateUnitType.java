/*
 * These are unit codes expressed as multiples of a base unit: angles count thousandths of an
 * arc-second, and lengths count centimetres.
 */
package com.qualelin.TV.Measure;

/**
 * 坐标单位类型
 */
public class CoordinateUnitType
{
	public static final int	Degree		= 3600000;

	public static final int	Minute		= 60000;

	public static final int	Second		= 1000;

	public static final int	Meter		= 100;

	public static final int	Kilometer	= 100000;

	public static final int	Centimeter	= 1;

	public static final int	Decimeter	= 10;
}
