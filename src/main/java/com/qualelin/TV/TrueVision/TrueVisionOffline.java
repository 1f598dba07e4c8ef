/*
 * Shows offline street imagery for one station at a time, lets the user pan and pinch-zoom it, and
 * draws markers over it. The navigation methods (by lon/lat, by image ID, previous/next, U-turn,
 * step, left/right camera) share one pattern: clear markers, resolve currentStation and cameraID
 * through LDViewManager, report the image ID to the listener, fill offLineImage's bitmap slots via
 * getAllBm or getCurrentBm, then invalidate. Pan offsets, zoomScale, imageType and the cached
 * left/middle/right camera IDs are shared by drawing, touch mapping and yaw calculation. onTouch
 * handles pinch and finger release itself, then forwards every event to the GestureDetector, whose
 * callbacks map screen points to image pixels for the listeners.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.OffLineImage;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.OffLDMarkerManager;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.TranslateAniThread1;

import java.util.ArrayList;

/**
 * 离线影像类
 * <p>包含离线影像基本的接口</p>
 */
public class TrueVisionOffline extends ViewGroup implements View.OnTouchListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	/**
	 * dateTypeInDB goes only to the lon/lat station lookups, and dataSource goes to the station
	 * and bitmap queries. Both are static, so every instance of this view shares them.
	 */
	static int dateTypeInDB = 2;
	static int dataSource = DataTypeEnum.offLine_Type;
	/**
	 * Yaw span that the full scaled width of a stitched image maps onto in getCurrentYaw.
	 */
	private double allyawCount = 120;
	/**
	 * Left null until setStateChangeClick is called; every notification in this class checks it
	 * for null first, so no feedback is sent without a listener.
	 */
	private ImageStateListener imageStateListener = null;
	/* package */private OffLineImage offLineImage;
	/**
	 * Holds one of the two ImageTypeEnum values; setImageType rejects any other string. It starts
	 * as the single-camera type.
	 */
	private String imageType = ImageTypeEnum.oneDMI_Type;
	/**
	 * A value of 1 means no zoom. Pinch clamps it to the range from 1 to zoomScaleRate^maxZoom;
	 * zoomIn moves it one rate step down toward 1, and zoomOut moves it one step up toward the
	 * cap.
	 */
	private double zoomScale = 1;
	/**
	 * Receives touches already converted to image coordinates; every call site checks it for null
	 * first.
	 */
	private ImageTouchListener imageTouchListener;
	/**
	 * Pan offsets in view pixels. As getImageXYByXY's mapping shows, 0 leaves the image centred in
	 * the view; translationImage subtracts drag deltas from them.
	 */
	private double offsetX;
	private double offsetY;
	private String cameraID;
	/**
	 * The first three characters of the station's image-number string, in left, middle, right
	 * order. getAllCameraID, getAllBm and getCurrentBm refresh them, and getCurrentYaw compares
	 * cameraID against them.
	 */
	private String leftCameraId;
	private String middleCameraId;
	private String rightCameraId;
	/**
	 * Set by onSizeChanged and zoomIn so the next dispatchDraw runs setImageInView once to pull
	 * the image back inside its bounds. That draw clears it, or it is cleared when there is no
	 * bitmap.
	 */
	private boolean zoomInRect = false;
	/**
	 * Set when the second finger goes down and replaced after each two-finger move, so each move
	 * scales by its ratio to the previous move's gap rather than to the starting gap.
	 */
	private float mGap;//手势放大、缩小时上一次的两指距离
	private GestureDetector mGestureDetector;
	/**
	 * Number of zoomScaleRate steps allowed. For example, rate 2 with maxZoom 3 caps zoomScale at
	 * 8, and the normalised listener value log(z)/log(rate)/3 runs from 0 at z=1 to 1 at z=8.
	 */
	int maxZoom = 3;
	/**
	 * Camera ID that marks stitched images. locImgByImgID switches to the stitched type when an
	 * image's camera equals it, and stitched lookups use it in place of a real camera.
	 */
	private String splitJoint_cameraID = "A";
	/**
	 * Draws and hit-tests markers; it is cleared before every navigation because markers are tied
	 * to one image.
	 */
	private OffLDMarkerManager markerListManage;
	/**
	 * Starts as an empty StationInfoEx from initView so null checks pass before the first lookup.
	 * Lookups replace it, and several navigation methods put the previous value back when a lookup
	 * returns null.
	 */
	private StationInfoEx currentStation;
	private double currentYaw;
	/**
	 * Tag picked by setImageXInView for the snap animation. Tags 1 and 2 return to the nearer
	 * image edge; 3 and 4 are chosen only when LDViewManager reports a camera on the left or
	 * right. It is reset to 0 as soon as the animation starts.
	 */
	public int xchanged = 0;
	/**
	 * Replaced each time an animation starts; the previous instance is only flagged as cancelled.
	 */
	TranslateAniThread1 translateAniThread;
	boolean isDoublePress = false;
	/**
	 * Gates the two-finger zoom branch in onTouch; setOnMutiTouchEnable changes it.
	 */
	boolean isMutiTouchEnable=true;
	/**
	 * While false, translationImage and setImageInView do nothing, so drags and snapping cannot
	 * fight a running animation. translateAni sets it false, and setBeginDraw can set it back.
	 */
	private boolean beginDraw=true;
	
	/**
	 * Both constructors call initView, so the gesture detector, marker manager, station holder and
	 * image helper exist before any public call.
	 */
	public TrueVisionOffline(Context context) {
		super(context);
		initView();
	}

	public TrueVisionOffline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public OffLineImage getOffLineImage() {
		return offLineImage;
	}

	/**
	 * 得到当前图片view在视野中的左上角与图片左上角x方向上的偏移
	 * @return 当前图片view在视野中的左上角与图片左上角x方向上的偏移
	 */
	public double getOffsetX() {
		return offsetX;
	}
	/**
	 * 得到图片的缩放比例
	 * @return 图片的缩放比例
	 */
	public double getZoomScale() {
		return zoomScale;
	}

	/**
	 * Stores the scale, then reports it normalised against the zoom cap. For example, with rate 2
	 * and maxZoom 3, a scale of 4 gives log4/log2/3 = 2/3. The view is then invalidated.
	 */
	private void setZoomScale(double zoomScale) {
		this.zoomScale = zoomScale;
		double listenerZoomScale = Math.log(zoomScale) / Math.log(ConfigureUtils.zoomScaleRate) / maxZoom;
		if (imageStateListener != null) {
			imageStateListener.zoomScalseChanged(listenerZoomScale);//缩放比例的反馈
		}
		invalidate();
	}
	
	/**
	 * 得到当前的缩放级别比例
	 * @return 相对于最大缩放级别的比例
	 */
	public double getCurZoomScale() {
		// Same normalisation as setZoomScale without changing anything; a zoomScale of 1 gives 0
		// and the cap gives 1.
		double listenerZoomScale = Math.log(zoomScale) / Math.log(ConfigureUtils.zoomScaleRate) / maxZoom;
		return listenerZoomScale;
	}	
	
	/**
	 * get摄像头ID
	 * @return 摄像头id
	 */
	public String getCameraID() {
		return cameraID;
	}

	private void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	/**
	 * 设置当前图片view在视野中的左上角与图片左上角x方向上的偏移
	 * 
	 * @param offsetX
	 *            当前图片view在视野中的左上角与图片左上角x方向上的偏移
	 */
	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * 得到当前图片view在视野中的左上角与图片左上角y方向上的偏移
	 * @return 当前图片view在视野中的左上角与图片左上角y方向上的偏移
	 */
	public double getOffsetY() {
		return offsetY;
	}

	/**
	 * 设置当前图片view在视野中的左上角与图片左上角y方向上的偏移
	 * 
	 * @param offsetY
	 *            当前图片view在视野中的左上角与图片左上角y方向上的偏移
	 */
	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Passing this to GestureDetector makes this view the gesture listener; because the class also
	 * implements OnDoubleTapListener, it receives double taps as well. The marker manager, image
	 * helper and animation thread all get this view to draw into.
	 */
	private void initView() {
		setBackgroundColor(Color.WHITE);
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		markerListManage = new OffLDMarkerManager(this);
		currentStation = new StationInfoEx();
		offLineImage = new OffLineImage(this);
		translateAniThread=new TranslateAniThread1(this);
	}

	/**
	 * 初始化函数，将偏移量清零
	 * 
	 * @param pathString
	 *            路径（未使用）
	 */
	public void ldTVInit(String pathString) throws TrueMapException {
		// Only the pan offsets are reset; zoom, station and bitmaps keep their values.
		LogHelper.writeLog("ldTVInitBegin");
		setOffsetX(0);
		setOffsetY(0);
		LogHelper.writeLog("ldTVInitEnd");
	}

	/**
	 * 图片触摸事件的监听器
	 * @param touchListener
	 *            自定义的监听器
	 */
	public void setOnTouchViewClick(ImageTouchListener touchListener) {
		this.imageTouchListener = touchListener;
	}

	/**
	 * 图片状态改变的监听器
	 * @param imageStateListener
	 */
	public void setStateChangeClick(ImageStateListener imageStateListener) {
		this.imageStateListener = imageStateListener;
	}

	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Flags a one-time re-clamp on the next draw, because the allowed offset range depends on
		// the view's width and height.
		zoomInRect = true;
		invalidate();
	}

	/*------------------------------------------------------专业函数部分------------------------------------------*/
	private void getCurrentBm() throws TrueMapException {
		if (getImageType() == ImageTypeEnum.oneDMI_Type) {
			try {
				// A string shorter than three characters makes substring throw, and the catch
				// below turns that into TrueMapException's string-analysis error.
				String allCameraID = LDViewManager.getCameraInfoByStationID(currentStation.getStationId()).getImageNos();
				leftCameraId = allCameraID.substring(0, 1);
				middleCameraId = allCameraID.substring(1, 2);
				rightCameraId = allCameraID.substring(2, 3);
				// If cameraID matches none of the three IDs, the show slots keep their previous
				// bitmaps.
				if (getCameraID().equals(leftCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getLeftBm());// 当前展示图片为左
					offLineImage.setRightShowBm(offLineImage.getMiddleBm());
					offLineImage.setLeftShowBm(null);
				} else if (getCameraID().equals(middleCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getLeftBm());
				} else if (getCameraID().equals(rightCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(null);
				}
			} catch (Exception e) {
				TrueMapException.throwStringAnlayErr();
			}
		}
		// getImageID queries LDViewManager again, so the reported ID follows the current station
		// and cameraID.
		if (offLineImage.getCurrentShowBm() == null) {
			if (imageStateListener != null) {
				imageStateListener.imageGetOver(false,getImageID());
			}
		} else if (offLineImage.getCurrentShowBm() != null) {
			if (imageStateListener != null) {
				imageStateListener.imageGetOver(true,getImageID());
			}
		}

	}

	/**
	 * Caches the three IDs in the fields as a side effect and returns them in left, middle, right
	 * order; for example, "123" gives {"1","2","3"}.
	 */
	String[] getAllCameraID(String stationId) throws TrueMapException {
		String allCameraID = LDViewManager.getCameraInfoByStationID(stationId).getImageNos();
		leftCameraId = allCameraID.substring(0, 1);
		middleCameraId = allCameraID.substring(1, 2);
		rightCameraId = allCameraID.substring(2, 3);
		String[] allCameraIDs = { leftCameraId, middleCameraId, rightCameraId };
		return allCameraIDs;
	}

	/**
	 * For the single-camera type, the bitmap for each of the three cameras is loaded (a slot is
	 * null when the camera has no image ID), and the slots are then arranged as in getCurrentBm.
	 * The imageId argument is used only for the stitched type, which loads that single bitmap.
	 * Afterwards the listener hears whether a current bitmap exists, and its pixel size is stored
	 * in ConfigureUtils for the active type.
	 */
	private void getAllBm(String imageId) throws TrueMapException {
		if (getImageType() == ImageTypeEnum.oneDMI_Type) {
			try {
				String allCameraID = LDViewManager.getCameraInfoByStationID(currentStation.getStationId()).getImageNos();
				leftCameraId = allCameraID.substring(0, 1);
				middleCameraId = allCameraID.substring(1, 2);
				rightCameraId = allCameraID.substring(2, 3);
				// Image IDs are resolved per camera for the current station, so currentStation
				// must already hold the target station.
				String leftImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), leftCameraId);
				String middleImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), middleCameraId);
				String rightImageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), rightCameraId);
				if (middleImageID != null) {
					Bitmap middleBm = LDViewManager.searchImagebyid(middleImageID, dataSource);
					offLineImage.setMiddleBm(middleBm);
				} else {
					offLineImage.setMiddleBm(null);
				}
				if (leftImageID != null) {
					Bitmap leftBm = LDViewManager.searchImagebyid(leftImageID, dataSource);
					offLineImage.setLeftBm(leftBm);
				} else {
					offLineImage.setLeftBm(null);
				}
				if (rightImageID != null) {
					Bitmap rightBm = LDViewManager.searchImagebyid(rightImageID, dataSource);
					offLineImage.setRightBm(rightBm);
				} else {
					offLineImage.setRightBm(null);
				}
				// The neighbour slots hold the image to show beside the current one when dragged
				// past an edge. The left camera has nothing further left and the right camera
				// nothing further right, hence the null slots.
				if (getCameraID().equals(leftCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getLeftBm());// 当前展示图片为左
					offLineImage.setRightShowBm(offLineImage.getMiddleBm());
					offLineImage.setLeftShowBm(null);
				} else if (getCameraID().equals(middleCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getLeftBm());
				} else if (getCameraID().equals(rightCameraId)) {
					offLineImage.setCurrentShowBm(offLineImage.getRightBm());
					offLineImage.setLeftShowBm(offLineImage.getMiddleBm());
					offLineImage.setRightShowBm(null);
				}
			} catch (Exception e) {
				TrueMapException.throwStringAnlayErr();
			}
		} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
			Bitmap currentBm = LDViewManager.searchImagebyid(imageId, dataSource);
			offLineImage.setCurrentShowBm(currentBm);
		}
		if (offLineImage.getCurrentShowBm() == null) {
			if (imageStateListener != null) {
				imageStateListener.imageGetOver(false,getImageID());
			}
			// The not-found helper runs before the size bookkeeping below, which reads the current
			// bitmap's width and height.
			TrueMapException.throwNotFindImage();
		} else if (offLineImage.getCurrentShowBm() != null) {
			if (imageStateListener != null) {
				imageStateListener.imageGetOver(true,getImageID());
			}
		}
		// The stored size is static in ConfigureUtils and kept separately per type, so the last
		// loaded image of each type is what other code sees there.
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			ConfigureUtils.offileimage = new ImagePixSize(offLineImage.getCurrentShowBm().getWidth(),
					offLineImage.getCurrentShowBm().getHeight());
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			ConfigureUtils.imagePixCompara = new ImagePixSize(offLineImage.getCurrentShowBm().getWidth(),
					offLineImage.getCurrentShowBm().getHeight());
		}
	}

	/**
	 * 通过经纬度进行图片的查找
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tolerance
	 *            容差
	 * @param cameraID
	 *            摄像头id
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance,String cameraID) throws TrueMapException {
		// Clears markers, then takes the station that LDViewManager finds for the point within the
		// tolerance. For the single-camera type, the requested camera is accepted only if it
		// appears in the station's image-number string.
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dateTypeInDB, dataSource);
		String stationId = currentStation.getStationId();
		if (stationId != null) {
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				getAllCameraID(stationId);
				VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(stationId);
				String nos = vidImageNos.getImageNos();
				int i;
				// i stops at the index of the first matching character, or runs to the string's
				// length when none matches. For example, with "123" and the camera "9", i reaches
				// 3 and the middle camera "2" is used.
				for (i = 0; i < vidImageNos.getImageNos().length(); i++) {
					String curCameraID = String.valueOf(nos.charAt(i));
					if (curCameraID.equals(cameraID)) {
						break;
					}
				}
				// 未找到指定摄像头时使用中间摄像头
				if (i == 3) {
					cameraID = String.valueOf(nos.charAt(1));
				}
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				// For stitched images the requested camera is ignored in favour of "A".
				cameraID = splitJoint_cameraID;
			}
			// The listener hears the new image ID before the bitmaps are loaded, so getAllBm may
			// still report a failure afterwards.
			String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			// Clearing the current bitmap makes dispatchDraw hide the image and draw the no-image
			// placeholder.
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}
	
	/**
	 * Same as the camera variant, but the single-camera type always uses the middle camera, the
	 * second character of the station's image-number string.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance) throws TrueMapException {
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dateTypeInDB, dataSource);
		String stationId = currentStation.getStationId();
		if (stationId != null) {
			String cameraID = "";
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				getAllCameraID(stationId);
				VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(stationId);
				cameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				cameraID = splitJoint_cameraID;
			}
			String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}
	
	/**
	 * Passes yaw to the station lookup; the camera choice is the same as in the three-argument
	 * variant.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance, double yaw) throws TrueMapException {
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw,dateTypeInDB, dataSource);
		String stationId = currentStation.getStationId();
		if (stationId != null) {
			String cameraID = "";
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				getAllCameraID(stationId);
				VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(stationId);
				cameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				cameraID = splitJoint_cameraID;
			}
			String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	
	/**
	 * The caller's cameraID is used as given, without checking it against the station's cameras,
	 * for both image types.
	 */
	public void locImgByLonlat(double longitude, double latitude, double tolerance,String cameraID,double yaw) throws TrueMapException {
		initBeforeSomeVal();
		currentStation = LDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance,yaw, dateTypeInDB, dataSource);
		if (currentStation.getStationId() != null) {
			String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), cameraID);
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			setCameraID(cameraID);
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}
	
	/**
	 * Station and camera both come from the image ID. The station is set before setImageType
	 * because that method reads the station's camera list when it switches to the single-camera
	 * type. Passing false there keeps it from loading a middle-camera image in place of the
	 * requested one.
	 */
	public void locImgByImgID(String imageID) throws TrueMapException {
		initBeforeSomeVal();
		String stationId = LDViewManager.getStationIDByImageID(imageID);
		currentStation = LDViewManager.getStationInfoExByStationId(stationId, dataSource);
		String curCameraID = LDViewManager.getCameraIDByImageID(imageID);
		if (curCameraID.equals(splitJoint_cameraID)) {
			setCameraID(curCameraID);
			setImageType(ImageTypeEnum.splitJointDMI_Type, false);
		} else {
			setCameraID(curCameraID);
			setImageType(ImageTypeEnum.oneDMI_Type, false);
		}
		if (currentStation.getStationId() != null) {
			if (imageStateListener != null) {
				imageStateListener.imageIDChanged(imageID);
			}
			getAllBm(imageID);
		} else {
			offLineImage.setCurrentShowBm(null);
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	
	/**
	 * Moves to the previous station while keeping the current camera. If the lookup returns null,
	 * the saved station is put back, so later navigation still starts from a valid place.
	 */
	public void findPreImage() throws TrueMapException {
		initBeforeSomeVal();
		StationInfoEx stationTmp=currentStation;
		if (currentStation != null) {
			String stationId = currentStation.getStationIdPre();
			if (stationId != null) {
				currentStation = LDViewManager.getStationInfoExByStationId(stationId, dataSource);
				if (currentStation != null) {
					String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
					if (imageStateListener != null) {
						imageStateListener.imageIDChanged(imageID);
					}
					getAllBm(imageID);
				} else {
					currentStation=stationTmp;
					TrueMapException.throwNotFindStation();
				}
			} else if (stationId == null) {
				TrueMapException.throwNotFindStation();
			}
		} else {
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	/**
	 * Mirror of findPreImage using the next-station link, with the same restore on a null lookup.
	 */
	public void findNextImage() throws TrueMapException {
		initBeforeSomeVal();
		StationInfoEx stationTmp=currentStation;
		if (currentStation != null) {
			String stationId = currentStation.getStationIdNext();
			if (stationId != null) {
				currentStation = LDViewManager.getStationInfoExByStationId(stationId, dataSource);
				if (currentStation != null) {
					String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
					if (imageStateListener != null) {
						imageStateListener.imageIDChanged(imageID);
					}
					getAllBm(imageID);
				} else {
					currentStation=stationTmp;
					TrueMapException.throwNotFindStation();
				}
			} else if (stationId == null) {
				TrueMapException.throwNotFindStation();
			}
		} else {
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
		// 离线当前位置的后一张
	}

	/**
	 * 设置图片的展示类型 类型改变时将会清空图片的偏移量
	 * 
	 * @param type 拼接或分开展示
	 * @param changed 是否重新加载当前站点的图片
	 * @throws TrueMapException
	 */
	public void setImageType(String type, boolean changed) throws TrueMapException {
		// Only the two ImageTypeEnum values are accepted. Offsets are reset and the listener is
		// told only when the type actually differs. Switching picks the middle camera for the
		// single-camera type or "A" for stitched, but cameraID and the bitmaps are replaced only
		// when changed is true.
		if (type.equals(ImageTypeEnum.oneDMI_Type) || type.equals(ImageTypeEnum.splitJointDMI_Type)) {
			boolean typeIsChanged = false;
			if (!imageType.equals(type)) {
				typeIsChanged = true;
			}
			imageType = type;
			if (typeIsChanged) {
				setOffsetX(0);
				setOffsetY(0);
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(type);
				}
				String curcameraID = "";
				if (imageType == ImageTypeEnum.oneDMI_Type) {
					// This lookup runs even when changed is false, so switching to the
					// single-camera type needs a current station that has camera info.
					String stationId = getCurrentStation().getStationId();
					VidImageNos vidImageNos = LDViewManager.getCameraInfoByStationID(stationId);
					curcameraID = String.valueOf(vidImageNos.getImageNos().charAt(1));
				} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
					curcameraID = splitJoint_cameraID;
				}
				if (changed) {
					if (currentStation != null) {
						String stationId = currentStation.getStationId();
						String imageID = LDViewManager.getImageIDByStationID(stationId, curcameraID);
						setCameraID(curcameraID);
						if (imageStateListener != null) {
							imageStateListener.imageIDChanged(imageID);
						}
						getAllBm(imageID);
					} else {
						TrueMapException.throwNotFindStation();
					}
				}
			}
		} else {
			TrueMapException.throwImageTypeErr();
		}
		invalidate();
	}

	/**
	 * 掉头，切换到反方向的站点
	 */
	public void uTurn() throws TrueMapException {
		// Takes the first station LDViewManager lists for the opposite direction and keeps the
		// current camera. An empty list restores the saved station; a null first entry leaves
		// everything unchanged and loads nothing.
		initBeforeSomeVal();
		StationInfoEx stationTmp=currentStation;
		if (currentStation != null) {
			String stationId =currentStation.getStationId();
			if (stationId != null) {
				ArrayList<StationInfoEx> uTurnList = LDViewManager.getStationOppositeDirection(stationId, dataSource);
				int uTurnLength = uTurnList.size();
				if (uTurnLength != 0) {
					StationInfoEx stationInfo = uTurnList.get(0);
					if (stationInfo != null) {
						currentStation = stationInfo;
						String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
						if (imageStateListener != null) {
							imageStateListener.imageIDChanged(imageID);
						}
						getAllBm(imageID);
					}
				} else {
					currentStation=stationTmp;
					TrueMapException.throwNotFindStation();
				}
			} else {
				TrueMapException.throwNotFindImage();
			}
		} else {
			currentStation=stationTmp;
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}
	
	/**
	 * 步进
	 * <p>按给定的步数移动到相邻站点</p>
	 * @param number
	 */
	public void step(int number) throws TrueMapException {
		// Asks LDViewManager for the neighbour number steps away; a null answer puts the saved
		// station back.
		initBeforeSomeVal();
		if (currentStation != null) {
			StationInfoEx stationTmp=currentStation;
			String stationId = currentStation.getStationId();
			currentStation = LDViewManager.getStationNeighbor(stationId, number, dataSource);
			if (currentStation != null) {
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				getAllBm(imageID);
			} else {
				currentStation=stationTmp;
				TrueMapException.throwNotFindStation();
			}
		} else {
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	/**
	 * 得到右视图片
	 * @throws TrueMapException
	 */
	public void rightImage() throws TrueMapException {
		// On success, cameraID changes and getCurrentBm reuses the bitmaps already loaded, because
		// moving one camera sideways stays at the same station. getCurrentBm refreshes the cached
		// left and right IDs before getCurrentYaw compares cameraID against them; for example,
		// landing on the right camera reports the station yaw plus 45. With no right camera, the
		// current image ID is reported again before the no-camera error helper is called.
		initBeforeSomeVal();
		if (currentStation != null) {
			String tempcameraID = getCameraID();
			tempcameraID = LDViewManager.getRightCameraID(currentStation.getStationId(), tempcameraID);
			if (tempcameraID != null) {
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), tempcameraID);
				setCameraID(tempcameraID);
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				getCurrentBm();
				if (imageStateListener != null) {
					double curYaw = getCurrentStation().getYaw() + getCurrentYaw();
					imageStateListener.yawChanged(curYaw);
				}
			}else {
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				TrueMapException.throwNothisCameraID();
			}
		}else {
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	/**
	 * 得到左视图片
	 * @throws TrueMapException
	 */
	public void leftImage() throws TrueMapException {
		// Mirror of rightImage; landing on the left camera reports the station yaw minus 45.
		initBeforeSomeVal();
		if (currentStation != null) {
			String tempcameraID = getCameraID();
			tempcameraID = LDViewManager.getLeftCameraID(currentStation.getStationId(), tempcameraID);
			if (tempcameraID != null) {
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), tempcameraID);
				setCameraID(tempcameraID);
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				getCurrentBm();
				if (imageStateListener != null) {
					double curYaw = getCurrentStation().getYaw() + getCurrentYaw();
					imageStateListener.yawChanged(curYaw);
				}
			}else {
				String imageID = LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
				if (imageStateListener != null) {
					imageStateListener.imageIDChanged(imageID);
				}
				TrueMapException.throwNothisCameraID();
			}
		}else {
			TrueMapException.throwNotFindStation();
		}
		initAfterSomeVal();
	}

	

	/*------------------------------------------------------专业函数部分结束------------------------------------------*/
	
	

	private void initAfterSomeVal() {
		// Single redraw after a navigation finishes.
		invalidate();
	}

	private void initBeforeSomeVal() throws TrueMapException {
		// Markers are placed against a specific image, so they are dropped before any navigation
		// loads a new one.
		markerListManage.clearMarkerInfo();
	}

	
	/**
	 * 添加一个标记
	 * <p>需要提供imageID,imageXScale和imageYScale来定位其在图片的位置</p>
	 * @param id
	 *            标记与应用有关的id
	 * @param text
	 *            标记上显示的文字
	 * @param imageID
	 *            图片的id
	 * @param imageXScale
	 *            标记在图片中的x方向上的位置和图片总大小的比例
	 * @param imageYScale
	 *            标记在图片中的Y方向上的位置和图片总大小的比例
	 * @param symbolGuid
	 *            标记样式guid
	 * @throws TrueMapException 标点失败
	 */
	public void addMarker(String id, String text, String imageID, double imageXScale, double imageYScale,
			String symbolGuid) throws TrueMapException {
		// The position is a fraction of the image size; for example, 0.5 and 0.5 place the marker
		// at the image centre whatever the zoom.
		markerListManage.add(id, text, imageID, imageXScale, imageYScale, symbolGuid);
		invalidate();
	}

	/**
	 * 添加一个自定义的标记
	 * <p>需要提供imageID,imageXScale和imageYScale来定位其在图片的位置</p>
	 * @param id
	 *            标记与应用有关的id
	 * @param text
	 *            标记上显示的文字
	 * @param imageID
	 *            图片的id
	 * @param imageXScale
	 *            标记在图片中的x方向上的位置和图片总大小的比例
	 * @param imageYScale
	 *            标记在图片中的Y方向上的位置和图片总大小的比例
	 * @param markerBm 标点图片
	 * @throws TrueMapException
	 */
	public void addMarker(String id, String text, String imageID, double imageXScale, double imageYScale,
			Bitmap markerBm) throws TrueMapException {
		markerListManage.add(id, text, imageID, imageXScale, imageYScale, markerBm);
		invalidate();
	}

	/**
	 * 删除一个标记
	 * 
	 * @param id
	 *            标记与应用有关的id
	 * @throws TrueMapException
	 */
	public void deleteMarker(String id) throws TrueMapException {
		markerListManage.delete(id);
		// postInvalidate queues the redraw and may be called from a non-UI thread, unlike the
		// invalidate calls used elsewhere.
		postInvalidate();
	}

	/**
	 * 高亮标记
	 * @param guid
	 * @throws TrueMapException
	 */
	public void lightMarker(String guid) throws TrueMapException {
		// No redraw is requested here.
		markerListManage.lightMarker(guid);
	}

	/**
	 * 删除所有MarkerInfo
	 */
	public void cleanMarker() throws TrueMapException {
		markerListManage.clearMarkerInfo();
		invalidate();
	}
	
	/**
	 * onScroll passes negated scroll distances, so offsets grow by the scroll distance. Only Y is
	 * clamped during the drag; X is left free until release so the neighbouring image can be
	 * pulled into view. The image is redrawn directly instead of through invalidate.
	 */
	private void translationImage(double dx,double dy) {
		if (beginDraw) {
			setOffsetX(getOffsetX() - dx);
			setOffsetY(getOffsetY() - dy);
			setImageYInView();
			offLineImage.drawOffLineImage();
		}
	}
	
	/**
	 * interVel is 0, so the allowed range is symmetric. In the first branch the image height is
	 * taken as view height times zoom; for example, height 1000 at zoom 2 allows offsets in [-500,
	 * 500]. In the other branch the bitmap is fitted to the view width; for example, a 1000x2000
	 * bitmap in a 1000x800 view has scale 1, so the limit is (2000-800)/2 = 600.
	 */
	private void setImageYInView() {
		boolean ychanged=false;
		double tempOffsetY = 0;
		int interVel = 0;
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, getImageType())) {
			if (getOffsetY() > (getZoomScale()*getHeight() - getHeight()) / 2+interVel) {
				ychanged=true;
				tempOffsetY = (getZoomScale()*getHeight() - getHeight()) / 2+interVel;
			} else if (getOffsetY() < (getZoomScale()*getHeight() - getHeight()) / 2 * -1) {
				ychanged=true;
				tempOffsetY = (getZoomScale()*getHeight() - getHeight()) / 2 * -1-interVel;
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, getImageType())) {
			Bitmap bm = offLineImage.getCurrentShowBm();
			double yScale=(getWidth()/(double)bm.getWidth());//图片宽度铺满view时的缩放比例
			if (getOffsetY() > (bm.getHeight()*yScale - getHeight()) / 2) {
				ychanged=true;
				tempOffsetY = (bm.getHeight()*yScale - getHeight()) / 2+interVel;
			} else if (getOffsetY() < (bm.getHeight()*yScale - getHeight()) / 2 * -1) {
				ychanged=true;
				tempOffsetY = (bm.getHeight()*yScale - getHeight()) / 2 * -1-interVel;
			}
		}
		if (ychanged) {
			setOffsetY(tempOffsetY);
		}
	}

	/**
	 * With H = (scale*bitmapWidth - viewWidth)/2, offsets within [-H, H] are left alone. For the
	 * single-camera type, an overshoot smaller than imageinterval snaps back to the nearer edge
	 * (tags 1 and 2). A larger overshoot slides toward the neighbouring camera if one exists (tags
	 * 3 and 4), landing at the opposite edge; otherwise it snaps back. For example, scale 1,
	 * bitmap 1600, view 1000 and interval 50 give H=300: an offset of 320 snaps to 300, and 400
	 * checks for a right camera. Stitched images are only clamped to plus or minus H.
	 */
	private void setImageXInView() throws TrueMapException {
		double tempOffsetX = 0;
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, getImageType())) {
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				if (getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
						&& getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
								+ ConfigureUtils.imageinterval) {
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				} else if (getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1
						&& getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1
								- ConfigureUtils.imageinterval) {
					xchanged = 1;
					tempOffsetX = -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
					
				} else if (getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1
						- ConfigureUtils.imageinterval) {
					String cameraID = LDViewManager.getLeftCameraID(currentStation.getStationId(), getCameraID());
					if (cameraID != null) {
						xchanged = 3;
						tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
						//左移
					}else {
						xchanged = 1;
						tempOffsetX = -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
					}
				} else if (getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
						+ ConfigureUtils.imageinterval &&  getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
						+ ConfigureUtils.imageinterval+offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()) {
					String cameraID = LDViewManager.getRightCameraID(currentStation.getStationId(), getCameraID());
					if (cameraID != null) {
						xchanged = 4;
						tempOffsetX =  -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
						//右移
					}else {
						xchanged = 2;
						tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
					}
				}
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				if (getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2) {
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				} else if (getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1) {
					xchanged = 1;
					tempOffsetX = -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				}
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, getImageType())) {
			if (getImageType() == ImageTypeEnum.oneDMI_Type) {
				if (getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
						&& getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
								+ ConfigureUtils.imageinterval) {
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				} else if (getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1
						&& getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1
								- ConfigureUtils.imageinterval) {
					xchanged = 1;
					tempOffsetX = -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				} else if (getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1
						- ConfigureUtils.imageinterval) {
					String cameraID = LDViewManager.getLeftCameraID(currentStation.getStationId(), getCameraID());
					if (cameraID != null) {
						xchanged = 3;
						tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
						//左移
					}else {
						xchanged = 1;
						tempOffsetX = -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
					}
				} else if (getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2
						+ ConfigureUtils.imageinterval) {
					String cameraID = LDViewManager.getRightCameraID(currentStation.getStationId(), getCameraID());
					if (cameraID != null) {
						xchanged = 4;
						tempOffsetX =  -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
						//右移
					}else {
						xchanged = 2;
						tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
					}
				}
			} else if (getImageType() == ImageTypeEnum.splitJointDMI_Type) {
				if (getOffsetX() > (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2) {
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				} else if (getOffsetX() < (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2 * -1) {
					xchanged = 1;
					tempOffsetX = -1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2;
				}
			}
		}
		
		// The animation runs from the current offset to tempOffsetX. For tags 3 and 4 the
		// displacement is width + interval + (scaledWidth - width), which is one scaled image plus
		// the gap; for example, 1600 + 50 = 1650.
		if (xchanged == 1) {
			//左移随着阴影右边的页面
			translateAni(getOffsetX(), 0, tempOffsetX, 1);
			xchanged = 0;
		}else if (xchanged == 2) {
			//右移随着阴影左边的页面
			translateAni(getOffsetX(), 0, tempOffsetX, 2);
			xchanged = 0;
		}else if (xchanged == 3) {
			translateAni(getOffsetX(),
					getWidth() + ConfigureUtils.imageinterval
							+ 1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth())
					, tempOffsetX, 3);
			xchanged = 0;
		}else if (xchanged == 4) {
			translateAni(getOffsetX(),
					getWidth() + ConfigureUtils.imageinterval
							+1 * (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth() - getWidth())
					, tempOffsetX, 4);
			xchanged = 0;
		}
	}
	
	private void translateAni(double beginX,double displacement,double endX,int tag) {
		// The running animation is only flagged as cancelled and a new instance is created for
		// each animation. beginDraw is set false so drags and clamping stay idle while it runs.
		translateAniThread.isCancel=true;
		translateAniThread=new TranslateAniThread1(this);
		translateAniThread.isCancel=false;
		translateAniThread.setTranslateAni(beginX, displacement, endX, tag);
		setBeginDraw(false);
		translateAniThread.start();
	}
	
	private void setImageInView() {
		// X is settled before Y. The whole step is skipped while an animation has beginDraw false,
		// and a TrueMapException from the camera lookups is printed instead of being passed on.
		if (beginDraw) {
			try {
				setImageXInView();
				setImageYInView();
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent arg1, MotionEvent arg2,
			float velocityX, float velocityY) {
		// Both the start and end events are mapped to image coordinates. Returning false does not
		// consume the fling.
		if (offLineImage.getCurrentShowBm()!= null) {
			ImageTouchEvent event1 = getImageXYByXY(arg1);
			ImageTouchEvent event2 = getImageXYByXY(arg2);
			if (imageTouchListener != null) {
				imageTouchListener.imageFling(event1, event2, velocityX, velocityY);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg1) {
		if (offLineImage.getCurrentShowBm()!= null) {
			ImageTouchEvent event = getImageXYByXY(arg1);
			// Markers are hit-tested in image pixels with the current zoom. A hit is reported as a
			// marker selection instead of a hold.
			ArrayList<MarkerInfo> mInfoList=markerListManage.isBelongMarker(event.imageX, event.imageY,getZoomScale(),offLineImage);
			if (mInfoList.size() != 0) {
				if (imageTouchListener != null) {
					imageTouchListener.imageMarkerSelected(event, mInfoList);
				}
			}else {
				if (imageTouchListener != null) {
					imageTouchListener.imageHold(event);
				}
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent arg1, MotionEvent arg2,
			float distanceX, float distanceY) {
		// The scroll distances are negated so that translationImage's subtraction adds them to the
		// offsets.
		if (offLineImage.getCurrentShowBm()!= null) {
			translationImage(-distanceX,-distanceY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg1) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg1) {
		return false;
	}

	// 将屏幕坐标换算为原图上的像素坐标及比例
	private ImageTouchEvent getImageXYByXY(MotionEvent motionEvent) {
		// Maps a view point to bitmap pixels by adding half the scaled overflow and the pan
		// offset, then dividing by the image scale. For example, in the first branch with scale
		// 0.5, a 2000-pixel-wide bitmap (1000 scaled), a 1000-pixel view, offset 0, getLeft 0 and
		// touch x 500: x = 500/0.5 = 1000 and xScale = 0.5. The axis tied to the bitmap size and
		// the axis tied to view size times zoom swap between the two branches.
		double showBmWidth=offLineImage.getCurrentShowBm().getWidth();
		double showBmHeight=offLineImage.getCurrentShowBm().getHeight();
		double x=0;
		double y=0;
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, getImageType())) {
			x = (motionEvent.getX()
					+ (offLineImage.getScale()*showBmWidth - getWidth()) / 2 + getOffsetX() - getLeft())
							/ offLineImage.getScale();
			y = (motionEvent.getY()
					+ (getHeight()*getZoomScale() - getHeight()) / 2 + getOffsetY() - getTop())
							/ offLineImage.getScale();
		} else if (!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, getImageType())) {
			y = (motionEvent.getY()
					+ (offLineImage.getScale()*showBmHeight - getHeight()) / 2 + getOffsetY() - getTop())
							/ offLineImage.getScale();
			x = (motionEvent.getX()
					+ (getWidth()*getZoomScale() - getWidth()) / 2 + getOffsetX() - getLeft())
							/ offLineImage.getScale();
		}
		double xScale=x/showBmWidth;
		double yScale=y/showBmHeight;
		return new ImageTouchEvent(motionEvent, x, y, xScale, yScale);
	}
	
	public void setOnMutiTouchEnable(boolean b){
		isMutiTouchEnable=b;
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		// With one finger, only release is handled: it snaps the image into bounds and, for
		// stitched images, reports the new yaw. With two fingers and multi-touch enabled, it
		// pinch-zooms. Every path ends by passing the event to the gesture detector, whose result
		// is returned.
		int pointCount=arg1.getPointerCount();
		// getAction keeps the pointer index bits, so a second finger going down arrives as
		// ACTION_POINTER_2_DOWN.
		int action = arg1.getAction();
		if (offLineImage.getCurrentShowBm()!= null) {
			if (pointCount==1) {
		        switch (action) {
				case MotionEvent.ACTION_UP:
					setImageInView();
					if (getImageType().equals(ImageTypeEnum.splitJointDMI_Type)) {
						if (imageStateListener != null) {
							double curYaw=0;
							try {
								curYaw = getCurrentStation().getYaw()+getCurrentYaw();
							} catch (TrueMapException e) {
								e.printStackTrace();
							}
							imageStateListener.yawChanged(curYaw);
						}
					}
					break;

				default:
					break;
				}
			}else if (pointCount==2&&isMutiTouchEnable) {
				float x0=arg1.getX(0);
				float y0=arg1.getY(0);
				float x1=arg1.getX(1);
				float y1=arg1.getY(1);
				// The gap is computed for every two-finger event but used only when the second
				// finger goes down.
				float gap=getGap(x0,x1,y0,y1);
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					float x2=arg1.getX(0);
					float y2=arg1.getY(0);
					float x3=arg1.getX(1);
					float y3=arg1.getY(1);
					float dgap=getGap(x2,x3,y2,y3);
					// The new scale is the old scale times currentGap/previousGap; for example,
					// zoom 2 with the gap growing from 100 to 150 gives 3. Offsets are scaled by
					// the same ratio only in the unclamped branch, which keeps the view centred on
					// the same image point; at either limit the offsets are left unchanged.
					double newzoomScale=getZoomScale()*dgap/mGap;
					if (newzoomScale>=Math.pow(ConfigureUtils.zoomScaleRate, maxZoom)) {
						setZoomScale(Math.pow(ConfigureUtils.zoomScaleRate, maxZoom));
					}else if (newzoomScale<1) {
						setZoomScale(1);
					}else {
						setZoomScale(newzoomScale);
						setOffsetX(getOffsetX()*dgap/mGap);
						setOffsetY(getOffsetY()*dgap/mGap);
					}
					mGap=dgap;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					// Both pointer-down cases record the starting gap for the first move's ratio,
					// then fall through to the default break.
					mGap=gap;
					isDoublePress = true;
				default:
					break;
				}
			}
		}
		return mGestureDetector.onTouchEvent(arg1);
	}
	
	/**
	 * Euclidean distance between the two points; for example, (0,0) and (3,4) give 5.
	 */
	private float getGap(float x0,float x1,float y0,float y1) {
		return (float) Math.pow((Math.pow(x0-x1, 2)+Math.pow(y0-y1, 2)),0.5);
	}
	
	@Override
	public boolean onDown(MotionEvent arg1) {
		// Reports every first touch in image coordinates; returning false does not consume it.
		if (offLineImage.getCurrentShowBm()!= null) {
			ImageTouchEvent event = getImageXYByXY(arg1);
			if (imageTouchListener != null) {
				imageTouchListener.imageTouch(event);
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg1) {
		// Reports the double tap in image coordinates without changing the zoom.
		if (offLineImage.getCurrentShowBm()!= null) {
			ImageTouchEvent event = getImageXYByXY(arg1);
			if (imageTouchListener != null) {
				imageTouchListener.imageonDoubleTap(event);
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg1) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg1) {
		// Same marker hit test as onLongPress, but a miss is reported as a click; GestureDetector
		// calls this only once it has ruled out a double tap.
		if (offLineImage.getCurrentShowBm()!= null) {
			ImageTouchEvent event = getImageXYByXY(arg1);
			ArrayList<MarkerInfo> mInfoList=markerListManage.isBelongMarker(event.imageX, event.imageY,getZoomScale(),offLineImage);
			if (mInfoList.size() != 0) {
				if (imageTouchListener != null) {
					imageTouchListener.imageMarkerSelected(event, mInfoList);
				}
			}else {
				if (imageTouchListener != null) {
					imageTouchListener.imageClick(event);
				}
			}
		}
		return false;
	}

	/**
	 * 放大
	 */
	public void zoomIn() throws TrueMapException {
		// Moves zoomScale one rate step down and divides the offsets by the same factor. For
		// example, rate 2 and zoom 8 give 4 with the offsets halved. A zoom below one step, such
		// as 1.5, drops straight to 1 with the offsets divided by 1.5. zoomInRect makes the next
		// draw re-clamp the image.
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if (offLineImage.getCurrentShowBm()== null) {
			TrueMapException.throwNotFindImage();
		} else if (getZoomScale() >= configScaleRate) {
			setZoomScale(getZoomScale() / configScaleRate);
			setOffsetX(getOffsetX() / configScaleRate);
			setOffsetY(getOffsetY() / configScaleRate);
		} else if (getZoomScale() < configScaleRate && getZoomScale() >= 1) {
			double newzoomScale = getZoomScale();
			setZoomScale(1);
			setOffsetX(getOffsetX() / newzoomScale);
			setOffsetY(getOffsetY() / newzoomScale);
		}
		zoomInRect = true;
		invalidate();
	}

	/**
	 * 缩小
	 */
	public void zoomOut() throws TrueMapException{
		// Moves zoomScale one rate step up and scales the offsets to match. A zoom within the last
		// step goes to the cap: for example, rate 2, maxZoom 3 and zoom 6 become 8 with the
		// offsets multiplied by 8/6. A zoom already at the cap is left unchanged.
		double configScaleRate = ConfigureUtils.zoomScaleRate;
		if (offLineImage.getCurrentShowBm()== null) {
			TrueMapException.throwNotFindImage();
		} else if (getZoomScale() > Math.pow(configScaleRate, maxZoom - 1) && getZoomScale() <= Math.pow(configScaleRate, maxZoom)) {
			double newzoomScale = Math.pow(configScaleRate, maxZoom) / getZoomScale();
			setZoomScale(Math.pow(configScaleRate, maxZoom));
			setOffsetX(getOffsetX() * newzoomScale);
			setOffsetY(getOffsetY() * newzoomScale);
		} else if (getZoomScale() <= Math.pow(configScaleRate, maxZoom - 1)) {
			setZoomScale(getZoomScale() * configScaleRate);
			setOffsetX(getOffsetX() * configScaleRate);
			setOffsetY(getOffsetY() * configScaleRate);
		}
		invalidate();
	}

	/** {@inheritDoc} */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public boolean getBeginDraw() {
		return beginDraw;
	}
	/**
	 * Setting true re-enables drag translation and bounds snapping; translateAni sets it false
	 * when an animation starts.
	 */
	public void setBeginDraw(boolean b) {
		beginDraw=b;
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		LogHelper.writeLog("DrawBegin");
		try {
			// A pending re-clamp is dropped when there is nothing to clamp.
			if (zoomInRect&&offLineImage.getCurrentShowBm() == null) {
				zoomInRect = false;
			}
			if (offLineImage.getCurrentShowBm() != null) {
				offLineImage.setViewVisibility(View.VISIBLE);
				offLineImage.drawOffLineImage();
				markerListManage.drawToCanvas(getOffsetX(), getOffsetY(),getZoomScale(),offLineImage,getImageType());
				if (zoomInRect) {
					setImageInView();
					zoomInRect = false;
				}
			} else if (offLineImage.getCurrentShowBm() == null) {
				offLineImage.setViewVisibility(View.INVISIBLE);
				markerListManage.setViewVisibility(this, View.INVISIBLE);
				Bitmap NoImageBm = BitmapFactory.decodeStream(TrueVisionOffline.class
						.getResourceAsStream("/image/noimage.png"));
				Rect src = new Rect(0, 0, NoImageBm.getWidth(), NoImageBm.getHeight());
				Rect dst = new Rect(getLeft(), getTop(), getRight(), getBottom());
				canvas.drawBitmap(NoImageBm, src, dst, null);
			}
			LogHelper.writeLog("DrawEnd");
			super.dispatchDraw(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getImageType() {
		return imageType;
	}

	public String getImageID() throws TrueMapException {
		// Queried each time from the current station and camera rather than cached.
		return LDViewManager.getImageIDByStationID(currentStation.getStationId(), getCameraID());
	}

	public boolean isHaveImage() {
		// True exactly when a current bitmap is loaded.
		boolean isHaveImage=false;
		if (offLineImage.getCurrentShowBm()!= null) {
			isHaveImage = true;
		} else if (offLineImage.getCurrentShowBm()== null) {
			isHaveImage = false;
		}
		return isHaveImage;
	}
	
	public double getCurrentYaw() {
		// For stitched images, yaw grows linearly with the pan offset. For example, a 3000-pixel
		// bitmap at scale 0.5 spans 1500 pixels, giving 120/1500 = 0.08 per pixel, so an offset of
		// 300 gives 24. For one camera, the cached IDs give -45 for left, 45 for right and 0
		// otherwise; with no bitmap it is 0. The result is also stored in currentYaw.
		if (offLineImage.getCurrentShowBm()!= null) {
			if (getImageType().equals(ImageTypeEnum.splitJointDMI_Type)) {
				double offlineScale=offLineImage.getScale(); 
				double yawScale =allyawCount/(offLineImage.getCurrentShowBm().getWidth()*offlineScale);
				currentYaw = getOffsetX()
				* yawScale;
			} else if (getImageType().equals(ImageTypeEnum.oneDMI_Type)) {
				if (getCameraID().equals(leftCameraId)) {
					currentYaw = -45;
				} else if (getCameraID().equals(rightCameraId)) {
					currentYaw = 45;
				}else {
					currentYaw = 0;
				}
			}
		} else {
			currentYaw=0;
		}
		return currentYaw;
	}

	public StationInfo getCurrentStationJuction() throws TrueMapException {
		// Delegates to LDViewManager using the current station and data source.
		return LDViewManager.getStationByStationExJuction(currentStation, dataSource);
	}
	
	public StationInfo getCurrentStation() throws TrueMapException {
		// Converts the current station to StationInfo through LDViewManager; the yaw reports add
		// getCurrentYaw to this station's yaw.
		return LDViewManager.getStationByStationEx(currentStation);
	}
	
	public ArrayList<StationRelation> getStationRelationByStationEx() throws TrueMapException{
		// Delegates to LDViewManager using the current station and data source.
		return LDViewManager.getStationRelationByStationEx(currentStation,dataSource);
	}
	
	public boolean isHaveOneDMI() throws TrueMapException {
		// Tests the first camera in the station's image-number string by loading its full bitmap;
		// the result is true when the load returns a non-null bitmap.
		String stationId=currentStation.getStationId();
		VidImageNos vidImageNos =LDViewManager.getCameraInfoByStationID(stationId);
		String cameraID=vidImageNos.getImageNos().substring(0, 1);
		String imageId=LDViewManager.getImageIDByStationID(stationId, cameraID);
		Bitmap bm = LDViewManager.searchImagebyid(imageId, dataSource);
		boolean isHaveOneDMI = false;
		if (bm == null) {
			isHaveOneDMI = false;
		}else if(bm != null){
			isHaveOneDMI=true;
		}
		return isHaveOneDMI;
	}
	
	public boolean isHaveJointDMI() throws TrueMapException {
		// Same test as isHaveOneDMI, applied to the stitched camera "A" of the current station.
		String stationId = currentStation.getStationId();
		String imageId = LDViewManager.getImageIDByStationID(stationId, splitJoint_cameraID);
		Bitmap bm = LDViewManager.searchImagebyid(imageId, dataSource);
		boolean isHaveJointDMI = false;
		if (bm == null) {
			isHaveJointDMI = false;
		} else if (bm != null) {
			isHaveJointDMI = true;
		}
		return isHaveJointDMI;
	}

}
