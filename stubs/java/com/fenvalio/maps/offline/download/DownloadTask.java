/*
 * 替身：地图SDK内部的离线地图包下载任务 DownloadTask（原SDK的jar不可得）。
 * 只有调用方 TOfflineMapInfo 用到的字段和方法。
 */
package com.fenvalio.maps.offline.download;

/**
 * 离线地图包下载任务
 */
public class DownloadTask {

	/**
	 * 下载状态
	 */
	public enum TaskStatus {
		STATUS_WAIT, STATUS_LOADING, STATUS_PAUSE, STATUS_DONE
	}

	public String city;
	public long size;
	public int type;
	public String version;
	public String filePath;
	public long downloadedSize;
	TaskStatus status = TaskStatus.STATUS_WAIT;
	String url;

	public TaskStatus getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
