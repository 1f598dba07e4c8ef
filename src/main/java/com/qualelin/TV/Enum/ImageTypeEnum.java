package com.qualelin.TV.Enum;

/**
 * 图片类型
 */
public final class ImageTypeEnum {
	// 单张鱼鳞图
	public static final String oneDMI_Type = "oneDMI";
	// 拼接鱼鳞图
	public static final String splitJointDMI_Type = "splitJointDMI";
	// 全景图
	public static final String panorama_Type = "panorama";
}
