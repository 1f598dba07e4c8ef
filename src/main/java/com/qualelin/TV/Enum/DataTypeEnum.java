package com.qualelin.TV.Enum;

/**
 * 数据来源类型
 */
public final class DataTypeEnum {
	// 在线数据（服务器）
	public static final int onLine_Type = 0;
	// 离线数据（本地数据库）
	public static final int offLine_Type = 1;
}
