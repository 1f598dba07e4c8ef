/*
 * Hosts a panorama surface view and drives the loading of one station's panorama at a time.
 * Callers find a station by longitude/latitude or image ID through LDViewManager. startPanorama
 * records the image and station and asks the view to clear its tiles. The load continues in
 * clearTileComplete, which sets the zero-level texture and starts tiling. tileLoadComplete then
 * fetches neighbouring stations on a background thread so the view can draw arrows. ldParamanoInit
 * must run first, because it creates the surface view that most methods dereference.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.panorama.io.panoramaDataIO;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 全景demo中主要涉及类
 */
public class LDPanorama extends FrameLayout implements
		View.OnClickListener,
		PLSurfaceView.clkArrowsLinstener, PLSurfaceView.tileLinstener,
		PLSurfaceView.yawMange {

	// 当前图像ID
	private String curImageID;
	// 当前站点
	private StationInfoEx currentStation;
	// 全景管理器
	private LDViewManager ldViewManager;
	// 全景基础surfaceview
	private PLSurfaceView mPSV = null;
	// 无图片视图
	private ImageView mNoImgTip = null;
	/**
	 * Created once by initNoImgView with black text on a white background.
	 */
	private TextView mTVTest = null;
	// 默认相机ID
	private static final String cameraID = "X";
	// 缺省数据类型
	private static final int dateTypeInDB=4;
	/**
	 * Static, so the data source mode is shared by every instance. It is set by ldParamanoInit or
	 * setCurrentMode and passed to the station lookups.
	 */
	public static int mCurrent_Mode = DataTypeEnum.offLine_Type;

	/**
	 * Static and shared by all instances. startPanorama sets it false, and a failed zero-level
	 * load or tileLoadComplete sets it true again. While it is false, any new startPanorama call
	 * is dropped.
	 */
	public static boolean bIsPanoOprEnd = true;// 全景操作是否完成
	private ImageStateListener imageStateListener = null;// 图片状态监听者
	public boolean mbIsClkArrows = false;
	private Context mContext;

	/**
	 * Only stores the context; the surface view is not built until ldParamanoInit or reloadView.
	 */
	public LDPanorama(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public LDPanorama(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Needs mPSV, so it must be called after ldParamanoInit.
	 */
	public void setOnlistenerGLSurface(PanoramaRenderer.GLSurfaceViewLinstener listen)
	{
		mPSV.setOnlistenerGLSurface(listen);
	}

	/**
	 * 
	 * 全景类初始化接口
	 * 
	 * */
	public void ldParamanoInit(String dataPath, int datasource) {
		// Builds the surface view first, since the later state belongs to it.
		initView();
		initNoImgView();
		// The same path is given to both offline image readers.
		panoramaDataIO.setOffLineImgPath(dataPath);
		GetLocalImage.mStrDataBasePath = dataPath;

		this.ldViewManager = new LDViewManager();
		
		// Non-null empty station until a lookup replaces it.
		currentStation = new StationInfoEx();

		mCurrent_Mode = datasource;
	}

	/**
	 * Rebuilds only the surface view; the image is reloaded by onResume or resetImg, not here.
	 */
	public void reloadView()
	{
		initView();
	}
	private void initView() {
		if (null != mPSV) {
			// Ends the old view's tile task and wakes any thread waiting on the shared lock so it
			// can observe the end before the view is dropped.
			mPSV.mTileGetStartRun.endThread();
			synchronized (TileGetStartRunable.lock) {
				TileGetStartRunable.lock.notify();
			}
			removeView(mPSV);
			mPSV.destroyDrawingCache();
			// The old view's thread pool is handed to the replacement instead of creating a new
			// one.
			ThreadPoolExecutor oriThreadPoolExecutor = mPSV
					.getThreadPoolExecutor();
			mPSV = new PLSurfaceView(mContext, null, oriThreadPoolExecutor);
		} else {
			mPSV = new PLSurfaceView(mContext, null);
		}
		FrameLayout.LayoutParams paramPSV = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.TOP);
		mPSV.setLayoutParams(paramPSV);
		addView(mPSV);

		// 设置方向箭头响应的事件
		mPSV.setOnClkArrowListen(this);

		// 设置清理瓦片复位的事件
		mPSV.setOnClearTileListen(this);

		// 设置yaw改变的事件
		mPSV.setOnYawChange(this);

		initNoImgView();
	}

	/**
	 * 
	 * 设置无图对象
	 * 
	 * */
	private void initNoImgView() {
		// Built lazily and kept across reloads; the bitmap is decoded from a classpath resource.
		if (mNoImgTip == null) {
			Bitmap NoImageBm = BitmapFactory.decodeStream(TrueVisionOffline.class
					.getResourceAsStream("/image/noimage.png"));
			mNoImgTip = new ImageView(mContext);
			mNoImgTip.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mNoImgTip.setImageBitmap(NoImageBm);
		}
		if (mTVTest == null) {
			mTVTest = new TextView(mContext);
			mTVTest.setTextColor(Color.parseColor("#000000"));
			mTVTest.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}
	
	public static void setCurrentMode(int mode) {
		mCurrent_Mode = mode;
	}

	/**
	 * 
	 * 清除瓦片、任务
	 * 
	 * @param
	 * @return void
	 */
	public void doClear() {
		mPSV.mTileGetStartRun.endThread();// 结束瓦片加载一系列任务
	}

	/**
	 * 
	 * 触发全景暂停事件
	 * 
	 * @param
	 * @return void
	 */
	public void onPause() {
		if (null != mPSV)
			mPSV.onPause();
	}

	/**
	 * 
	 * 触发全景恢复事件
	 * 
	 * @param
	 * @return void
	 */
	public void onResume() {
		if (null != mPSV) {
			mPSV.onResume();
			// Restarts the load of the remembered image, if there is one, on the fresh surface.
			resetImg();
			mPSV.requestRender();
		}
	}

	/**
	 * 
	 * 添加图片状态监听者
	 * 
	 * @param imageStateListener
	 *            （实现ImageStateListener接口即可）
	 * @return void
	 */
	public void setOnTouchViewClick(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;
	}

	/**
	 * 
	 * 添加触屏监听者
	 * 
	 * @param imageTouchListener
	 *            （实现ImageTouchListener接口即可）
	 * @return void
	 */
	public void setOnTouchViewClick(ImageTouchListener imageTouchListener) {
		// Receives a null touch whenever a tap misses every arrow (clkNoArrow).
		this.imageTouchListener = imageTouchListener;
	}

	/**
	 * 
	 * 点击事件监听者
	 * 
	 * @param v
	 * @return void
	 */
	public void onClick(View v) {

	}

	/**
	 * 
	 * 点查接口（相机ID缺省）
	 * 
	 * @param lon
	 * @param lat
	 * @param radius
	 * @param cameraID
	 * @param yaw
	 * @return void
	 */
	public void locImgByLonlat(double lon, double lat, double radius,
			String cameraID, double yaw) throws TrueMapException {
		// The listener hears about the new image ID before loading starts. If no station lies
		// within the radius, the no-image tip is shown and an exception is thrown.
		this.currentStation = LDViewManager.getStationInfoExByLonLat(lon, lat,
				radius,dateTypeInDB,mCurrent_Mode);
		if (currentStation.getStationId() != null) {
			// This overload looks up the image with the default camera constant; its cameraID and
			// yaw parameters do not reach any call.
			String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), LDPanorama.cameraID);
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			startPanorama(imageID, currentStation);
			showNoImgTip(false);
		} else {
			showNoImgTip(true);
			TrueMapException.throwNotFindStation();
		}
	}

	/**
	 * 
	 * 获取获取当前缩放比例
	 * 
	 * @param
	 * @return float
	 */
	public float getCurZoomScale() {
		return mPSV.getCurZoomScale();
	}

	/**
	 * Declared here but set by the second setOnTouchViewClick overload.
	 */
	private ImageTouchListener imageTouchListener = null;

	/**
	 * 
	 * 放大图像
	 */
	public void zoomIn() {
		mPSV.zoomIn();
	}

	/**
	 * 
	 * 缩小图像
	 */
	public void zoomOut() {
		mPSV.zoomOut();
	}

	/**
	 * 
	 * 启动瓦片加载 ,重置操作
	 * 
	 * @param imageID
	 *            图片ID
	 * @param stationInfoEx
	 *            当前的站点信息
	 */
	protected void startPanorama(String imageID, StationInfoEx stationInfoEx) {

		// Drops the request while an earlier load is still in progress, so curImageID cannot
		// change under a running load.
		if (bIsPanoOprEnd == true) // 判断上次操作是否完成，没完成不做任何操作
		{
			this.curImageID = imageID;
			this.currentStation = stationInfoEx;

			// Only requests clearing; the load continues when the view reports back through
			// clearTileComplete.
			mPSV.clearTile();// 清理瓦片的任务

			bIsPanoOprEnd = false; // 设置操作未完成
		}
	}

	/**
	 * 
	 * 实现 PLSurfaceView.tileLinstener.clearTileComplete 接口
	 */
	public void clearTileComplete() {
		// 瓦片清理完成后，进行箭头和背景图的绘制

		Bitmap bm;
		try {
			// Any failure while reading the level-0 image shows the tip and re-opens the gate, so
			// the next startPanorama is accepted.
			bm = panoramaDataIO.getZeroLevelImgById(curImageID);
			showNoImgTip(false);
		} catch (Exception e) {
			bIsPanoOprEnd = true;
			showNoImgTip(true);
			return;
		}

		// A null bitmap builds and immediately catches an exception just to print its stack trace,
		// then re-opens the gate without starting tiles.
		if (bm == null) {
			try {
				TrueMapException.throwNotFindStation();
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			bIsPanoOprEnd = true;
		} else {
			// The texture must be set before tiling starts on this image ID.
			mPSV.setZeroLevTexture(bm);
			// 执行清理瓦片完成后绘制背景操作
			mPSV.startTile(curImageID);
		}
	}

	/**
	 * 
	 * 清空当前站点信息
	 * 
	 * @param
	 * @return void
	 */
	public void clearStatInfo() {

		// After this, resetImg, and therefore onResume, no longer restarts any load.
		this.currentStation = null;

		this.curImageID = null;
	}

	/**
	 * 
	 * 复位图像，归零操作
	 * 
	 * @param
	 * @return void
	 */
	public void resetImg() {

		// Both values are needed to replay a load; if either is null, nothing happens.
		if ((currentStation != null) && (curImageID != null)) {
			startPanorama(curImageID, currentStation);
		}

	}

	/**
	 * 
	 * 点查接口（相机ID输入）
	 * 
	 * @param lon
	 * @param lat
	 * @param radius
	 * @param cameraID
	 * @return void
	 */
	public void locImgByLonlat(double lon, double lat, double radius,
			String cameraID) throws TrueMapException {
		this.currentStation = LDViewManager.getStationInfoExByLonLat(lon, lat,
				radius, dateTypeInDB, mCurrent_Mode);
		if (currentStation.getStationId() != null) {
			String imageID = LDViewManager.getImageIDByStationID(
					currentStation.getStationId(), cameraID);
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			startPanorama(imageID, currentStation);
			showNoImgTip(false);
		} else {
			showNoImgTip(true);
			TrueMapException.throwNotFindStation();
		}
	}

	/**
	 * 
	 * 添加或清除无图标志
	 * 
	 * @param value
	 * @return void
	 */
	public void showNoImgTip(boolean value) {
		if (null != mNoImgTip) {
			if (value) {
				// The parent check keeps addView from being called on a child that is already
				// attached, which Android rejects. The tip is sized to this layout's current size.
				if (mNoImgTip.getParent() != this) {
					mNoImgTip.setMinimumWidth(getWidth());
					mNoImgTip.setMinimumHeight(getHeight());
					addView(mNoImgTip);
					bringChildToFront(mNoImgTip);
					mNoImgTip.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNoImgTip.getParent() == this) {
					removeView(mNoImgTip);
				}
			}
		}
	}

	/**
	 * 
	 * 清空无图跟踪
	 * 
	 * @param
	 * @return void
	 */
	public void clearNoImg() {
		// Relies on mNoImgTip existing, so it must be called after ldParamanoInit.
		if (mNoImgTip.getParent() == this) {
			removeView(mNoImgTip);
		}
	}

	/**
	 * Resolves image to station to full station info, then follows the same notify, load and tip
	 * steps as the coordinate lookups. An unknown station shows the tip and throws.
	 */
	public void locImgByImgID(String imageID) throws TrueMapException {

		// 根据图像ID获取stationID
		String stationId = LDViewManager.getStationIDByImageID(imageID);
		// 通过stationid获取StationInfoEx
		currentStation = LDViewManager.getStationInfoExByStationId(stationId,
				mCurrent_Mode);

		if (currentStation.getStationId() != null) {

			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}

			startPanorama(imageID, currentStation);
			// 清除显示无数据信息
			showNoImgTip(false);
		} else {
			// 显示当前全景无数据
			showNoImgTip(true);
			TrueMapException.throwNotFindStation();
		}
	}

	public StationInfo getCurrentStation() throws TrueMapException {
		// Converts the remembered extended station into the public StationInfo form.
		return LDViewManager.getStationByStationEx(currentStation);
	}
	public StationInfo getCurrentStationJuction() throws TrueMapException {
		// Same conversion, but through the junction variant, which also takes the data mode.
		return LDViewManager.getStationByStationExJuction(currentStation,mCurrent_Mode);
	}
	public StationInfo getStationByID(String stationID) throws TrueMapException {

		// Independent of the current station; nothing is remembered or loaded.
		StationInfoEx station = LDViewManager.getStationInfoExByStationId(
				stationID, mCurrent_Mode);

		return LDViewManager.getStationByStationEx(station);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	// 当前站点的图像ID
	public String getImageID() throws TrueMapException {

		// Uses the current station with the default camera.
		return LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
	}

	// 根据stationID和相机ID获取图像ID
	public String getImgIDByStationID(String stationId, String cameraId)
			throws TrueMapException {

		// Builds the ID from the two strings without any station lookup.
		return StringAnlaysis.getImageID(stationId, cameraId);
	}

	/**
	 * 
	 * 根据经纬度获取站点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tolerance
	 *            容限
	 * @return StationInfo
	 */
	public StationInfo getStationByCoord(double longitude, double latitude,
			double tolerance) throws TrueMapException {

		StationInfoEx stationInfoEx;

		// Pure query: unlike locImgByLonlat, it neither changes currentStation nor loads an image.
		stationInfoEx = LDViewManager.getStationInfoExByLonLat(longitude,
				latitude, tolerance, dateTypeInDB, mCurrent_Mode);

		return LDViewManager.getStationByStationEx(stationInfoEx);
	}

	// 默认相机ID
	public String cameraID() {

		return cameraID;
	}

	//根据图像ID 获取Camera
	public String getCameraIDByImageID(String imageID) throws TrueMapException{
		return LDViewManager.getCameraIDByImageID(imageID);
	}
	
	//根据图像ID 获取站点ID
	public String getStationIDByImageID(String imageID) throws TrueMapException{
		return LDViewManager.getStationIDByImageID(imageID);
	}
	
	/**
	 * 
	 * 获取站点的相邻站点
	 * 
	 * @param none
	 * @return ArrayList<StationRelation> type of station relation
	 */
	public ArrayList<StationRelation> getStationRelationByStationEx()
			throws TrueMapException {

		// Neighbours of the remembered station, looked up in the current data mode.
		return LDViewManager.getStationRelationByStationEx(currentStation,mCurrent_Mode);
	}

	public void setYaw() {
		// The reported heading is view yaw plus station yaw; for example, a view yaw of 30 and a
		// station yaw of 90 report 120.
		float yaw = mPSV.getCurYaw();
		double carYaw = currentStation.getYaw();

		if (imageStateListener != null)
			imageStateListener.yawChanged(yaw + carYaw);
	}

	public float getCurYaw() {
		return mPSV.getCurYaw();
	}

	/**
	 * Clears the old arrows, maps the clicked station to its image with the default camera and
	 * loads it. Lookup failures are only printed.
	 */
	@Override
	public void clkArrow(String stationID) {
		// 清理箭头
		mPSV.clearArrows();

		Log.v("Nxt station", "\r\n\r\nID:" + stationID);

		try {
			String imageID = LDViewManager
					.getImageIDByStationID(stationID, cameraID);

			locImgByImgID(imageID);
		} catch (TrueMapException tme) {
			tme.printStackTrace();
		}
	}

	/**
	 * Called by the view with its yaw, which is offset by the station's yaw the same way setYaw
	 * does.
	 */
	@Override
	public void yawChanged(double yaw) {
		double carYaw = currentStation.getYaw();
		if (imageStateListener != null)
			imageStateListener.yawChanged(yaw + carYaw);
	}

	/**
	 * The relation lookup runs on a new thread so the callback returns quickly. The gate re-opens
	 * right away, before arrows are set. If the lookup fails, setArrows receives a null list.
	 */
	@Override
	public void tileLoadComplete() {
		// 执行箭头绘制
		class getArrowThread extends Thread {
			@Override
			public void run() {
				ArrayList<StationRelation> lstRelStation = null;
				try {
					lstRelStation = LDViewManager
							.getStationRelationByStationEx(currentStation,mCurrent_Mode);
				} catch (TrueMapException tme) {
					tme.printStackTrace();
				}
				mPSV.setArrows(lstRelStation, currentStation.getYaw());
			}
		}

		getArrowThread th = new getArrowThread();
		th.start();

		bIsPanoOprEnd = true;
	}

	/**
	 * Called by the view when a tap hits no arrow; the touch listener gets null.
	 */
	@Override
	public void clkNoArrow() {

		if (imageTouchListener != null) {
			imageTouchListener.imageTouch(null);
		}
	}

	/**
	 * Reports the view's current zoom scale to the state listener.
	 */
	@Override
	public void zoom() {
		if (imageStateListener != null) {
			imageStateListener.zoomScalseChanged(mPSV.getCurZoomScale());
		}
	}
}
