/*
 * Callback contract for image-related loads: each method reports a success flag and an exception
 * object, and all but the cameras callback also name the ID the result belongs to.
 */
package com.qualelin.TV.Listeners;

import com.qualelin.TV.Exception.TrueMapException;

public interface ImageGetListener {
	/** 获取Stations的回调函数 */
	void getStationComplete(boolean isSuccess, String ID,
			TrueMapException exception);

	/** 全景图剪切的回调函数 */
	void getCutImageComplete(boolean isSuccess, String ID,
			TrueMapException exception);

	/** 小图图片获取成功的回调函数 */
	void getSmallImageComplete(boolean isSuccess, String ID,
			TrueMapException exception);

	/** 获取Cameras的回调函数 */
	void getCamerasComplete(boolean isSuccess, TrueMapException exception);
}
