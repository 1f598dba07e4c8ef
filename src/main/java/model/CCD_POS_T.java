/*
 * One pose type serves vehicle poses, camera mountings and computed camera poses, so its units and
 * angle conventions depend on where an instance comes from.
 */
package model;

/**
 * 位置姿态（外方位元素）
 * <p>
 * 车辆：X、Y为高斯坐标（东、北，米），Z为高程（米），Yaw、Pitch、Roll为航向、俯仰、翻滚角（度，航向正北为0、顺时针）；
 * 相机安装参数：X、Y、Z为相机在车体坐标系（右、前、上）中的偏心分量（米），Yaw、Pitch、Roll为安装角（弧度，Yaw为π/2时朝向车头）；
 * 相机绝对位置（ParaProcessor计算结果）：X、Y、Z同车辆，Yaw、Pitch、Roll为相机视线的航向、俯仰、翻滚角（度）
 */
public class CCD_POS_T {
	public double X;
	public double Y;
	public double Z;
	public double Yaw;
	public double Pitch;
	public double Roll;
}
