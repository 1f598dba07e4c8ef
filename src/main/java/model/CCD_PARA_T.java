package model;

/**
 * 相机内方位元素及畸变参数，长度单位均为像素
 */
public class CCD_PARA_T {
	public int col;			// 列数
	public int row;			// 行数
	public double f;		// 焦距
	public double x0;		// 主点x0（相对像片中心，向右为正）
	public double y0;		// 主点y0（相对像片中心，向下为正）
	public double ky;		// 像元扭曲系数
	public double dx;		// 系统误差dx
	public double dy;		// 系统误差dy
	public double k1;		// 径向畸变系数k1
	public double k2;		// 径向畸变系数k2
	public double k3;		// 径向畸变系数k3
	public double p1;		// 偏心畸变系数p1
	public double p2;		// 偏心畸变系数p2
	public double p3;		// 偏心畸变系数p3
	public double p4;		// 偏心畸变系数p4
}
