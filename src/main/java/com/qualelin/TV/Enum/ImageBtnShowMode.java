package com.qualelin.TV.Enum;

/**
 * 控制按钮显示状态
 */
public final class ImageBtnShowMode {
	// 不可见
	public static final int invisable = 0;
	// 可见
	public static final int visable = 1;
	// 按下
	public static final int down = 2;
	// 不可用
	public static final int disable = 3;
}
