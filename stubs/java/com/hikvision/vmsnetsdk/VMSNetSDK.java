/*
 * 替身：海康 VMS 网络SDK 的接口类 VMSNetSDK（原jar不可得）。
 * 调用方 RMONActivity 只取单例并打开日志。
 */
package com.hikvision.vmsnetsdk;

/**
 * VMS 网络SDK接口
 */
public class VMSNetSDK {
	private static VMSNetSDK sInstance = null;
	private boolean mLogOpen = false;

	public static synchronized VMSNetSDK getInstance() {
		if (sInstance == null) {
			sInstance = new VMSNetSDK();
		}
		return sInstance;
	}

	/**
	 * 打开或关闭SDK日志（替身只记下开关）
	 */
	public void openLog(boolean open) {
		mLogOpen = open;
	}
}
