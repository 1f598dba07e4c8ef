/*
 * Logs verbose messages under ImageCache only while the shared static flag, off by default, is on.
 */
package com.qualelin.cache;

import android.util.Log;

public class CacheLog {
	
	private static boolean mbIsLog = false;	
	private static String Tag = "ImageCache";

	public static void setLog(boolean bIslog){
		mbIsLog = bIslog;
	}	

	public static void WriteLog(String sLog){
		if (mbIsLog == true){
			Log.v(Tag, sLog);
		}		
	}
}
