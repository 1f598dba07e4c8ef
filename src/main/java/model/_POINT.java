/*
 * A mutable point with public coordinates that default to zero; image points use only X and Y.
 */
package model;

/**
 * 点：像点（X列、Y行，像素，左上角为原点）或地面点（X东、Y北、Z高，米）
 */
public class _POINT {
	public double X;
	public double Y;
	public double Z;
}
