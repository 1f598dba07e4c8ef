/*
 * Pairs each error code from 1001 to 1012 with its user-facing message. TrueMapException's throw
 * helpers read both halves of a pair, so adding an error means adding a code constant, a message
 * constant and usually a helper there.
 */
package com.qualelin.TV.Enum;

/**
 * 异常号及异常信息，与TrueMapException配合使用
 */
public final class ExceptionEnum {
	// 未找到站点
	public static final int notFindStation = 1001;
	/**
	 * Each message constant follows its code and shares its name plus Str; the codes are
	 * consecutive and distinct, so a code alone identifies the error.
	 */
	public static final String notFindStationStr = "未找到站点";
	// 未找到图片
	public static final int notFindImage = 1002;
	public static final String notFindImageStr = "未找到图片";
	// 字符串解析错误
	public static final int stringAnlayErr = 1003;
	public static final String stringAnlayErrStr = "数据解析错误";
	// 网络连接错误
	public static final int connectErr = 1004;
	public static final String connectErrStr = "网络连接错误";
	// 网络连接已取消
	public static final int connectCancel = 1005;
	public static final String connectCancelStr = "网络连接已取消";
	// 网络连接超时
	public static final int connectTimeOut = 1006;
	public static final String connectTimeOutStr = "网络连接超时";
	// 重复添加标注
	public static final int addMakerIterate = 1007;
	public static final String addMakerIterateStr = "标注已存在，不能重复添加";
	// 缓存数据库打开失败
	public static final int cacheDBErr = 1008;
	public static final String cacheDBErrStr = "缓存数据库打开失败";
	// 缓存数据写入失败
	public static final int cacheDBAddDataErr = 1009;
	public static final String cacheDBAddDataErrStr = "缓存数据写入失败";
	// 图片类型错误
	public static final int imageTypeErr = 1010;
	public static final String imageTypeErrStr = "图片类型错误";
	// 未找到离线数据库
	public static final int notFindDB = 1011;
	public static final String notFindDBStr = "未找到离线数据库";
	// 没有此相机
	public static final int nothisCameraID = 1012;
	public static final String nothisCameraIDStr = "没有此相机";
}
