/*
 * A checked exception carrying a numeric code alongside its message, plus one static helper per
 * ExceptionEnum pair that always throws. The helpers are declared void, so a method that must
 * return a value still needs its own return or throw after calling one, since the compiler cannot
 * see that the path ends.
 */
package com.qualelin.TV.Exception;

import com.qualelin.TV.Enum.ExceptionEnum;

/**
 * TrueVision异常，包含异常号和异常信息
 */
public class TrueMapException extends Exception {
	private static final long serialVersionUID = 1L;
	// 异常号
	private int sign;

	/**
	 * Any code and message can be passed here; only the helpers below keep them matched to the
	 * ExceptionEnum pairs.
	 */
	public TrueMapException(int sign, String message) {
		super(message);
		this.sign = sign;
	}

	/**
	 * Handlers can branch on this code instead of comparing message text.
	 */
	public int getSign() {
		return sign;
	}

	// 未找到站点
	public static void throwNotFindStation() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindStation, ExceptionEnum.notFindStationStr);
	}

	// 未找到图片
	public static void throwNotFindImage() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindImage, ExceptionEnum.notFindImageStr);
	}

	// 字符串解析错误
	public static void throwStringAnlayErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.stringAnlayErr, ExceptionEnum.stringAnlayErrStr);
	}

	// 网络连接错误
	public static void throwConnectErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.connectErr, ExceptionEnum.connectErrStr);
	}

	// 网络连接已取消
	public static void throwConnectCancel() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.connectCancel, ExceptionEnum.connectCancelStr);
	}

	// 网络连接超时
	public static void throwConnectTimeOut() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.connectTimeOut, ExceptionEnum.connectTimeOutStr);
	}

	// 重复添加标注
	public static void throwAddMakerIterate() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.addMakerIterate, ExceptionEnum.addMakerIterateStr);
	}

	// 缓存数据库打开失败
	public static void throwCacheDBErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.cacheDBErr, ExceptionEnum.cacheDBErrStr);
	}

	// 缓存数据写入失败
	public static void throwCacheDBAddDataErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.cacheDBAddDataErr, ExceptionEnum.cacheDBAddDataErrStr);
	}

	// 图片类型错误
	public static void throwImageTypeErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.imageTypeErr, ExceptionEnum.imageTypeErrStr);
	}

	// 未找到离线数据库
	public static void throwNotFindDB() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindDB, ExceptionEnum.notFindDBStr);
	}

	// 没有此相机
	public static void throwNothisCameraID() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.nothisCameraID, ExceptionEnum.nothisCameraIDStr);
	}
}
