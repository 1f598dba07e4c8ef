/*
 * Shows street-level imagery from stations that each carry three cameras (left, middle, right),
 * with panning, zooming, markers and swipes between cameras. Each navigation entry point resets
 * drawing and download state through initBeforeSomeVal, then resolves a station either on a
 * background thread or synchronously. Results are posted to three Handlers, which call back into
 * this view's own ImageGetListener methods. getStationComplete finds the image ID and calls
 * getImage; getImage downloads the bitmap and posts to handlerGetSmallImage; that leads to
 * getSmallImageComplete, which queues the neighbouring cameras and notifies the outside listeners.
 * ldTVInit must run before any navigation, because it creates partImageList and sets the listener
 * the handlers forward to.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.FunctionaltestEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Enum.ZoomEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.PartImageArrayList;
import com.qualelin.TV.Image.SmallImage;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.OnLDMarkerManager;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The view is also its own ImageGetListener, touch listener and gesture listener. onTouch ends by
 * handing every event to mGestureDetector, so the single-tap, fling, long-press and down callbacks
 * below fire after the pan and pinch handling.
 */
public class TrueVisionOnline extends ViewGroup implements
		View.OnTouchListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, ImageGetListener {
	/**
	 * Set to this in ldTVInit and read for width and height in the zoom and bounds math, so those
	 * paths need ldTVInit to have run.
	 */
	private View thisView;

	/**
	 * Outside listener for camera, station and image results; it is notified after
	 * trueVisionGetListener in each completion callback.
	 */
	private ImageGetListener imageGetListener;
	private ImageTouchListener imageTouchListener;
	private ImageStateListener imageStateListener;
	/**
	 * Set to this view in ldTVInit; each Handler forwards only when it is non-null, so before
	 * ldTVInit background results are dropped.
	 */
	private ImageGetListener thisimageGetListener;

	private PicDownManager picDownManager;
	private ImageGetListener trueVisionGetListener;
	/**
	 * Last screen orientation seen by dispatchDraw; a different value there forces a refit of the
	 * image bounds.
	 */
	private int screenView = 1;
	/**
	 * Compared with == against the ImageTypeEnum constants in every size lookup, so it must hold
	 * one of those constant instances for the matching branch to run.
	 */
	private String imageType = ImageTypeEnum.oneDMI_Type;
	int dataSource = DataTypeEnum.onLine_Type;

	private String cameraID;
	/**
	 * Ordered digits of the allowed zoom levels; zoomIn and zoomOut step to the neighbouring
	 * character. With "01234" and zoom 2, zoomIn moves to 1 and zoomOut moves to 3.
	 */
	private String zoomNos = "01234";
	private int zoom = ZoomEnum.zoom_Level0;

	/**
	 * Tile list drawn over the small image; created in ldTVInit and cleared on each zoom change or
	 * navigation.
	 */
	private PartImageArrayList partImageList;

	/**
	 * Holds the left, middle and right camera bitmaps, plus the current, left-shown and
	 * right-shown bitmaps that getAllImageInCur picks from them.
	 */
	public SmallImage smallImage;
	private OnLDMarkerManager markerListManage;
	/** 当前摄像头在摄像头编号串中的索引 */
	public static int mImageIndex = 1;
	private GestureDetector mGestureDetector;
	/** 是否已有影像 */
	public boolean mIsHasImage = false;

	private StationInfoEx currentStation;

	boolean isShowBar = false;
	
	/**
	 * 无图像状态，显示无影像图片
	 */
	public static final int SHOW_IMG_STATUS_DEFAULT = 0;

	/**
	 * 开始搜索状态，显示进度条
	 */
	public static final int SHOW_IMG_STATUS_STARTSEARCHING = 1;
	/**
	 * 有标注数据，进度条隐藏，显示无影像图片
	 */
	public static final int SHOW_IMG_STATUS_HASSNOTATION = 2;

	/**
	 * 有站点，有影像，进度条隐藏，效果图正常显示
	 */
	public static final int SHOW_IMG_STATUS_HASSTATIONANDIMG = 3;

	/**
	 * 有站点，没有影像，进度条隐藏，显示无影像图片
	 */
	public static final int SHOW_IMG_STATUS_HASSTATIONANDNOIMG = 4;
	/**
	 * Added as the view's child in initProgressBar; dispatchDraw removes it once a bitmap is
	 * current and re-adds it while searching.
	 */
	ProgressBar newProgressBar;
	/**
	 * Picks which placeholder branch dispatchDraw runs when no bitmap is current.
	 */
	public int mShowImgProgress = SHOW_IMG_STATUS_DEFAULT;

	/**
	 * Created on the constructing thread, so handleMessage runs there. what 1 means the camera
	 * list loaded, and what 2 carries the TrueMapException in obj.
	 */
	private Handler handlerGetCameras = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (thisimageGetListener != null) {

					thisimageGetListener.getCamerasComplete(true, null);
				}
			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null) {
					thisimageGetListener.getCamerasComplete(false,
							newTrueMapException);
				}
			}

		}
	};

	/**
	 * what 1 marks an image as present; what 2 reports failure, shows the placeholder as
	 * background and recycles the small-image bitmaps. getStationPre and getStationNext post what
	 * 2 with a null obj, so the exception passed on can be null.
	 */
	private Handler handlerGetStation = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (thisimageGetListener != null) {
					thisimageGetListener.getStationComplete(true, null, null);
					mIsHasImage = true;
				}
			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null) {
					thisimageGetListener.getStationComplete(false, null,
							newTrueMapException);
					// The placeholder image is read from the classpath, not from Android
					// resources.
					Bitmap NoImageBm = BitmapFactory.decodeStream(TrueVisionOnline.class.getResourceAsStream("/image/noimage.png")); 
					setBackgroundDrawable(new BitmapDrawable(NoImageBm));
					mIsHasImage = false;
					clearSmallImage();
				}
			}

		}
	};

	/**
	 * Reads the cached image ID first. On success it rebinds the shown bitmaps before notifying; a
	 * failure while rebinding is only printed, so the success callback still fires.
	 */
	private Handler handlerGetSmallImage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String imageID;
			imageID = null;
			try {
				imageID = getImageID();

			} catch (TrueMapException e1) {
				// If no image ID can be read, the message is treated as a failure whatever the
				// sender posted.
				msg.what = 2;
			}
			if (msg.what == 1) {
				try {
					getAllImageInCur();

				} catch (TrueMapException e) {

					e.printStackTrace();
				}

				if (thisimageGetListener != null) {
					mIsHasImage = true;

					thisimageGetListener.getSmallImageComplete(true, imageID,
							null);
				}
			} else if (msg.what == 2) {
				TrueMapException newTrueMapException = (TrueMapException) msg.obj;
				if (thisimageGetListener != null) {
					mIsHasImage = false;
					thisimageGetListener.getSmallImageComplete(false, imageID,
							newTrueMapException);
				}
			}

		}
	};

	/**
	 * When false, two-finger events skip the pinch handling but still reach the gesture detector.
	 */
	boolean isMutiTouchEnable = true;
	/**
	 * Cached sequence of stations. getCurrentStationByStation searches it, and previous/next
	 * navigation works only on stations found here.
	 */
	private ArrayList<StationInfoEx> stationList = new ArrayList<StationInfoEx>();

	Thread getImageThread;
	/**
	 * Also holds the camera-loading thread started by ldTVInit.
	 */
	Thread getStationThread;

	/**
	 * First three characters of the station's image-number string: index 0 is the left camera, 1
	 * the middle and 2 the right. Filled by getAllCameraID.
	 */
	private String[] cameraIDs = new String[3];
	TranslateAniThread translateAniThread = null;
	/**
	 * Outcome code of setImageXInView: 0 none, 1 snap to the left edge, 2 snap to the right edge,
	 * 3 swipe to the left camera, 4 swipe to the right camera. It is reset to 0 after the
	 * animation runs.
	 */
	public int xchanged = 0;

	/**
	 * Origin of the small image in view coordinates, copied from smallImage each time it is drawn.
	 */
	private double xBegin;

	private double yBegin;

	/**
	 * Pan offset in view pixels, used at every zoom level except the maximum.
	 */
	private double offsetX;
	private double offsetY;

	/**
	 * Pan offset in original-image pixels, used only at the maximum zoom level, where tiles
	 * replace the small image.
	 */
	private double offsetXMaxZoom;
	private double offsetYMaxZoom;

	/**
	 * Continuous pinch scale, kept between 1 and zoomScaleRate raised to maxZoomScale by onTouch,
	 * zoomScaleIn and zoomScaleOut.
	 */
	private double zoomScale = 1;

	float lastTouchX;
	float lastTouchY;

	/**
	 * Number of zoomScaleRate steps allowed above scale 1.
	 */
	int maxZoomScale = 3;

	/**
	 * Set whenever the image bounds need refitting; the next dispatchDraw runs setImageInView once
	 * and clears it.
	 */
	boolean zoomInRect = false;
	private String curImageID;
	// 最大缩放级别
	private int maxZoom = 2;

	/**
	 * Finger distance at the previous pinch event; each move scales by the ratio to it.
	 */
	private float mGap;

	/**
	 * Set to false by translateAni; while false, panning and bound fitting are skipped.
	 */
	private boolean beginDraw = true;

	/**
	 * Both constructors delegate to initView, so inflation from XML and creation in code set the
	 * view up the same way.
	 */
	public TrueVisionOnline(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public TrueVisionOnline(Context context) {
		super(context);

		initView();
	}

	private StationInfoEx getThisCurrentStation() {
		return currentStation;
	}

	private void setThisCurrentStation(StationInfoEx currentStation) {
		this.currentStation = currentStation;
	}

	/**
	 * Recycles all five bitmap slots. After getAllImageInCur the current slot can hold the same
	 * bitmap as a camera slot, and the isRecycled checks stop that bitmap from being recycled
	 * twice. smallImage.clear then drops the references.
	 */
	public void clearSmallImage() {
		if (smallImage != null) {

			Bitmap current = smallImage.getCurrentShowBm();
			Bitmap left = smallImage.getLeftShowBm();
			Bitmap middle = smallImage.getMiddleBm();
			Bitmap right = smallImage.getRightBm();
			Bitmap rigthShow = smallImage.getRightShowBm();

			if (current != null && !current.isRecycled()) {
				current.recycle();
			}
			if (left != null && !left.isRecycled()) {
				left.recycle();
			}
			if (middle != null && !middle.isRecycled()) {
				middle.recycle();
			}
			if (right != null && !right.isRecycled()) {
				right.recycle();
			}
			if (rigthShow != null && !rigthShow.isRecycled()) {
				rigthShow.recycle();
			}
			smallImage.clear();
			// Only a hint to the collector after freeing the large bitmaps.
			System.gc();

		}
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	private void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public double getOffsetXMaxZoom() {
		return offsetXMaxZoom;
	}

	private void setOffsetXMaxZoom(double offsetXMaxZoom) {
		this.offsetXMaxZoom = offsetXMaxZoom;
	}

	public double getOffsetYMaxZoom() {
		return offsetYMaxZoom;
	}

	private void setOffsetYMaxZoom(double offsetYMaxZoom) {
		this.offsetYMaxZoom = offsetYMaxZoom;
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * Stores the level only; setImageZoom does the redraw and tile requests that a level change
	 * needs.
	 */
	private void setZoom(int zoom) {
		this.zoom = zoom;
	}

	private void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public String getCameraID() {
		return cameraID;
	}

	/**
	 * Sets up the helpers that all hold this view, an empty current station, a black background
	 * and the loading spinner.
	 */
	private void initView() {

		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setOnTouchListener(this);
		// onTouch returns the gesture detector's result, which is often false; a long-clickable
		// view's own onTouchEvent then consumes the down, so the later moves and the up still
		// arrive here.
		this.setLongClickable(true);
		markerListManage = new OnLDMarkerManager(this);

		// Starts with an empty station, so getThisCurrentStation is non-null before any lookup;
		// its station ID can still be null, which getStationPre and getStationNext check.
		this.currentStation = new StationInfoEx();
		this.smallImage = new SmallImage(this);
		this.picDownManager = new PicDownManager(this);
		setBackgroundColor(Color.BLACK);

		/** 初始化显示进度条 */
		initProgressBar();
		this.translateAniThread = new TranslateAniThread(this);
	}

	/**
	 * Tear-down: disconnects every HTTP connection tracked in the shared GetInfoByHttp list, then
	 * empties it, detaches the animation thread and clears the download manager.
	 */
	public void clearPicDownManager() {

		if (GetInfoByHttp.connectList != null) {
			int connectListSize = GetInfoByHttp.connectList.size();
			for (int i = 0; i < connectListSize; i++) {
				HttpURLConnection newHttpURLConnection = GetInfoByHttp.connectList
						.get(i);

				newHttpURLConnection.setConnectTimeout(1);
				newHttpURLConnection.setReadTimeout(1);
				newHttpURLConnection.disconnect();
			}
		}
		GetInfoByHttp.connectList.clear();

		if (this.translateAniThread != null) {
			this.translateAniThread.thisView = null;
			this.translateAniThread = null;
		}
		if (this.picDownManager != null) {
			this.picDownManager.clearPicDownManager();
		}

	}

	/**
	 * Large spinner style; each increment pair cancels out, so the progress values stay where they
	 * started.
	 */
	void initProgressBar() {

		newProgressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleLarge);

		newProgressBar.incrementProgressBy(5);
		newProgressBar.incrementProgressBy(-5);
		newProgressBar.incrementSecondaryProgressBy(5);
		newProgressBar.incrementSecondaryProgressBy(-5);
		// Added at construction, so the spinner is the view's only child until the first image
		// arrives.
		addView(newProgressBar);

	}

	/**
	 * Must run before navigation: it clears markers, binds thisView, creates partImageList, makes
	 * this view the Handler target and loads all camera information on a background thread into
	 * ConfigureUtils.cameraNos.
	 */
	public void ldTVInit(String path)
			throws TrueMapException {

		this.markerListManage.clearMarkerInfo();

		this.thisView = this;

		partImageList = new PartImageArrayList(this);
		thisimageGetListener = this;
		class GetCamerasThread extends Thread {

			@Override
			public void run() {
				try {
					ArrayList<StationCamera> stationCameras = LDViewManager
							.getAllCameraInfos(dataSource);

					ConfigureUtils.cameraNos = LDViewManager
							.getVidImageNos(stationCameras);

					Message msg = new Message();
					msg.what = 1;
					handlerGetCameras.sendMessage(msg);
				} catch (TrueMapException e) {
					// Exceptions with sign connectCancel are dropped, so an interrupted connection
					// produces no failure callback; every other error is posted as what 2.
					if (e.getSign() != ExceptionEnum.connectCancel) {
						Message msg = new Message();
						msg.obj = e;
						msg.what = 2;
						handlerGetCameras.sendMessage(msg);
					}
				}

			}
		}

		getStationThread = new GetCamerasThread();
		getStationThread.start();

	}

	public void setOnTouchViewClick(ImageTouchListener touchListener) {
		this.imageTouchListener = touchListener;
	}

	public void setOnStateChanged(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;

	}

	public void setOnGetImage(ImageGetListener imageGetListener) {

		this.imageGetListener = imageGetListener;
	}

	public void setTrueVisionListener(ImageGetListener trueVisionGetListener) {

		this.trueVisionGetListener = trueVisionGetListener;
	}

	/**
	 * Background lookup by image ID. The station comes from the cached list, and on a miss the
	 * station sequence is downloaded and the search repeated. Success is posted only when the
	 * resolved station has an ID; otherwise nothing is posted.
	 */
	private void getStation(final String imageID) {

		class GetStationThread extends Thread {
			@Override
			public void run() {

				try {
					String stationId = LDViewManager
							.getStationIDByImageID(imageID);
					StationInfoEx stationInfo = getCurrentStationByStation(stationId);
					if (stationInfo == null) {
						ArrayList<StationInfoEx> stationInfoExList = LDViewManager
								.getStationSequence(stationId, 0, dataSource);
						setStationList(stationInfoExList);
						stationInfo = getCurrentStationByStation(stationId);
					}
					setThisCurrentStation(stationInfo);

					// getAllCameraID sets cameraID from mImageIndex; the next line then replaces
					// it with the camera of the requested image, so this order keeps the requested
					// camera.
					getAllCameraID(currentStation.getStationId());
					setCameraID(LDViewManager.getCameraIDByImageID(imageID));
					if (getThisCurrentStation().getStationId() != null) {
						handlerGetStation.sendEmptyMessage(1);
					}

				} catch (TrueMapException e) {

					if (e.getSign() != ExceptionEnum.connectCancel) {
						Message msg = new Message();
						msg.obj = e;
						msg.what = 2;
						handlerGetStation.sendMessage(msg);
					}
				}

			}
		}
		getStationThread = new GetStationThread();
		getStationThread.start();

	}

	/**
	 * Finds the station nearest the coordinates without refreshing stationList. The requested
	 * camera is used only if it is one of the station's three cameras; otherwise the camera picked
	 * by getAllCameraID from mImageIndex stays.
	 */
	private void getStation(final double longitude, final double latitude,
			final double tolerance, final String cameraID) {

		class GetStationThread extends Thread {
			@Override
			public void run() {

				try {
					StationInfoEx stationInfoEx = LDViewManager
							.getStationInfoExByLonLat(longitude, latitude,
									tolerance, TrueVision.stationDMI, dataSource);
					setThisCurrentStation(stationInfoEx);
					getAllCameraID(currentStation.getStationId());
					if (Arrays.asList(cameraIDs).contains(cameraID)) {
						setCameraID(cameraID);
					}
					handlerGetStation.sendEmptyMessage(1);

				} catch (TrueMapException e) {

					if (e.getSign() != ExceptionEnum.connectCancel) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = e;
						handlerGetStation.sendMessage(msg);
					}
				}

			}
		}

		getStationThread = new GetStationThread();
		getStationThread.start();

	}

	/**
	 * Same lookup without a camera, but it also downloads the station sequence from the found
	 * station and replaces stationList, which previous/next navigation needs.
	 */
	private void getStation(final double longitude, final double latitude,
			final double tolerance) {

		class GetStationThread extends Thread {
			@Override
			public void run() {

				try {
					StationInfoEx stationInfoEx = LDViewManager
							.getStationInfoExByLonLat(longitude, latitude,
									tolerance, TrueVision.stationDMI, dataSource);
					ArrayList<StationInfoEx> stationInfoExList = LDViewManager
							.getStationSequence(stationInfoEx.getStationId(), 0,
									dataSource);
					setStationList(stationInfoExList);

					setThisCurrentStation(stationInfoEx);
					getAllCameraID(currentStation.getStationId());
					handlerGetStation.sendEmptyMessage(1);

				} catch (TrueMapException e) {

					if (e.getSign() != ExceptionEnum.connectCancel) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = e;
						handlerGetStation.sendMessage(msg);
					}
				}

			}
		}

		getStationThread = new GetStationThread();
		getStationThread.start();

	}

	/**
	 * Background switch to the first station facing the other way. If that entry is null or has no
	 * ID, the previous station is restored and a failure with no exception is posted. The camera
	 * ID is kept as it was.
	 */
	private void getStationUturn() {

		class GetStationThread extends Thread {

			@Override
			public void run() {

				if (getThisCurrentStation() != null) {

					StationInfoEx stationTmp = getThisCurrentStation();
					String stationId = getThisCurrentStation().getStationId();
					if (stationId != null) {

						try {
							ArrayList<StationInfoEx> stationInfoExOppositeList = LDViewManager
									.getStationOppositeDirection(stationId,
											dataSource);

							StationInfoEx stationInfo = stationInfoExOppositeList
									.get(0);
							if (stationInfo != null
									&& stationInfo.getStationId() != null) {
								setThisCurrentStation(stationInfo);
								handlerGetStation.sendEmptyMessage(1);

							} else {
								setThisCurrentStation(stationTmp);
								handlerGetStation.sendEmptyMessage(2);
							}

						} catch (TrueMapException e) {
							Message msg = new Message();
							msg.obj = e;
							msg.what = 2;
							handlerGetStation.sendMessage(msg);
						}
					}
				}
			}
		}

		getStationThread = new GetStationThread();
		getStationThread.start();

	}

	/**
	 * Runs on the calling thread and uses only the cached stationList. A previous ID missing from
	 * the list posts nothing; a missing previous ID posts a failure with a null exception. The
	 * camera stays the same, and callbacks still arrive later through the Handler.
	 */
	private void getStationPre() {

		if (getThisCurrentStation() != null
				&& getThisCurrentStation().getStationId() != null) {

			String stationId = getThisCurrentStation().getStationIdPre();
			if (stationId != null) {

				StationInfoEx stationInfoEx = getCurrentStationByStation(stationId);
				if (stationInfoEx != null) {
					setThisCurrentStation(stationInfoEx);
					handlerGetStation.sendEmptyMessage(1);
				}

			}

			else {
				Message msg = new Message();
				msg.obj = null;
				msg.what = 2;
				handlerGetStation.sendMessage(msg);
			}

		}

	}

	/**
	 * Mirror of getStationPre using the next station ID, with the same cache-only lookup and the
	 * same outcomes for a missing ID.
	 */
	private void getStationNext() {

		if (getThisCurrentStation() != null
				&& getThisCurrentStation().getStationId() != null) {

			String stationId = getThisCurrentStation().getStationIdNext();
			if (stationId != null) {

				StationInfoEx stationInfoEx = getCurrentStationByStation(stationId);
				if (stationInfoEx != null) {
					setThisCurrentStation(stationInfoEx);
					handlerGetStation.sendEmptyMessage(1);
				}

			}

			else {
				Message msg = new Message();
				msg.obj = null;
				msg.what = 2;
				handlerGetStation.sendMessage(msg);
			}

		}
	}

	/**
	 * With true, a background thread downloads the bitmap into the slot for the current camera and
	 * records the image's pixel size. With false, nothing is downloaded: the shown bitmaps are
	 * rebound from slots already filled, and the result is posted at once.
	 */
	private void getImage(final String imageID, final boolean isDownSamllImage) {

		if (isDownSamllImage) {

			class GetImageThread extends Thread {
				@Override
				public void run() {
					try {
						if (isDownSamllImage) {

							Bitmap currentBm = LDViewManager.searchImagebyid(
									imageID, dataSource);
							// The slot is chosen from cameraID, so cameraID must already match
							// imageID when this runs.
							setSmallImage(currentBm);
							// 获取影像行列尺寸
							String stationID = currentStation.getStationId();
							ImagePixSize imagePixSize = LDViewManager
									.getImageRowColBystationID(stationID);
							// 判断类型是单路还是对比图，
							// 如果是单路，给ConfigureUtils.imagePixOri赋值
							// 如果是对比，给ConfigureUtils.imageComparaPixOri赋值

							if (imageType == ImageTypeEnum.oneDMI_Type) {

								ConfigureUtils.imagePixOri = imagePixSize;

							} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {

								ConfigureUtils.imageComparaPixOri = imagePixSize;

							}

						}
						Message msg = new Message();
						msg.what = 1;

						handlerGetSmallImage.sendMessage(msg);

					} catch (TrueMapException e) {
						if (e.getSign() != ExceptionEnum.connectCancel) {
							Message msg = new Message();
							msg.obj = e;
							msg.what = 2;
							handlerGetSmallImage.sendMessage(msg);
						}
					}

				}
			}

			getImageThread = new GetImageThread();
			getImageThread.start();

		} else {
			// Used by left/right camera switches, which depend on downLeftRightImage having
			// already filled the neighbour slot.
			try {
				getAllImageInCur();
				Message msg = new Message();
				msg.what = 1;

				handlerGetSmallImage.sendMessage(msg);

			} catch (TrueMapException e) {
				Message msg = new Message();
				msg.obj = e;
				msg.what = 2;
				handlerGetSmallImage.sendMessage(msg);
			}

		}

	}

	/**
	 * Called on the Handler's thread and passes the camera result straight to the outside
	 * listener.
	 */
	public void getCamerasComplete(boolean isOk, TrueMapException ex) {

		if (imageGetListener != null) {
			imageGetListener.getCamerasComplete(isOk, ex);
		}

	}

	/**
	 * On success, looks up the image for the current station and camera, notifies the state,
	 * trueVision and outside listeners in that order, then starts the download. If the lookup
	 * throws, it calls itself once with the failure branch. On failure, only the current-bitmap
	 * reference is cleared (nothing is recycled) and a redraw is posted.
	 */
	public void getStationComplete(boolean isOk, String imageId,
			TrueMapException ex) {
		if (isOk) {

			String stationID = getThisCurrentStation().getStationId();
			String imageID;

			try {
				imageID = LDViewManager.getImageIDByStationID(stationID,
						getCameraID());

				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}

				if (trueVisionGetListener != null) {
					trueVisionGetListener.getStationComplete(true, imageID,
							null);
				}

				if (imageGetListener != null) {
					imageGetListener.getStationComplete(true, imageID, null);
				}
				getImage(imageID, true);
			} catch (TrueMapException e) {

				getStationComplete(false, null, e);
			}

		} else {
			smallImage.setCurrentShowBm(null);
			initAfterSomeVal(FunctionaltestEnum.locImgByImgID);

			if (trueVisionGetListener != null) {
				trueVisionGetListener.getStationComplete(false, null, ex);
			}

			if (imageGetListener != null) {
				imageGetListener.getStationComplete(false, null, ex);
			}

		}

	}

	/**
	 * Recomputes curImageID from the current station and camera instead of using imageId. On
	 * success it queues the other cameras and the station list before rebinding the shown bitmaps;
	 * an exception from any of these jumps to the catch, which reports failure with a null ID.
	 */
	public void getSmallImageComplete(boolean isOk, String imageId,
			TrueMapException ex) {
		try {

			String stationID = getThisCurrentStation().getStationId();
			curImageID = LDViewManager.getImageIDByStationID(stationID,
					getCameraID());

			if (isOk == true) {
				downImageCache();
				getAllImageInCur();
				if (trueVisionGetListener != null) {
					trueVisionGetListener.getSmallImageComplete(true,
							curImageID, null);
				}

				if (imageGetListener != null) {
					imageGetListener.getSmallImageComplete(true, curImageID,
							null);
				}
				initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
			} else {
				smallImage.setCurrentShowBm(null);

				if (trueVisionGetListener != null) {
					trueVisionGetListener.getSmallImageComplete(false,
							curImageID, ex);
				}

				if (imageGetListener != null) {
					imageGetListener.getSmallImageComplete(false, curImageID,
							ex);
				}
				// A failure still posts a redraw, so dispatchDraw falls back to the placeholder
				// now that no bitmap is current.
				initAfterSomeVal(FunctionaltestEnum.locImgByImgID);
			}

		} catch (TrueMapException e) {
			smallImage.setCurrentShowBm(null);

			if (trueVisionGetListener != null) {
				trueVisionGetListener.getSmallImageComplete(false, null, e);
			}

			if (imageGetListener != null) {
				imageGetListener.getSmallImageComplete(false, null, e);
			}

		}

	}

	public void getCutImageComplete(boolean isOk, String imageId,
			TrueMapException ex) {

	}

	/**
	 * 设置是否支持多点触摸
	 * 
	 * @param isEnable
	 *            是否支持多点触摸
	 */
	public void setOnMutiTouchEnable(boolean isEnable) {
		// Read by onTouch on each two-finger event, so a change takes effect on the next pinch.
		this.isMutiTouchEnable = isEnable;
	}

	public void locImgByLonlat(double longitude, double latitude,
			double tolerance, String cameraID) throws TrueMapException {
		// Passing true keeps the child views, so the spinner stays attached during the lookup.
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStation(longitude, latitude, tolerance, cameraID);

	}

	/**
	 * 根据经纬度查询距离最近的影像
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tolerance
	 *            容差
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance) throws TrueMapException {
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStation(longitude, latitude, tolerance);

	}

	public ArrayList<StationInfoEx> getStationList() {
		return stationList;
	}

	public void setStationList(ArrayList<StationInfoEx> stationList) {
		this.stationList = stationList;
	}

	/**
	 * Linear search returning the first entry whose station ID equals the argument; a null list or
	 * no match returns null. For example, with IDs A, B, C, looking up B returns the second entry.
	 */
	private StationInfoEx getCurrentStationByStation(String currentStationId) {
		if (getStationList() != null) {
			int listSize = getStationList().size();
			for (int i = 0; i < listSize; i++) {
				StationInfoEx stationInfoEx = getStationList().get(i);
				String stationId = stationInfoEx.getStationId();
				if (stationId.equals(currentStationId)) {
					return stationInfoEx;
				}
			}

		} else {
			return null;
		}
		return null;
	}

	/**
	 * 根据影响ID查询影像
	 * 
	 * @param imageID
	 *            影像ID
	 */
	public void locImgByImgID(String imageID) throws TrueMapException {
		// Resets the view state, then resolves the station, camera and image for the ID on a
		// background thread.
		initBeforeSomeVal(FunctionaltestEnum.locImgByImgID, true);
		getStation(imageID);

	}

	/**
	 * 查找前一张影像
	 * */
	public void findPreImage() throws TrueMapException {

		// Skipped entirely when the list is null, so no reset and no callback happen then.
		if (getStationList() != null) {
			initBeforeSomeVal(FunctionaltestEnum.findPreImage, true);
			getStationPre();

		}
	}

	/**
	 * 查找后一张影像
	 * */
	public void findNextImage() throws TrueMapException {

		if (getStationList() != null) {
			initBeforeSomeVal(FunctionaltestEnum.findNextImage, true);
			getStationNext();

		}
	}

	/**
	 * 查找回头路影像
	 * */
	public void uTurn() throws TrueMapException {
		// The tag passed here does not affect the reset, since initBeforeSomeVal ignores it.
		initBeforeSomeVal(FunctionaltestEnum.locImgByLonlat, true);
		getStationUturn();
	}

	/**
	 * 步进式游走
	 * 
	 * @param index
	 *            步进个数
	 */
	public void step(int index) throws TrueMapException {

		// Runs wholly on the calling thread with no Handler round trip. The new bitmap goes
		// straight to the current slot, not into the left/middle/right slots, so swipes afterwards
		// find no neighbours until another load fills them.
		initBeforeSomeVal(FunctionaltestEnum.step, true);

		String stationId = getThisCurrentStation().getStationId();

		setThisCurrentStation(LDViewManager.getStationNeighbor(stationId,
				index, dataSource));

		String imageID = LDViewManager.getImageIDByStationID(
				getThisCurrentStation().getStationId(), getCameraID());

		if (imageStateListener != null) {
			imageStateListener.imageIDChanged(imageID);
		}
		Bitmap currentBm = LDViewManager.searchImagebyid(imageID, dataSource);
		smallImage.setCurrentShowBm(currentBm);

		initAfterSomeVal(FunctionaltestEnum.step);

	}

	/**
	 * 右影像
	 */
	public void rightImage() throws TrueMapException {
		// The station's right-hand camera must exist, or the call throws before any reset. Passing
		// false removes all child views, including the spinner. getImage(false) only rebinds, so
		// the right camera's bitmap must already be downloaded.
		String tempcameraID = null;
		if (getThisCurrentStation() != null) {
			tempcameraID = LDViewManager.getRightCameraID(
					getThisCurrentStation().getStationId(), getCameraID());
			if (tempcameraID != null) {
				initBeforeSomeVal(FunctionaltestEnum.rightImage, false);
				setCameraID(tempcameraID);
				String imageID = LDViewManager.getImageIDByStationID(
						getThisCurrentStation().getStationId(), getCameraID());
				curImageID = imageID;
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(curImageID);
				}
				getImage(curImageID, false);

			} else {
				TrueMapException.throwStringAnlayErr();
			}
		} else {
			TrueMapException.throwNotFindImage();
		}

		// Reached only when no exception was thrown above.
		initAfterSomeVal(FunctionaltestEnum.rightImage);

	}

	/**
	 * 左影像
	 */
	public void leftImage() throws TrueMapException {

		// Mirror of rightImage using the left-hand camera.
		String tempcameraID = null;
		if (getThisCurrentStation() != null) {

			tempcameraID = LDViewManager.getLeftCameraID(
					getThisCurrentStation().getStationId(), getCameraID());
			if (tempcameraID != null) {
				initBeforeSomeVal(FunctionaltestEnum.leftImage, false);
				setCameraID(tempcameraID);
				String imageID = LDViewManager.getImageIDByStationID(
						getThisCurrentStation().getStationId(), getCameraID());
				curImageID = imageID;
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				getImage(curImageID, false);
			} else {
				TrueMapException.throwStringAnlayErr();
			}
		} else {
			TrueMapException.throwNotFindImage();
		}

		initAfterSomeVal(FunctionaltestEnum.leftImage);

	}

	/**
	 * Drops the current tiles, resets the download queue and works out how many original pixels
	 * one view pixel stands for. Example: original 4000 wide, view 800 by 600, small image scale1
	 * 1.2 gives (4000-800)/(800*1.2-800) = 20. Entering the maximum level centres offsetXMaxZoom
	 * at (4000-800)/2 = 1600 and adds offsetX times 20. Leaving it resets the small-image pan. The
	 * new level is then drawn and tile downloads begin.
	 */
	public void setImageZoom(int zoom) throws TrueMapException {

		partImageList.clear();
		picDownManager.initManager();
		double scale = 1;
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();

		String imageType = getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {

			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();

		}

		int maxZoom = GetInfoHelper.getMaxZoom(imageType);

		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type,
				imageType)) {
			double scale1 = (double) thisView.getHeight()
					/ ((double) imagePixPartWidth * imagePixOriHeight / imagePixOriWidth);

			scale = (imagePixOriWidth - getWidth())
					/ (getWidth() * scale1 - getWidth());

		} else if (GetInfoHelper.verticalOrhorizontal(this,
				DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type) == false) {
			double scale1 = (double) thisView.getWidth() / imagePixPartWidth;

			scale = (imagePixOriHeight - getHeight())
					/ (getHeight() * scale1 - getHeight());

		}

		// Offsets are recomputed only when crossing into or out of the maximum level, not between
		// two lower levels.
		if (zoom == maxZoom && this.zoom != maxZoom) {

			if (GetInfoHelper.verticalOrhorizontal(this,
					DataTypeEnum.onLine_Type, imageType)) {

				// Integer division: an odd difference drops the half pixel.
				setOffsetXMaxZoom((imagePixOriWidth - getWidth()) / 2);
				setOffsetXMaxZoom(getOffsetXMaxZoom() + getOffsetX() * scale);
				setOffsetYMaxZoom((imagePixOriHeight - getHeight()) / 2);

			}
		}

		else if (zoom != maxZoom && this.zoom == maxZoom) {
			setOffsetX(0);
			setOffsetY(0);
		}

		setZoom(zoom);
		drawSmallPic();
		this.picDownManager.beginToDwonCutImage();

	}

	/**
	 * At the maximum level the small image is removed so only tiles show; every other level draws
	 * the small image. Markers are drawn in all cases.
	 */
	private void drawSmallPic() {

		if (zoom == ZoomEnum.zoom_Level0) {
			smallImage.drawSmallmage(true);
			markerListManage.drawToCanvas();

		} else if (zoom == maxZoom) {
			smallImage.removeSmallImage();
			markerListManage.drawToCanvas();

		} else {
			smallImage.drawSmallmage(true);
			markerListManage.drawToCanvas();

		}
	}

	/**
	 * If the current station is missing from the cached list, its sequence is requested in the
	 * background. The other two cameras are then queued, and the small-image downloads start.
	 */
	private void downImageCache() throws TrueMapException {

		if (getCurrentStationByStation(currentStation.getStationId()) == null) {
			picDownManager.beginDownStationList(currentStation.getStationId(),
					0);
		}

		// 初始化左右影像
		downLeftRightImage();

		picDownManager.beginToDownSmallImage();

	}

	public boolean isHaveImage() {
		return smallImage.getCurrentShowBm() == null ? false : true;
	}

	/**
	 * The first three characters of the station's image-number string are the left, middle and
	 * right camera IDs, and the bitmap goes to the slot whose ID equals cameraID. Example: "357"
	 * with cameraID "5" fills the middle slot. A cameraID that matches none stores nothing, and
	 * any exception, such as a string shorter than three, becomes throwStringAnlayErr.
	 */
	private void setSmallImage(Bitmap bm) throws TrueMapException {

		try {

			String allCameraID = LDViewManager.getCameraInfoByStationID(
					currentStation.getStationId()).getImageNos();
			String leftCameraId = allCameraID.substring(0, 1);
			String middleCameraId = allCameraID.substring(1, 2);
			String rightCameraId = allCameraID.substring(2, 3);

			if (cameraID.equals(leftCameraId)) {
				smallImage.setLeftBm(bm);
			}

			else if (cameraID.equals(middleCameraId)) {
				smallImage.setMiddleBm(bm);
			}

			else if (cameraID.equals(rightCameraId)) {
				smallImage.setRightBm(bm);
			}
		}

		catch (Exception e) {
			TrueMapException.throwStringAnlayErr();

		}

	}

	/**
	 * Sets cameraID to the character at mImageIndex and fills cameraIDs from the first three
	 * characters. Example: "357" with index 1 gives cameraID "5" and cameraIDs {"3","5","7"}. An
	 * index outside the string makes charAt throw an unchecked exception. The shared
	 * original-image size is also overwritten here.
	 */
	void getAllCameraID(String stationID) throws TrueMapException {

		VidImageNos vidImageNos = LDViewManager
				.getCameraInfoByStationID(stationID);
	
		 
		cameraID = String.valueOf(vidImageNos.getImageNos().charAt(mImageIndex));
		String allCameraID =vidImageNos.getImageNos();
		ConfigureUtils.imagePixOri = vidImageNos.getImagePixSize();

		
		String leftCameraId = allCameraID.substring(0, 1);
		String middleCameraId = allCameraID.substring(1, 2);
		String rightCameraId = allCameraID.substring(2, 3);

		this.cameraIDs[0] = leftCameraId;
		this.cameraIDs[1] = middleCameraId;
		this.cameraIDs[2] = rightCameraId;

	}

	/**
	 * Maps the current camera to its shown bitmaps: the middle camera has both neighbours, the
	 * left one has no left neighbour and the right one no right neighbour. If the camera matches
	 * none, the shown slots stay unchanged. Whatever is thrown inside, including the no-image
	 * case, leaves as throwStringAnlayErr.
	 */
	public void getAllImageInCur() throws TrueMapException {

		try {

			String leftCameraId = cameraIDs[0];
			String middleCameraId = cameraIDs[1];
			String rightCameraId = cameraIDs[2];

			if (getCameraID().equals(leftCameraId)) {

				smallImage.setCurrentShowBm(smallImage.getLeftBm());
				smallImage.setRightShowBm(smallImage.getMiddleBm());
				smallImage.setLeftShowBm(null);
			}

			else if (getCameraID().equals(middleCameraId)) {
				smallImage.setCurrentShowBm(smallImage.getMiddleBm());
				smallImage.setRightShowBm(smallImage.getRightBm());
				smallImage.setLeftShowBm(smallImage.getLeftBm());
			} else if (getCameraID().equals(rightCameraId)) {
				smallImage.setCurrentShowBm(smallImage.getRightBm());
				smallImage.setLeftShowBm(smallImage.getMiddleBm());
				smallImage.setRightShowBm(null);
			}
			if (smallImage.getCurrentShowBm() == null) {
				TrueMapException.throwNotFindImage();
			}
		} catch (Exception e) {

			TrueMapException.throwStringAnlayErr();

		}

	}

	/**
	 * Queues the image IDs of the two cameras other than the current one. The second argument
	 * pairs the middle image with 0, the left with 1 and the right with 2 throughout.
	 */
	private void downLeftRightImage() throws TrueMapException {
		
		String imageID = this.getImageID();
		
		String allCameraID = LDViewManager.getCameraInfoByStationID(imageID).getImageNos();
		String leftCameraId = allCameraID.substring(0, 1);
		String middleCameraId = allCameraID.substring(1, 2);
		String rightCameraId = allCameraID.substring(2, 3);
		
		String leftImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), leftCameraId);
		String rightImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), rightCameraId);
		String middleImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), middleCameraId);
		
		
		
		if (getCameraID().equals(leftCameraId)) {

			this.picDownManager.addDownSmallImage(middleImageID, 0);
			this.picDownManager.addDownSmallImage(rightImageID, 2);
		}

		else if (getCameraID().equals(middleCameraId)) {
			this.picDownManager.addDownSmallImage(leftImageID, 1);
			this.picDownManager.addDownSmallImage(rightImageID, 2);
		} else if (getCameraID().equals(rightCameraId)) {
			this.picDownManager.addDownSmallImage(leftImageID, 1);
			this.picDownManager.addDownSmallImage(middleImageID, 0);
		}
	}

	/**
	 * The tag is not read. Order matters: the zoom is reset, tiles and markers are cleared,
	 * running downloads are killed and only then is the manager re-initialised for the next queue.
	 * false also removes every child view. partImageList must exist, so ldTVInit must have run.
	 */
	private void initBeforeSomeVal(String tag, boolean istag) {
		setZoom(0);
		if (!istag) {
			removeAllViews();
		}
		partImageList.clear();
		markerListManage.clearMarkerInfo();

		/** 杀死所有下载线程 */
		killDownloadThreads();
		picDownManager.initManager();

	}

	/**
	 * postInvalidate can be called from any thread, so this works from both UI code and worker
	 * threads; the tag is not read.
	 */
	private void initAfterSomeVal(String tag) {

		this.postInvalidate();
	}

	private void killDownloadThreads() {

		if (picDownManager != null) {
			picDownManager.killAllThread();
		}

	}

	/**
	 * Marker position is given as fractions of the image, in the same form getImageXYByXY reports
	 * for taps.
	 */
	public void addMarker(String id, String text, String imageID,
			double imageXScale, double imageYScale, Bitmap markerBm)
			throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(id);
		mInfo.setText(text);
		mInfo.setImageID(imageID);
		mInfo.setImageXScale(imageXScale);
		mInfo.setImageYScale(imageYScale);
		mInfo.setMarkerBm(markerBm);

		markerListManage.add(mInfo);
		this.postInvalidate();
	}

	/**
	 * A probe MarkerInfo carrying only the ID is passed, so matching in the manager relies on the
	 * ID alone.
	 */
	public void deleteMarker(String id) throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(id);
		markerListManage.delete(mInfo);
		this.postInvalidate();
	}

	public void cleanMarker() throws TrueMapException {

		markerListManage.clearMarkerInfo();
		this.postInvalidate();

	}

	/**
	 * A fresh animation object is created, but run() is called directly, so the animation executes
	 * on the calling thread and this returns only after it ends. Drawing is blocked before it
	 * starts, and the object is marked cancelled and dropped afterwards.
	 */
	private void translateAni(double beginX, double displacement, double endX, int tag) {
		translateAniThread = new TranslateAniThread(this);

		translateAniThread.setTranslateAni(beginX, displacement, endX, tag);
		setBeginDraw(false);
		translateAniThread.run();
		translateAniThread.isCancel = true;
		translateAniThread = null;
	}

	/**
	 * Below the maximum level, computes the small image's horizontal span [left, right] and
	 * classifies offsetX. Example: part width 1000, scale 1.5, view 1000 gives left -250 and right
	 * 1250, so right - width is 250. With imageinterval 100, offset 300 snaps back to 250, while
	 * 400 swipes to the right camera if it exists and its bitmap is loaded. Offsets within [left,
	 * right - width] trigger nothing. At the maximum level, offsetXMaxZoom is clamped to [0,
	 * originalWidth - width].
	 */
	private void setImageXInView() throws TrueMapException {

		double tempOffsetX = 0;
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();

		String imageType = getImageType();

		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		int maxZoom = GetInfoHelper.getMaxZoom(imageType);

		if (zoom != maxZoom) {

			if (GetInfoHelper.verticalOrhorizontal(this,
					DataTypeEnum.onLine_Type, imageType)) {

				double smallImageHeight = (double) imagePixPartWidth
						* imagePixOriHeight / imagePixOriWidth;

				double scale = (thisView.getHeight() / smallImageHeight)
						* getZoomScale();

				// The cast truncates the width difference before it is negated and halved, so the
				// image is centred to whole pixels.
				int xBegin = (int) (imagePixPartWidth * scale - thisView
						.getWidth()) * (-1) / 2;
				int left = xBegin;
				int right = (int) (left + imagePixPartWidth * scale);

				if (getOffsetX() > right - getWidth()
						&& getOffsetX() < right - getWidth()
								+ ConfigureUtils.imageinterval) {

					xchanged = 2;
					tempOffsetX = right - getWidth();
					this.invalidate();
				} else if (getOffsetX() < left
						&& getOffsetX() > left - ConfigureUtils.imageinterval) {

					xchanged = 1;
					tempOffsetX = left;
					this.invalidate();
				}

				else if (getOffsetX() < left - ConfigureUtils.imageinterval) {

					String tempcameraID = LDViewManager.getLeftCameraID(
							getThisCurrentStation().getStationId(),
							getCameraID());

					if (tempcameraID != null
							&& smallImage.getLeftShowBm() != null) {
						xchanged = 3;
						tempOffsetX = right - getWidth();
						this.invalidate();
					} else {
						tempOffsetX = left;
						xchanged = 1;
						this.invalidate();
					}
				}

				else if (getOffsetX() > right - getWidth()
						+ ConfigureUtils.imageinterval) {

					String tempcameraID = LDViewManager.getRightCameraID(
							getThisCurrentStation().getStationId(),
							getCameraID());

					if (tempcameraID != null
							&& smallImage.getRightShowBm() != null) {

						xchanged = 4;
						tempOffsetX = left;
						this.invalidate();
					} else {
						tempOffsetX = right - getWidth();
						xchanged = 2;
						this.invalidate();
					}
				}

			} else {

				if (GetInfoHelper.verticalOrhorizontal(this,
						DataTypeEnum.onLine_Type, imageType) == false) {

					double scale = (double) thisView.getWidth() / imagePixPartWidth
							* getZoomScale();
					int left = smallImage.getxBegin();
					int right = (int) (left + imagePixPartWidth * scale);

					if (getOffsetX() > right - getWidth()
							&& getOffsetX() < right - getWidth()
									+ ConfigureUtils.imageinterval) {

						xchanged = 2;
						tempOffsetX = right - getWidth();
						this.invalidate();
					} else if (getOffsetX() < left
							&& getOffsetX() > left - ConfigureUtils.imageinterval) {

						xchanged = 1;
						tempOffsetX = left;
						this.invalidate();
					}

					else if (getOffsetX() < left - ConfigureUtils.imageinterval) {

						String tempcameraID = LDViewManager.getLeftCameraID(
								getThisCurrentStation().getStationId(),
								getCameraID());

						if (tempcameraID != null
								&& smallImage.getLeftShowBm() != null) {
							xchanged = 3;
							tempOffsetX = right - getWidth();
							this.invalidate();
						} else {
							tempOffsetX = left;
							xchanged = 1;
							this.invalidate();
						}
					}

					else if (getOffsetX() > right - getWidth()
							+ ConfigureUtils.imageinterval) {

						String tempcameraID = LDViewManager.getRightCameraID(
								getThisCurrentStation().getStationId(),
								getCameraID());

						if (tempcameraID != null
								&& smallImage.getRightShowBm() != null) {

							xchanged = 4;
							tempOffsetX = left;
							this.invalidate();
						} else {
							tempOffsetX = right - getWidth();
							xchanged = 2;
							this.invalidate();
						}
					}

				}
			}

		}

		else if (zoom == maxZoom) {
			if (getOffsetXMaxZoom() > imagePixOriWidth - getWidth()) {
				setOffsetXMaxZoom(imagePixOriWidth - getWidth());
				this.invalidate();
			} else if (getOffsetXMaxZoom() < 0) {
				setOffsetXMaxZoom(0);
				this.invalidate();
			}

		}

		if (xchanged == 1) {

			translateAni(getOffsetX(), 0, tempOffsetX, 1);
			xchanged = 0;
		}

		else if (xchanged == 2) {
			translateAni(getOffsetX(), 0, tempOffsetX, 2);
			xchanged = 0;
		}

		else if (xchanged == 3) {
			// The swipe displacement is the view width plus the gap minus twice the image origin.
			// The camera index changes only after the synchronous animation has finished, so the
			// next getAllCameraID picks the neighbour.
			translateAni(getOffsetX(), getWidth() + ConfigureUtils.imageinterval
					- smallImage.getxBegin() * 2, tempOffsetX, 3);
			xchanged = 0;
			mImageIndex--;
		}

		else if (xchanged == 4) {
			translateAni(getOffsetX(), getWidth() + ConfigureUtils.imageinterval
					- smallImage.getxBegin() * 2, tempOffsetX, 4);
			xchanged = 0;

			mImageIndex++;

		}

	}

	/**
	 * Clamps offsetY into [top, bottom - height]. In the vertical case at zoomScale 1 the image
	 * height equals the view height, so top is 0 and offsetY is pinned to 0; at zoomScale 2 the
	 * allowed range is [-H/2, H/2]. At the maximum level, offsetYMaxZoom is clamped to [0,
	 * originalHeight - height].
	 */
	private void setImageYInView() {

		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();

		String imageType = getImageType();

		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		int maxZoom = GetInfoHelper.getMaxZoom(imageType);

		if (zoom != maxZoom) {

			if (GetInfoHelper.verticalOrhorizontal(this,
					DataTypeEnum.onLine_Type, imageType)) {

				double smallImageHeight = (double) imagePixPartWidth
						* imagePixOriHeight / imagePixOriWidth;

				double scale = (thisView.getHeight() / smallImageHeight)
						* getZoomScale();

				int yBegin = (int) (scale * smallImageHeight - thisView
						.getHeight()) * (-1) / 2;
				int top = yBegin;
				int bottom = (int) (smallImageHeight * scale + top);
				if (getOffsetY() > bottom - getHeight()) {
					setOffsetY(bottom - getHeight());
					this.invalidate();
				} else if (getOffsetY() < top) {
					setOffsetY(top);
					this.invalidate();
				}

			} else {

				if (GetInfoHelper.verticalOrhorizontal(this,
						DataTypeEnum.onLine_Type, imageType) == false) {

					double smallImageHeight = (double) imagePixPartWidth
							* imagePixOriHeight / imagePixOriWidth;

					double scale = (double) thisView.getWidth() / imagePixPartWidth
							* getZoomScale();

					int top = smallImage.getyBegin();
					int bottom = (int) (top + smallImageHeight * scale);
					if (getOffsetY() > bottom - getHeight()) {
						setOffsetY(bottom - getHeight());
						this.invalidate();
					} else if (getOffsetY() < top) {
						setOffsetY(top);
						this.invalidate();
					}
				}

			}
		}

		else if (zoom == maxZoom) {

			if (getOffsetYMaxZoom() > imagePixOriHeight - getHeight()) {
				setOffsetYMaxZoom(imagePixOriHeight - getHeight());
				this.invalidate();
			} else if (getOffsetYMaxZoom() < 0) {
				setOffsetYMaxZoom(0);
				this.invalidate();
			}

		}

	}

	/**
	 * Runs the horizontal then the vertical fit only while drawing is allowed; errors are printed,
	 * not raised.
	 */
	private void setImageInView() {

		try {

			if (getBeginDraw()) {

				setImageXInView();
				setImageYInView();

			}

		} catch (TrueMapException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Subtracting the drag lets the content follow the finger. Only Y is clamped during the drag;
	 * X is left free, so the fit on release can tell a snap-back from a swipe. New tiles are
	 * requested only when a bitmap is shown.
	 */
	private void translationImage(double dx, double dy)
			throws TrueMapException {

		if (getBeginDraw()) {

			if (zoom != maxZoom) {

				setOffsetX(getOffsetX() - dx);
				setOffsetY(getOffsetY() - dy);

				setImageYInView();
				if (smallImage.getCurrentShowBm() != null) {

					drawOtherMaxZoom();
				}
			} else {
				setOffsetXMaxZoom(getOffsetXMaxZoom() - dx);
				setOffsetYMaxZoom(getOffsetYMaxZoom() - dy);
				if (smallImage.getCurrentShowBm() != null) {
					drawMaxZoom();

				}

			}
			if (smallImage.getCurrentShowBm() != null) {
				this.picDownManager.beginToDwonCutImage();
			}

		}

	}

	public PartImageArrayList getPartImageList() {
		return partImageList;
	}

	public StationInfo getCurrentStation() throws TrueMapException {

		return LDViewManager
				.getStationByStationEx(getThisCurrentStation());

	}

	public StationInfo getCurrentStationJuction() throws TrueMapException {

		return LDViewManager.getStationByStationExJuction(
				getThisCurrentStation(), DataTypeEnum.onLine_Type);

	}

	/**
	 * Steps to the previous character of zoomNos. Nothing happens at level 0 or at the first
	 * character; a level missing from zoomNos makes indexOf return -1 and substring throw.
	 */
	public void zoomIn() throws TrueMapException {

		if (getZoom() != ZoomEnum.zoom_Level0) {
			int i = zoomNos.indexOf(String.valueOf(getZoom()));
			if (i == 0) {

			} else {

				int j = Integer.parseInt(zoomNos.substring((i - 1), i));
				setImageZoom(j);
				setImageInView();
			}
		}

	}

	/**
	 * Steps to the next character of zoomNos. Nothing happens at the maximum level or at the last
	 * character; example, zoom 1 in "01234" becomes 2.
	 */
	public void zoomOut() throws TrueMapException {

		if (zoom == maxZoom) {

		} else {
			int i = zoomNos.indexOf(String.valueOf(getZoom()));
			if (i == zoomNos.length() - 1) {

			} else {
				int j = Integer.parseInt(zoomNos.substring((i + 1), (i + 2)));
				setImageZoom(j);
			}
		}

	}

	/**
	 * Reports the scale to the state listener as a 0-to-1 fraction: the number of zoomScaleRate
	 * steps divided by maxZoomScale. Example: rate 2, scale 4 gives 2 steps and 2/3. Setting the
	 * same value again sends nothing.
	 */
	public void setZoomScale(double thisZoomScale) {

		if (zoomScale == thisZoomScale) {

		} else {

			zoomScale = thisZoomScale;

			double zoomSteps = (Math.log10(thisZoomScale) / Math
					.log10(ConfigureUtils.zoomScaleRate));
			double outZoomScale = zoomSteps / maxZoomScale;

			if (imageStateListener != null) {
				imageStateListener.zoomScalseChanged(outZoomScale);
			}
		}

	}

	/**
	 * Same fraction as setZoomScale reports; scale 1 gives 0.
	 */
	public double getCurZoomScale() {

		double zoomSteps = (Math.log10(zoomScale) / Math
				.log10(ConfigureUtils.zoomScaleRate));
		double outZoomScale = zoomSteps / maxZoomScale;

		return outZoomScale;

	}

	public double getZoomScale() {

		return zoomScale;
	}

	/**
	 * Divides the scale by the rate when it is at least the rate, scaling the offsets by the same
	 * factor so the same image point stays in view. Example: rate 2, scale 3 becomes 1.5 with
	 * offsets halved; scale 1.5 snaps to 1 with offsets divided by 1.5. Below 1, nothing changes,
	 * but a refit is still requested.
	 */
	public void zoomScaleIn() {

		double configScaleRate = ConfigureUtils.zoomScaleRate;

		if (getZoomScale() >= configScaleRate) {
			setZoomScale(getZoomScale() / configScaleRate);

			setOffsetX(getOffsetX() / configScaleRate);
			setOffsetY(getOffsetY() / configScaleRate);
		} else if (getZoomScale() < configScaleRate && getZoomScale() >= 1) {
			double newzoomScale = getZoomScale();

			setZoomScale(1);
			setOffsetX(getOffsetX() / newzoomScale);
			setOffsetY(getOffsetY() / newzoomScale);

		} else {

		}

		zoomInRect = true;
		this.invalidate();

	}

	/**
	 * Multiplies by the rate, capped at rate raised to maxZoomScale. Example: rate 2, max 3: scale
	 * 6 jumps to 8 with offsets times 8/6; scale 2 becomes 4 with offsets doubled; scale 8 is left
	 * alone.
	 */
	public void zoomScaleOut() {

		double configScaleRate = ConfigureUtils.zoomScaleRate;

		if (getZoomScale() > Math.pow(configScaleRate, maxZoomScale - 1)
				&& getZoomScale() <= Math
						.pow(configScaleRate, (maxZoomScale))) {

			double newzoomScale = Math.pow(configScaleRate, (maxZoomScale))
					/ getZoomScale();
			setZoomScale(Math.pow(configScaleRate, (maxZoomScale)));
			setOffsetX(getOffsetX() * newzoomScale);
			setOffsetY(getOffsetY() * newzoomScale);

		} else if (getZoomScale() <= Math
				.pow(configScaleRate, (maxZoomScale - 1))) {

			setZoomScale(getZoomScale() * configScaleRate);
			setOffsetX(getOffsetX() * configScaleRate);
			setOffsetY(getOffsetY() * configScaleRate);

		} else {

		}

		this.invalidate();

	}

	/**
	 * A new size only flags a refit; the bounds are recomputed on the next draw.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		zoomInRect = true;
		this.invalidate();

	}

	/**
	 * Left empty: the spinner, the only child, is positioned by hand in dispatchDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	public double getXBegin() {

		return xBegin;
	}

	public double getYBegin() {

		return yBegin;
	}

	/**
	 * Same drawing sequence as drawImage, used while dragging below the maximum level.
	 */
	private void drawOtherMaxZoom() {

		smallImage.drawSmallmage(true);
		xBegin = smallImage.getxBegin();

		yBegin = smallImage.getyBegin();
		getPartImageList().drawPartImageList();
		markerListManage.drawLayoutToCanvas();

	}

	/**
	 * At the maximum level only tiles and markers are drawn.
	 */
	private void drawMaxZoom() {
		getPartImageList().drawPartImageList();
		markerListManage.drawLayoutToCanvas();

	}

	public boolean getBeginDraw() {

		return beginDraw;
	}

	public void setBeginDraw(boolean b) {

		beginDraw = b;

	}

	public void removePro() {

		removeView(newProgressBar);

	}

	/**
	 * The image origin is copied after the small image is drawn, so the tiles and the touch
	 * mapping use the position just drawn.
	 */
	private void drawImage() {

		smallImage.drawSmallmage(true);
		xBegin = smallImage.getxBegin();
		yBegin = smallImage.getyBegin();
		getPartImageList().drawPartImageList();
		/** 显示批注 */
		markerListManage.drawLayoutToCanvas();

	}

	/**
	 * With a current bitmap, the spinner is removed, the image is drawn and the bounds are
	 * refitted once if flagged or if the orientation changed. Without one, mShowImgProgress picks
	 * the placeholder. super.dispatchDraw then draws the children, including the spinner; any
	 * exception is printed, which ends that frame.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		try {
			if (smallImage.getCurrentShowBm() != null) {
				/**
				 * 在onTouchEvent中调用 invalidate()之后会调用这里
				 */

				if (newProgressBar.getParent() == this) {
					removeView(newProgressBar);
				}

				drawImage();

				// A rotation changes the view's proportions, so the bounds must be fitted again.
				if (getResources().getConfiguration().orientation != screenView) {
					zoomInRect = true;
				}
				screenView = getResources().getConfiguration().orientation;

				if (zoomInRect) {
					setImageInView();
					zoomInRect = false;
				}

			} else {

				switch (mShowImgProgress) {
				case SHOW_IMG_STATUS_DEFAULT:
					// 显示无影像图片
					Bitmap NoImageBm2 = BitmapFactory
							.decodeStream(TrueVisionOffline.class
									.getResourceAsStream("/image/noimage.png"));
					Rect src2 = new Rect(0, 0, NoImageBm2.getWidth(),
							NoImageBm2.getHeight());
					Rect dst2 = new Rect(getLeft(), getTop(), getRight(),
							getBottom());
					canvas.drawBitmap(NoImageBm2, src2, dst2, null);
					break;
				case SHOW_IMG_STATUS_STARTSEARCHING:
					// 显示进度条
					if (newProgressBar.getParent() != this) {
						addView(newProgressBar);
					}

					// The spinner is laid out as a 100 by 100 box around the centre only when a
					// refit is flagged, and the flag is then cleared.
					if (zoomInRect) {

						int progressLeft = getRight() / 2 - 50;
						int progressRight = getRight() / 2 + 50;
						int progressTop = getBottom() / 2 - 50;
						int progressBottom = getBottom() / 2 + 50;

						newProgressBar.layout(progressLeft, progressTop,
								progressRight, progressBottom);
					}

					Bitmap NoImageBm = BitmapFactory
							.decodeStream(TrueVisionOffline.class
									.getResourceAsStream("/image/noimage.png"));

					Rect src = new Rect(0, 0, NoImageBm.getWidth(),
							NoImageBm.getHeight());
					Rect dst = new Rect(getLeft(), getTop(), getRight(),
							getBottom());
					canvas.drawBitmap(NoImageBm, src, dst, null);

					zoomInRect = false;
					break;
				// Nothing is drawn for this status apart from the children.
				case SHOW_IMG_STATUS_HASSTATIONANDIMG:

					break;
				case SHOW_IMG_STATUS_HASSNOTATION:
				case SHOW_IMG_STATUS_HASSTATIONANDNOIMG:
					// 影藏进度条
					if (newProgressBar.getParent() == this) {
						removeView(newProgressBar);
					}

					Bitmap NoImageBm1 = BitmapFactory
							.decodeStream(TrueVisionOffline.class
									.getResourceAsStream("/image/noimage.png"));
					Rect src1 = new Rect(0, 0, NoImageBm1.getWidth(),
							NoImageBm1.getHeight());
					Rect dst1 = new Rect(getLeft(), getTop(), getRight(),
							getBottom());
					canvas.drawBitmap(NoImageBm1, src1, dst1, null);
					break;
				default:
					break;
				}

			}
			super.dispatchDraw(canvas);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public int getImageZoom() {

		return zoom;

	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {

		this.setVisibility(View.INVISIBLE);

	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String type) {
		imageType = type;
	}

	/**
	 * 获取当前影像ID
	 * 
	 * @return 当前影像ID
	 * */
	public String getImageID() throws TrueMapException {

	
		
		return curImageID;
	}

	public void setZoomNos(String zoomNos) {
		this.zoomNos = zoomNos;
	}

	public String getZoomNos() {
		return zoomNos;
	}

	public boolean onDoubleTap(MotionEvent e) {

		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	/**
	 * Maps a touch to image coordinates and fractions. Below the maximum level, the image-local
	 * point is the screen point minus the view's left/top, plus the pan offset, minus the small
	 * image's origin. At the maximum level it is the screen point plus
	 * offsetXMaxZoom/offsetYMaxZoom, divided by the original size. Example: screenX 100, offset
	 * 1600, width 4000 gives 1700 and 0.425.
	 */
	private ImageTouchEvent getImageXYByXY(MotionEvent motionEvent) {

		double imageX = 0;
		double imageY = 0;
		double imageXScale = 0;
		double imageYscale = 0;

		float screenX = motionEvent.getX();
		float screenY = motionEvent.getY();

		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();

		String imageType = getImageType();

		if (imageType == ImageTypeEnum.oneDMI_Type) {

			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();

		}

		if (getZoom() != maxZoom) {

			if (GetInfoHelper.verticalOrhorizontal(this,
					DataTypeEnum.onLine_Type, imageType)) {

				double scale = (double) thisView.getHeight()
						/ ((double) imagePixPartHeight * imagePixOriHeight / imagePixOriWidth)
						* getZoomScale();

				imageX = screenX - getLeft() + getOffsetX()
						- smallImage.getxBegin();
				imageY = screenY - getTop() + getOffsetY()
						- smallImage.getyBegin();

				imageXScale = imageX / (imagePixPartWidth * scale);
				imageYscale = imageY / (getHeight() * getZoomScale());

			}

			else {

				if (GetInfoHelper.verticalOrhorizontal(this,
						DataTypeEnum.onLine_Type, imageType) == false) {
					double scale = (double) thisView.getWidth() / imagePixPartWidth
							* getZoomScale();

					imageX = screenX - getLeft() + getOffsetX()
							- smallImage.getxBegin();
					imageY = screenY - getTop() + getOffsetY()
							- smallImage.getyBegin();

					imageXScale = imageX / (getWidth());
					imageYscale = imageY
							/ ((imagePixPartHeight) * scale * imagePixOriHeight / imagePixOriWidth);

				}
			}

		} else if (zoom == maxZoom) {
			imageX = screenX + getOffsetXMaxZoom();
			imageY = screenY + getOffsetYMaxZoom();

			imageXScale = imageX / imagePixOriWidth;
			imageYscale = imageY / imagePixOriHeight;
		}

		return new ImageTouchEvent(motionEvent, imageX,
				imageY, imageXScale, imageYscale, motionEvent.getX(),
				motionEvent.getY());
	}

	/**
	 * Taps on markers go to imageMarkerSelected with the hit list; other taps go to imageClick.
	 * Returning false leaves the event unconsumed.
	 */
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

		ImageTouchEvent event = getImageXYByXY(motionEvent);
		ArrayList<MarkerInfo> mInfoList = this.markerListManage
				.isBelongMarker(motionEvent);

		if (mInfoList.toArray().length != 0) {
			if (imageTouchListener != null) {

				imageTouchListener.imageMarkerSelected(event, mInfoList);
			}

		} else {
			if (imageTouchListener != null) {

				imageTouchListener.imageClick(event);
			}

		}
		return false;
	}

	/**
	 * Both the start and end events are converted, so the listener gets image positions for each.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		ImageTouchEvent event1 = getImageXYByXY(e1);
		ImageTouchEvent event2 = getImageXYByXY(e2);

		if (imageTouchListener != null) {

			imageTouchListener.imageFling(event1, event2, velocityX, velocityY);
		}

		return false;
	}

	/**
	 * Fires when a press is held; initView made the view long-clickable.
	 */
	public void onLongPress(MotionEvent motionEvent) {

		ImageTouchEvent event = getImageXYByXY(motionEvent);
		if (imageTouchListener != null) {

			imageTouchListener.imageHold(event);
		}

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * One finger pans by the change since the previous event, and the release fits the bounds or
	 * swipes. Two fingers pinch by the ratio of the current gap to the previous one. Every event
	 * is then passed to the gesture detector.
	 */
	public boolean onTouch(View v, MotionEvent motionEvent) {

		float currentX;
		float currentY;
		int pointCount = motionEvent.getPointerCount();

		// The raw action keeps the pointer-index bits, so the second finger going down arrives as
		// ACTION_POINTER_2_DOWN, which is why it is listed next to ACTION_POINTER_DOWN.
		int action = motionEvent.getAction();
		if (pointCount == 1) {

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = motionEvent.getX();
				lastTouchY = motionEvent.getY();
				break;
			case MotionEvent.ACTION_MOVE:

				if (mIsHasImage) {

					currentX = motionEvent.getX();
					currentY = motionEvent.getY();
					float xChange = currentX - lastTouchX;
					float yChange = currentY - lastTouchY;

					try {
						translationImage(xChange, yChange);
					} catch (TrueMapException e) {

						e.printStackTrace();
					}
					// The last position is updated after each move, so every translation is
					// incremental.
					lastTouchX = currentX;
					lastTouchY = currentY;
				}
				break;
			case MotionEvent.ACTION_UP:
				setImageInView();
				break;
			}
		} else if (pointCount == 2) {
			if (isMutiTouchEnable) {
				float x0 = motionEvent.getX(0);
				float y0 = motionEvent.getY(0);
				float x1 = motionEvent.getX(1);
				float y1 = motionEvent.getY(1);
				float gap = getGap(x0, x1, y0, y1);

				switch (action) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN: // 处理多点触屏
					mGap = gap;
					break;
				case MotionEvent.ACTION_MOVE: // 处理多点移动
					if (mIsHasImage) {

						float x2 = motionEvent.getX(0);
						float y2 = motionEvent.getY(0);
						float x3 = motionEvent.getX(1);
						float y3 = motionEvent.getY(1);
						float dgap = getGap(x2, x3, y2, y3);

						// Example: gap 200 to 220 at scale 1.5 gives 1.65, and the offsets grow by
						// 1.1. At the caps the scale is clamped and the offsets are left unscaled.
						double newzoomScale = getZoomScale() * dgap / mGap;
						if (newzoomScale >= Math.pow(
								ConfigureUtils.zoomScaleRate, maxZoomScale)) {
							setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate,
									maxZoomScale));
							this.invalidate();

						} else if (newzoomScale < 1) {

							setZoomScale(1);
							this.invalidate();

						} else {

							setZoomScale(newzoomScale);
							setOffsetX(getOffsetX() * dgap / mGap);
							setOffsetY(getOffsetY() * dgap / mGap);
							this.invalidate();
						}
						// Saving the new gap makes the next move scale relative to this one, not
						// to the first touch.
						mGap = dgap;

					}
					break;
				}
			}
		}
		return mGestureDetector.onTouchEvent(motionEvent);
	}

	/**
	 * Euclidean distance between the two pointers; (0,0) and (30,40) give 50.
	 */
	private float getGap(float x0, float x1, float y0, float y1) {
		return (float) Math.pow(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2),
				0.5);
	}

	/**
	 * Reports every touch down to imageTouch in image coordinates; returning false leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onDown(MotionEvent motionEvent) {

		ImageTouchEvent event = getImageXYByXY(motionEvent);

		if (imageTouchListener != null) {

			imageTouchListener.imageTouch(event);
		}
		return false;
	}

}
