/*
 * Coordinates background downloads for a TrueVisionOnline view on one fixed pool of three threads.
 * initManager must run first, since it creates the lists that addDownSmallImage and the tile code
 * fill. Small-image tasks are queued, then submitted together by beginToDownSmallImage.
 * beginToDwonCutImage works out which visible tiles at the view's zoom are not yet in
 * partImageList and starts workers for them. The public cancelDownThread flag is shared with the
 * tasks; killAllThread sets it and drops open HTTP connections, and clearPicDownManager shuts the
 * pool and releases the view.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Rect;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Image.ImageRowCol;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.RectAnaysisManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PicDownManager {

	ArrayList<ThreadDownSmallImage> threadDownSmallImageList;

	ArrayList<ThreadDwonCutImage> threadDwonCutImageList;

	/**
	 * Number of tile workers started per beginToDwonCutImage call. With the three-thread pool, at
	 * most three run at once and the rest wait in the pool queue.
	 */
	private int maxThreadCount = 4;

	public int threadConut = 0;

	/**
	 * ThreadDownSmallImage reads this before each step and stops caching and delivering results
	 * once it is true.
	 */
	public boolean cancelDownThread=false;

	public TrueVisionOnline thisView;

	private ThreadPoolExecutor ex;
	
	public ArrayList<ImageRowCol> partImageList = new ArrayList<ImageRowCol>();

	/**
	 * Tiles chosen by beginToDwonCutImage for download; replaced with a fresh stack on each call.
	 */
	Stack<ImageRowCol> needToImageList = new Stack<ImageRowCol>();

	public PicDownManager(TrueVisionOnline theView) {
		cancelDownThread = false;
		this.thisView = theView;
		ex = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	}

	/**
	 * 初始化线程下载管理
	 */
	public void initManager() {
		partImageList = new ArrayList<ImageRowCol>();
		needToImageList = new Stack<ImageRowCol>();
		cancelDownThread = false;

		threadDownSmallImageList = new ArrayList<ThreadDownSmallImage>();
		
		threadDwonCutImageList=new ArrayList<ThreadDwonCutImage>();
	}

	/**
	 * 清空整个线程管理器的引用
	 */
	public void clearPicDownManager(){
		// After shutdown the pool rejects further execute calls, and thisView is null, which later
		// calls dereference.
		ex.shutdown();
		thisView=null;
	}
	
	/**
	 * 将待下载的数据，补充进需要下载的数据中去
	 */
	public void addDownSmallImage(String imageID, int imageTag) {
		ThreadDownSmallImage threadDownSmallImage = new ThreadDownSmallImage(imageID, imageTag, this);
		// Tasks are only queued here; nothing runs until beginToDownSmallImage.
		// threadDownSmallImageList stays null until initManager has run.
		if (threadDownSmallImageList.contains(threadDownSmallImage) == false) {
			threadDownSmallImageList.add(threadDownSmallImage);
		}

	}

	/**
	 * 获取序列点数据，用以显示点位之间的关系
	 * 
	 * @param stationID
	 * @param step
	 */
	public void beginDownStationList(final String stationID, final int step) {
		class GetStationListThread extends Thread {

			@Override
			public void run() {

				ArrayList<StationInfoEx> stationList = null;
				try {
					stationList = LDViewManager.getStationSequence(stationID, step, DataTypeEnum.onLine_Type);
				} catch (TrueMapException e) {
					e.printStackTrace();
				}

				// If the lookup throws, stationList stays null and the view receives null.
				thisView.setStationList(stationList);
			}

		}
		GetStationListThread getStationListThread = new GetStationListThread();
		try {
			ex.execute(getStationListThread);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 开始执行所有小图下载线程
	 */
	public void beginToDownSmallImage() {
		ThreadDownSmallImage threadDownSmallImage;
		int threadSize = threadDownSmallImageList.size();
		for (int i = 0; i < threadSize; i++) {
			threadDownSmallImage = threadDownSmallImageList.get(i);
			try {
				// A rejected execute is caught and printed per task, so the remaining tasks are
				// still attempted.
				ex.execute(threadDownSmallImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 这个方法是用于根据当前的图像显示的大小，需要下载的图像的大小来确定，下载的图像的行列值
	 */
	public void beginToDwonCutImage() throws TrueMapException {
		cancelDownThread=false;
		int zoom = thisView.getZoom();   //得到当前图片的放大值
		needToImageList = new Stack<ImageRowCol>();//初始化一个stack集合
		int maxZoom = GetInfoHelper.getMaxZoom(thisView.getImageType()); //得到对应图片类型的最大放大倍数
		// k is the downscale factor of this zoom against the maximum. For example, maxZoom 3 and
		// zoom 1 give k = 4, so a 4096-pixel-wide image with 256-pixel tiles needs m = 4096 / 4 /
		// 256 = 4 columns.
		int k = (int) Math.pow(2, maxZoom - zoom);	//当前层级的图片规格
		int m, n;//当前层级图片的行列值
		int imagePixWith = 0;//图片规格的的宽度
		int imagePixHeight = 0;//图片规格的高度
		int imagePartWhith = ConfigureUtils.imagePixPart.getWidth(); //每个图片槽的宽
		int imagePartHeight = ConfigureUtils.imagePixPart.getHeight(); //每个图片槽的高
		if (thisView.getImageType() == ImageTypeEnum.oneDMI_Type) {
			imagePixWith = ConfigureUtils.imagePixOri.getWidth();
			imagePixHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (thisView.getImageType() == ImageTypeEnum.splitJointDMI_Type) {
			imagePixWith = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		m = imagePixWith / k / imagePartWhith;
		n = imagePixHeight / k / imagePartHeight;
		if (imagePixWith % imagePartWhith != 0) {
			m++;
		}
		if (imagePixHeight % imagePartHeight != 0) {
			n++;
		}
		// 这个是遍历上面所得到的图片规格的行列值，来确定哪个图片槽是还没有下载的，确保下载的和执行的多线程的同步，防止下载重复的槽
		// 确保当前zoom下的所有的行列值对应的图片槽有没有被下载
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				boolean isBeDown = false;
				// 先确定需要的这个槽在已经下载到内存中存在的槽
				int partListSize=partImageList.size();
				for (int partIndex=0;partIndex<partListSize;partIndex++){
					ImageRowCol imageRowCol=partImageList.get(partIndex);
					String imageID = thisView.getImageID();
					if (imageRowCol.getCol() == j
							&& imageRowCol.getRow() == i
							&& imageRowCol.getZoom() == zoom
							&& imageRowCol.getImageID() == imageID) { // 判断当前切片是否已经在内存中
						isBeDown = true;
						break;
					}
					
				}
				if (!isBeDown){
					Rect thisRect = RectAnaysisManager.CurrentViewRect(thisView, i, j); //遍历得到对应的矩形
					Rect parent = new Rect(thisView.getLeft(), thisView.getTop(), thisView.getRight(),
							thisView.getBottom()); //得到当前显示控件的对应的矩形
					if (RectAnaysisManager.IsIntersect(parent, thisRect)) {  //判断两个矩形是否相交
						ImageRowCol imageRowCol = new ImageRowCol(thisView.getContext());
						// If getImageID throws, the tile keeps this initial ID value.
						String imageID = ";";
						try {
							imageID = thisView.getImageID(); //得到这次下载的槽对应的图片id
						} catch (TrueMapException e) {
							e.printStackTrace();
						}
						imageRowCol.setRow(i);
						imageRowCol.setCol(j);
						imageRowCol.setZoom(zoom);
						imageRowCol.setImageID(imageID);
						needToImageList.add(imageRowCol);
					}
				}
			}
		}
		
		threadDwonCutImageList=new ArrayList<ThreadDwonCutImage>();
		// Workers start only when at least one tile is missing; each worker is given the view and
		// this manager.
		if (needToImageList!=null && needToImageList.size()!=0){
			for (int i=0;i<maxThreadCount;i++){
				ThreadDwonCutImage cutThread= new ThreadDwonCutImage(thisView,this);
				threadDwonCutImageList.add(cutThread);
				// This call is not wrapped in try/catch, so a rejected execute propagates to the
				// caller.
				ex.execute(cutThread);
			}
		}
	}
	/**
	 * 此方法用于结束执行的的所有下载的线程
	 */
	public void killAllThread(){
		// Sets the shared cancel flag first. It then disconnects every connection in
		// GetInfoByHttp.connectList after cutting its connect and read timeouts to 1 ms, and
		// finally gives connectList a new empty list.
		cancelDownThread = true;
		ArrayList<HttpURLConnection> connectList = GetInfoByHttp.connectList; //调用存放所有http连接器的集合
		if (connectList != null) {
			// 关闭所有http请求
			HttpURLConnection newHttpURLConnection;
			int connectListSize = connectList.size();
			for (int i = 0; i < connectListSize; i++) {
				newHttpURLConnection = connectList.get(i);
				newHttpURLConnection.setConnectTimeout(1);
				newHttpURLConnection.setReadTimeout(1);
				newHttpURLConnection.disconnect();
			}
		}
		// 清空存放http连接器的集合
		GetInfoByHttp.connectList.clear();
		GetInfoByHttp.connectList = null;
		GetInfoByHttp.connectList = new ArrayList<HttpURLConnection>();
	}
}
