/*
 * Records the timing, memory use and traffic figures of one drawing operation in static fields. It
 * turns them into tab-separated rows kept in one in-memory text buffer, and saveLog writes that
 * buffer to a file. Every public method does nothing while isShow is false. The expected order is:
 * set logPath, call writePhoneInfo (which sets the context, the file path and an empty buffer),
 * then writeTableInfo. Then, for each operation, call setTag, the begin/end recorders,
 * writeZoomLog and writeStationIDLog, and writeOneLog. Call saveLog last.
 */
package com.qualelin.TV.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Functionaltest {
	/**
	 * Master switch, off by default: while false, no public method reads or changes any state.
	 */
	public static boolean isShow = false;
	private static String tag;
	/**
	 * Holds the whole log text. writePhoneInfo clears it, writeLog appends to it and saveLog
	 * writes it out.
	 */
	private static String message = "";
	/**
	 * Picks which of the four tile-level column groups in writeOneLog gets the cut-image figures;
	 * a value outside 1 to 4 leaves all four groups as zeros.
	 */
	private static int zoom;
	private static String stationID;
	/**
	 * Set only by writePhoneInfo and passed to used() by the memory recorders.
	 */
	static Context thiscontext;

	/**
	 * Each begin recorder copies its time into the matching end field, so a stage whose end is
	 * never recorded shows a duration of 0 instead of a negative value.
	 */
	private static long allBeginTime;
	private static long allEndTime;
	private static long getStationBeginTime;
	private static long getStationEndTime;
	private static long getStationBeginUpwardflow;
	private static long getStationEndUpwardflow;
	private static long getStationBeginDownsideflow;
	private static long getStationEndDownsideflow;
	private static long getSmallBeginTime;
	private static long getSmallEndTime;
	private static long getSmallBeginUpwardflow;
	private static long getSmallEndUpwardflow;
	private static long getSmallBeginDownsideflow;
	private static long getSmallEndDownsideflow;
	private static long getCutImageBeginTime;
	private static long getCutImageEndTime;
	private static long getCutImageBeginUpwardflow;
	private static long getCutImageEndUpwardflow;
	private static long getCutImageBeginDownsideflow;
	private static long getCutImageEndDownsideflow;
	/**
	 * Memory in use (MemTotal minus MemFree) at the start and end of an operation; the header
	 * labels these columns kb.
	 */
	private static long beginMemo;
	private static long endMemo;
	/**
	 * Directory for the log file; it must be set before writePhoneInfo, which builds logFilePath
	 * from it.
	 */
	public static String logPath;
	public static String logFilePath;
	/**
	 * Number of tiles, set by callers and printed in the tile-level group chosen by zoom; setTag
	 * resets it to 0.
	 */
	public static int cutImageCount;


	/**
	 * 切片层级
	 */
	public static void writeZoomLog(int thisZoom) {
		if (isShow) {
			zoom = thisZoom;
		}
	}

	/**
	 * 测站点ID
	 * 
	 * @param thisStationID
	 */
	public static void writeStationIDLog(String thisStationID) {
		if (isShow) {
			stationID = thisStationID;
		}
	}

	/**
	 * 开始绘制时间
	 */
	public static void writeallBeginTimeLog() {
		if (isShow) {
			allBeginTime = getCurrentTime();
			// Total time becomes 0 if writeallEndTimeLog is never called after this.
			allEndTime = allBeginTime;
		}
	}

	/**
	 * 结束绘制时间
	 */
	public static void writeallEndTimeLog() {
		if (isShow) {
			allEndTime = getCurrentTime();
		}
	}

	/**
	 * 测站点开始下载时间
	 */
	public static void writeStationBeginTimeLog() {
		if (isShow) {
			getStationBeginTime = getCurrentTime();
			getStationEndTime = getStationBeginTime;
		}
	}

	/**
	 * 测站点结束下载时间
	 */
	public static void writeStationEndTimeLog() {
		if (isShow) {
			getStationEndTime = getCurrentTime();
		}
	}

	/**
	 * 测站点开始下载上行流量
	 */
	public static void writeStationBeginUpwardflowLog() {
		if (isShow) {
			getStationBeginUpwardflow = getUpwardflow();
		}
	}

	/**
	 * 测站点开始下载下行流量
	 */
	public static void writeStationBeginDownsideflow() {
		if (isShow) {
			getStationBeginDownsideflow = getDownsideflow();
		}
	}

	/**
	 * 测站点结束下载上行流量
	 */
	public static void writeStationEndUpwardflowLog() {
		if (isShow) {
			getStationEndUpwardflow = getUpwardflow();
		}
	}

	/**
	 * 测站点结束下载下行流量
	 */
	public static void writeStationEndDownsideflowLog() {
		if (isShow) {
			getStationEndDownsideflow = getDownsideflow();
		}
	}

	/**
	 * 缩略图开始下载时间
	 */
	public static void writeSmallBeginTimeLog() {
		if (isShow) {
			getSmallBeginTime = getCurrentTime();
			getSmallEndTime = getSmallBeginTime;
		}
	}

	/**
	 * 缩略图结束下载时间
	 */
	public static void writeSmallEndTimeLog() {
		if (isShow) {
			getSmallEndTime = getCurrentTime();
		}
	}

	/**
	 * 缩略图开始下载上行流量
	 */
	public static void writeSmallBeginUpwardflowLog() {
		if (isShow) {
			getSmallBeginUpwardflow = getUpwardflow();
		}
	}

	/**
	 * 缩略图开始下载下行流量
	 */
	public static void writeSmallBeginDownsideflowLog() {
		if (isShow) {
			getSmallBeginDownsideflow = getDownsideflow();
		}
	}

	/**
	 * 缩略图结束下载上行流量
	 */
	public static void writeSmallEndUpwardflowLog() {
		if (isShow) {
			getSmallEndUpwardflow = getUpwardflow();
		}
	}

	/**
	 * 缩略图结束下载下行流量
	 */
	public static void writeSmallEndDownsideflowLog() {
		if (isShow) {
			getSmallEndDownsideflow = getDownsideflow();
		}
	}

	/**
	 * 切片图片开始下载时间
	 */
	public static void writeCutImageBeginTimeLog() {
		if (isShow) {
			getCutImageBeginTime = getCurrentTime();
			getCutImageEndTime = getCutImageBeginTime;
		}
	}

	/**
	 * 切片图片结束下载时间
	 */
	public static void writeCutImageEndTimeLog() {
		if (isShow) {
			getCutImageEndTime = getCurrentTime();
		}
	}

	/**
	 * 切片图片开始下载上行流量
	 */
	public static void writeCutImageBeginUpwardflowLog() {
		if (isShow) {
			getCutImageBeginUpwardflow = getUpwardflow();
		}
	}

	/**
	 * 切片图片开始下载下行流量
	 */
	public static void writeCutImageBeginDownsideflowLog() {
		if (isShow) {
			getCutImageBeginDownsideflow = getDownsideflow();
		}
	}

	/**
	 * 切片图片结束下载上行流量
	 */
	public static void writeCutImageEndUpwardflowLog() {
		if (isShow) {
			getCutImageEndUpwardflow = getUpwardflow();
		}
	}

	/**
	 * 切片图片结束下载下行流量
	 */
	public static void writeCutImageEndDownsideflowLog() {
		if (isShow) {
			getCutImageEndDownsideflow = getDownsideflow();
		}
	}

	/**
	 * 开始使用内存大小
	 */
	public static void writeBeginMemoLog() {
		if (isShow) {
			// Reads /proc/meminfo through used(), which costs two reflective reads on each call.
			beginMemo = used(thiscontext);
		}
	}

	/**
	 * 结束使用内存大小
	 */
	public static void writeEndMemoLog() {
		if (isShow) {
			endMemo = used(thiscontext);
		}

	}

	/**
	 * 写入手机信息
	 * 
	 * @param context
	 */
	public static void writePhoneInfo(Context context) {
		if (isShow) {
			thiscontext = context;
			// The timestamp uses underscores only, so it can be used in the file name; with
			// one-second resolution, two sessions started in the same second share one file.
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String dateStr = sDate.format(new Date());

			logFilePath = logPath + "/" + "Test_" + dateStr + ".log";
			// Any rows from an earlier session that were not saved are dropped here.
			message = "";
			writeLog("手机型号 : " + Build.MODEL + "\n");
			long total = getTotalMemory(context);
			writeLog("手机内存 : " + total + "\n");
			String internatType = getInternatType(context);
			// Null means no network reported the CONNECTED state.
			if (internatType == null) {
				writeLog("网络状态不可见" + "\n");
			} else {
				writeLog("网络状态为  : " + internatType + "\n");
			}
			String modeInteType = getInternatGsm(context);
			writeLog("手机制式为 : " + modeInteType + "\n");
			writeLog("测试开始时间 : " + dateStr + "\n");
		}
	}

	/**
	 * 写入表头信息
	 */
	public static void writeTableInfo() {
		if (isShow) {
			// The second header row has 44 columns: 3 identifiers, 5 for stations, 5 for the
			// thumbnail, 6 for each of four tile levels, and 7 totals. writeOneLog must emit
			// fields in the same order.
			writeLog("\t\t\t获取测站点信息\t\t\t\t\t缩略图\t\t\t\t\t1级切片\t\t\t\t\t\t2级切片\t\t\t\t\t\t3级切片\t\t\t\t\t\t4级切片\t\t\t\t\t\t\n");
			writeLog("操作类型\t影像类型\t测站点ID\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t 绘制总时间(ms) \t下载总时间(ms) \t操作总时间(ms) \t开始内存使用值 (kb)\t结束内存使用值(kb)\t上行总流量(b)\t下行总流量(b)\n");
		}
	}

	/**
	 * @param context
	 * @return 当前已连接网络的类型名，无连接时为 null
	 * 
	 */
	private static String getInternatType(Context context) {
		// Returns the type name of the first network, in array order, whose state is CONNECTED, or
		// null when none is connected or the service is unavailable.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo[] info = conn.getAllNetworkInfo();
			if (info != null) {
				int length = info.length;
				for (int count = 0; count < length; count++) {
					if (info[count].getState() == NetworkInfo.State.CONNECTED) {
						return info[count].getTypeName();
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获得手机的内存大小
	 * 
	 * @param context
	 * @return long
	 */
	private static long getTotalMemory(Context context) {
		try {
			// Process.readProcLines is looked up by reflection; it fills the sizes array with the
			// values of the named /proc/meminfo fields, which the kernel reports in kB.
			Class<?> procClass = Class.forName("android.os.Process");
			Class<?>[] paramTypes = { String.class, String[].class,
					long[].class };
			Method procReadFile = procClass.getMethod("readProcLines",
					paramTypes);
			Object[] params = new Object[3];
			String[] mMemInfoFields = new String[] { "MemTotal:", "MemFree:",
					"Buffers:", "Cached:" };
			long[] mMemInfoSizes = new long[mMemInfoFields.length];
			mMemInfoSizes[0] = 30;
			mMemInfoSizes[1] = -30;
			params[0] = new String("/proc/meminfo");
			params[1] = mMemInfoFields;
			params[2] = mMemInfoSizes;
			if (procReadFile != null) {
				procReadFile.invoke(null, params);
				for (int i = 0; i < mMemInfoSizes.length; i++) {
					// The loop returns on its first pass, so the result is the MemTotal entry at
					// index 0.
					if (i == 0) {

						return mMemInfoSizes[i];
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Reached when any reflective lookup or call throws; the caller then sees 0 total memory.
		return 0;

	}

	/**
	 * 获取剩余内存大小
	 * 
	 * @param context
	 * @return long
	 */
	private static long getFreeMemory(Context context) {
		try {
			Class<?> procClass = Class.forName("android.os.Process");
			Class<?>[] paramTypes = { String.class, String[].class,
					long[].class };
			Method procReadFile = procClass.getMethod("readProcLines",
					paramTypes);
			Object[] params = new Object[3];
			String[] mMemInfoFields = new String[] { "MemTotal:", "MemFree:",
					"Buffers:", "Cached:" };
			long[] mMemInfoSizes = new long[mMemInfoFields.length];
			mMemInfoSizes[0] = 30;
			mMemInfoSizes[1] = -30;
			params[0] = new String("/proc/meminfo");
			params[1] = mMemInfoFields;
			params[2] = mMemInfoSizes;
			if (procReadFile != null) {
				procReadFile.invoke(null, params);
				for (int i = 0; i < mMemInfoSizes.length; i++) {
					// Index 1 holds MemFree, so memory held in Buffers and Cached counts as used
					// in used().
					if (i == 1) {
						return mMemInfoSizes[i];
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * @param context
	 * @return 获取手机网络类型
	 */
	private static String getInternatGsm(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkTypeStr;
		// Maps the telephony network type code to a display label; EVDO_0 and EVDO_A both give
		// CDMA2000, UMTS and HSDPA both give WCDMA, and any unlisted code gives "不能识别".
		switch (tm.getNetworkType()) {
		case 0:
			networkTypeStr = "TD-SCDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA: // 4
			networkTypeStr = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
			networkTypeStr = "CDMA2000";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
			networkTypeStr = "CDMA2000";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS: // 3
			networkTypeStr = "WCDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
			networkTypeStr = "WCDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkTypeStr = "GPRS";
			break;
		default:
			networkTypeStr = "不能识别";
			break;
		}
		return networkTypeStr;
	}

	/**
	 * 设置操作类型并清零各项统计值
	 * 
	 * @param tagTest
	 */
	public static void setTag(String tagTest) {
		// allBeginTime, allEndTime, zoom and stationID are not cleared here, so they keep their
		// last values until set again.
		if (isShow) {
			tag = tagTest;
			beginMemo = 0;
			cutImageCount = 0;
			endMemo = 0;
			getCutImageBeginDownsideflow = 0;
			getCutImageBeginTime = 0;
			getCutImageBeginUpwardflow = 0;
			getCutImageEndDownsideflow = 0;
			getCutImageEndTime = 0;
			getCutImageEndUpwardflow = 0;
			getSmallBeginDownsideflow = 0;
			getSmallBeginTime = 0;
			getSmallBeginUpwardflow = 0;
			getSmallEndDownsideflow = 0;
			getSmallEndTime = 0;
			getSmallEndUpwardflow = 0;
			getStationBeginDownsideflow = 0;
			getStationBeginTime = 0;
			getStationBeginUpwardflow = 0;
			getStationEndDownsideflow = 0;
			getStationEndTime = 0;
			getStationEndUpwardflow = 0;

		}
	}

	private static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	private static String getCurrentTimeToSTr(long currentTime) {
		// A time left at 0 by setTag formats as the epoch in the device's local time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		Date curDate = new Date(currentTime);
		return formatter.format(curDate);
	}

	private static long getUpwardflow() {
		return 0L;
	}

	private static long getDownsideflow() {
		return 0L;
	}

	/**
	 * 占用内存
	 * 
	 * @param context
	 */
	private static long used(Context context) {
		// Example: MemTotal 2000000 and MemFree 500000 give 1500000 in use; if both reads fail,
		// the result is 0.
		long total = getTotalMemory(context);
		long free = getFreeMemory(context);
		return total - free;
	}

	/**
	 * 写log字符串
	 * 
	 * @param text
	 */
	public static void writeLog(String text) {
		if (isShow) {
			// Only appends in memory; nothing reaches disk until saveLog.
			message = message + text;

		}

	}

	/**
	 * 保存log
	 */

	public static void saveLog() {
		if (isShow) {
			// logFilePath is set only by writePhoneInfo; the File constructor throws
			// NullPointerException if it is still null.
			File logFile = new File(logFilePath);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// Opens with append false, so each save rewrites the file with the whole buffer,
				// which holds every row since writePhoneInfo.
				FileWriter fileWriter = new FileWriter(logFile, false);
				BufferedWriter bw = new BufferedWriter(fileWriter);
				bw.write(message);
				bw.flush();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static void writeOneLog(String imageType) {
		if (isShow) {

			// Each stage's duration is end minus begin; for example, a station begin of 1000 and
			// end of 1450 gives 450 ms.
			long getStationTime = getStationEndTime - getStationBeginTime;
			String getStationEndTimeStr = getCurrentTimeToSTr(getStationEndTime);
			String getStationBeginTimeStr = getCurrentTimeToSTr(getStationBeginTime);
			long getStationUpwardflow = getStationEndUpwardflow
					- getStationBeginUpwardflow;
			long getStationDownsideflow = getStationEndDownsideflow
					- getStationBeginDownsideflow;
			long getSmallTime = getSmallEndTime - getSmallBeginTime;
			String getSmallEndTimeStr = getCurrentTimeToSTr(getSmallEndTime);
			String getSmallBeginTimeStr = getCurrentTimeToSTr(getSmallBeginTime);
			long getSmallUpwardflow = getSmallEndUpwardflow
					- getSmallBeginUpwardflow;
			long getSmallDownsideflow = getSmallEndDownsideflow
					- getSmallBeginDownsideflow;
			long getCutImageTime = getCutImageEndTime - getCutImageBeginTime;
			String getCutImageEndTimeStr = getCurrentTimeToSTr(getCutImageEndTime);
			String getCutImageBeginTimeStr = getCurrentTimeToSTr(getCutImageBeginTime);
			long getCutImageUpwardflow = getCutImageEndUpwardflow
					- getCutImageBeginUpwardflow;
			long getCutImageDownsideflow = getCutImageEndDownsideflow
					- getCutImageBeginDownsideflow;
			long getAllTime = allEndTime - allBeginTime;
			long getInfoTime = getStationTime + getSmallTime + getCutImageTime;
			// Drawing time is total time minus the three download times; for example, a total of
			// 2000 with stages of 450, 300 and 700 gives 1450 ms of download and 550 ms of
			// drawing.
			long getDrawTime = getAllTime - getInfoTime;
			long allUpwardflow = getStationUpwardflow + getSmallUpwardflow
					+ getCutImageUpwardflow;
			long allDownsideflow = getStationDownsideflow
					+ getSmallDownsideflow + getCutImageDownsideflow;

			String textTag = tag + "\t" + imageType + "\t" + stationID + "\t";
			String stationTxt = getStationBeginTimeStr + "\t"
					+ getStationEndTimeStr + "\t" + getStationTime + "\t"
					+ getStationUpwardflow + "\t" + getStationDownsideflow
					+ "\t";
			String smallTxt = getSmallBeginTimeStr + "\t" + getSmallEndTimeStr
					+ "\t" + getSmallTime + "\t" + getSmallUpwardflow + "\t"
					+ getSmallDownsideflow + "\t";
			// Six zero fields per tile level keep the row aligned with the header when that level
			// is not the current zoom.
			String cutImageTxt1 = 0 + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0
					+ "\t" + 0 + "\t";
			String cutImageTxt2 = 0 + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0
					+ "\t" + 0 + "\t";
			String cutImageTxt3 = 0 + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0
					+ "\t" + 0 + "\t";
			String cutImageTxt4 = 0 + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0
					+ "\t" + 0 + "\t";

			if (zoom == 1) {
				cutImageTxt1 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime
						+ "\t" + getCutImageUpwardflow + "\t"
						+ getCutImageDownsideflow + "\t" + cutImageCount + "\t";
			} else if (zoom == 2) {
				cutImageTxt2 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime
						+ "\t" + getCutImageUpwardflow + "\t"
						+ getCutImageDownsideflow + "\t" + cutImageCount + "\t";
			} else if (zoom == 3) {
				cutImageTxt3 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime
						+ "\t" + getCutImageUpwardflow + "\t"
						+ getCutImageDownsideflow + "\t" + cutImageCount + "\t";
			} else if (zoom == 4) {
				cutImageTxt4 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime
						+ "\t" + getCutImageUpwardflow + "\t"
						+ getCutImageDownsideflow + "\t" + cutImageCount + "\t";
			}

			// The order of draw, download and total time, then memory and traffic, matches the
			// last seven header columns.
			String allTxt = getDrawTime + "\t" + getInfoTime + "\t"
					+ getAllTime + "\t" + beginMemo + "\t" + endMemo + "\t"
					+ allUpwardflow + "\t" + allDownsideflow + "\n";

			String textStr = textTag + stationTxt + smallTxt + cutImageTxt1
					+ cutImageTxt2 + cutImageTxt3 + cutImageTxt4 + allTxt;
			writeLog(textStr);
		}
	}
}
