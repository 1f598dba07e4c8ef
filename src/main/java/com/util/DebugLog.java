package com.util;

import android.util.Log;

/**
 * 调试信息输出
 */
public class DebugLog {

	/**
	 * One global switch for all callers, on by default.
	 */
	private static boolean DEBUG = true;
	
	public static void setLogOption(boolean isPrintLog){
		DEBUG = isPrintLog;
	}
	/**
	 * Static-only helper; it has no instances.
	 */
	private DebugLog (){}
	/**
	 * 输出调试信息
	 * 
	 * @param tag
	 * @param desc
	 */
	public static void debug(String tag, String desc) {
		if (DEBUG){
			Log.d(tag, desc);
		}
	}

	/**
	 * 输出指定日志信息
	 * 
	 * @param tag
	 *            标签
	 * @param desc
	 *            信息
	 */
	public static void verbose(String tag, String desc) {
		if (DEBUG)
			Log.v(tag, desc);
	}

	/**
	 * 输出指定日志信息
	 * 
	 * @param tag
	 *            标签
	 * @param desc
	 *            信息
	 */
	public static void warn(String tag, String desc) {
		if (DEBUG)
			Log.w(tag, desc);
	}

	/**
	 * 输出指定日志信息
	 * 
	 * @param tag
	 *            标签
	 * @param desc
	 *            信息
	 */
	public static void info(String tag, String desc) {
		if (DEBUG)
			Log.i(tag, desc);
	}

	/**
	 * 输出调试错误信息
	 * 
	 * @param tag
	 * @param desc
	 */
	public static void error(String tag, String desc) {
		// Errors are gated too, so with the switch off nothing is logged at all.
		if (DEBUG)
			Log.e(tag, desc);
	}
	
}
