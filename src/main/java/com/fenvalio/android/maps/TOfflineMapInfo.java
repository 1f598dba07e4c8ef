/*
 * Holds the description of one offline map package: city, size, type, version, level, center, file
 * path, download URL, temp path and download progress. Each of the three package-private
 * constructors fills it from a different source: a local city record with its package item, a
 * remote package description, or a download task. Later city-record values overwrite those taken
 * from the remote or task source. Getters only read the fields; no setters are shown.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.GeoPointUtil;
import com.fenvalio.maps.offline.download.DownloadTask.TaskStatus;

/**
 * 离线地图信息类
 * 
 * 
 */
public class TOfflineMapInfo {

	private String city = null;
	private int size = 0;
	private int version = 0;
	private int type = 0;
	/**
	 * Stays at (0, 0) only when the download-task constructor gets a null city record.
	 */
	private GeoPoint center = new GeoPoint(0, 0);
	private String filePath = null;
	
	private int downloadedSize = 0;
	/**
	 * Uses the codes 1 downloading, 2 paused, 3 finished; the local-record constructor leaves it
	 * at 0.
	 */
	private int state = 0;
	private String downloadUrl = null;
	
	private String tempPath = null;
	
	private int level;
	
	/**
	 * 创建离线地图信息对象,对象的数据填充自底图信息和地图包文件描述
	 */
	TOfflineMapInfo(com.fenvalio.maps.offline.data.CityInfo cityInfo, com.fenvalio.maps.offline.data.MapPackageItem item) {

		this.city = cityInfo.name;
		this.level = cityInfo.level;
		this.center = cityInfo.center;
		
		// A size above Integer.MAX_VALUE does not survive this narrowing cast intact.
		this.size = (int)item.size;
		this.type = item.type;
		this.version = Integer.valueOf(item.version);
		this.filePath = item.filePath;
	}

	/**
	 * 创建离线地图信息对象,对象的数据填充自离线地图包下载文件描述
	 */
	TOfflineMapInfo(com.fenvalio.maps.offline.remote.RemoteMapPackage info, com.fenvalio.maps.offline.data.CityInfo cityInfo, com.fenvalio.maps.offline.data.MapPackageItem item,
			String tempPath) {

		this.city = info.city;
		this.size = (int)info.size;
		this.type = info.type;
		this.level = info.level;
		this.center = GeoPointUtil.toGeoPoint(info.center);
		this.downloadUrl = info.url;
		this.version = Integer.valueOf(info.version);

		// A package built from a remote description is always reported as finished (3).
		this.state = 3;

		// The local city record, when present, replaces the level and center taken from the remote
		// description.
		if (cityInfo != null) {
			this.level = cityInfo.level;
			this.center = cityInfo.center;
		}
		
		// From the local item only the file path is kept; size, type and version stay as the
		// remote description gave them.
		if (item != null) {

			this.filePath = item.filePath;
			int version = Integer.valueOf(item.version).intValue();
		}
		
		this.tempPath = tempPath;
	}

	/**
	 * 创建离线地图信息对象,对象的数据填充自下载任务信息类
	 */
	TOfflineMapInfo(com.fenvalio.maps.offline.download.DownloadTask taskInfo, com.fenvalio.maps.offline.data.CityInfo cityInfo, com.fenvalio.maps.offline.data.MapPackageItem item) {

		this.city = taskInfo.city;
		this.size = (int)taskInfo.size;
		this.type = taskInfo.type;
		this.version = Integer.valueOf(taskInfo.version);
		this.filePath = taskInfo.filePath;
		
		this.downloadedSize = (int)taskInfo.downloadedSize;
		// The task's enum status is folded into the same 1/2/3 codes that getState documents.
		this.state = convertStatus(taskInfo.getStatus());
		this.downloadUrl =taskInfo.getUrl();
		
		if (cityInfo != null) {
			this.level = cityInfo.level;
			this.center = cityInfo.center;
		}
	}

	/**
	 * Maps loading to 1, pause and wait both to 2, and done or any other value to 3; a null status
	 * makes the switch throw NullPointerException.
	 */
	private int convertStatus(TaskStatus status) {

		int intStatus;

		switch (status) {
		case STATUS_LOADING:
			intStatus = 1;//DOWNLOADING
			break;
		case STATUS_PAUSE:
			intStatus = 2;//PAUSED
			break;
		case STATUS_DONE:
			intStatus = 3;//FINISHED
			break;
		case STATUS_WAIT:
			intStatus = 2;//PAUSED
			break;
		default:
			intStatus = 3;//FINISHED
		}

		return intStatus;
	}

	/**
	 * The level range 1 to 16 is fixed and does not depend on this package.
	 */
	public int getMaxLevel() {

		return 16;
	}

	public int getMinLevel() {

		return 1;
	}

	/**
	 * 获取离线地图中心点
	 */
	public GeoPoint getCenter() {

		return this.center;
	}

	/**
	 * 获取离线地图类型
	 */
	public int getType() {

		return this.type;
	}

	/**
	 * 获取离线地图级别
	 */
	public int getLevel() {

		return this.level;
	}

	/**
	 * 获取城市名称
	 */
	public String getCity() {

		return this.city;
	}

	/**
	 * 获取离线地图版本号
	 */
	public int getVersion() {

		return this.version;
	}

	/**
	 * 获取离线地图文件的保存路径
	 */
	String getFilePath() {

		return this.filePath;
	}

	/**
	 * 获取离线地图文件的文件大小(字节)
	 */
	public int getSize() {

		return this.size;
	}
	
	/**
	 * 获取离线地图文件的下载地址
	 */
	 String getDownloadUrl() {
		
		return this.downloadUrl;
	}
	 
	String getTempPath() {
		
		return this.tempPath;
	}
	 
	/**
	 * 获取离线地图文件已下载的大小,单位字节
	 */
	public int getDownloadedSize() {
		
		return this.downloadedSize;
	}
	
	/**
	 * 获取离线地图文件下载状态:
	 * 1 下载中<br>
	 * 2 暂停<br>
	 * 3 已完成<br>
	 */
	public int getState() {
		
		return this.state;
	}
	
}
