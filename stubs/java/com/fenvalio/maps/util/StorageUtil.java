/*
 * 替身：地图SDK内部的 StorageUtil（原SDK的jar不可得）。
 * 按调用方 FileDownloader 的用法写成：外部存储的可用空间。
 */
package com.fenvalio.maps.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

	/**
	 * 外部存储的可用空间（字节）
	 */
	public static long getAvailableSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}
}
