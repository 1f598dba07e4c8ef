/*
 * Writes to the Android log and passes the static allLog text to FileManager for saving.
 */
package com.qualelin.TV.Utils;

import android.util.Log;

public class LogHelper {
	private static String allLog = "";

	public static void writeLog(String tag) {
		boolean isShow = false;
		if (isShow) {
			Log.e(tag, "Log");
		}
	}

	public static void saveLog(String pathStr) {
		FileManager.saveLogText(pathStr, allLog);
	}

}
