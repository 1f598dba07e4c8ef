package com.hikvision.vmsnetsdk;

/**
 * Every track value, including speed and time, is kept as a string.
 */
public class GISTrackPoint {
	public String DeviceID = ""; // 设备ID
	public String lontuide = ""; // 经度
	public String lantuide = ""; // 纬度
	public String speed = ""; // 速度
	public String direction = ""; // 方向
	public String trackTime = ""; // 时间
}
