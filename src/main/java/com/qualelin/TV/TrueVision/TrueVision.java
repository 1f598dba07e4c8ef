/*
 * Hosts one of two street-imagery displays in a FrameLayout and forwards API calls to whichever
 * display is active. The first is a panorama view (LDPanorama). The second is a DMI view, which is
 * either offline (TrueVisionOffline) or online (TrueVisionOnline) as chosen by ldTVInit. The
 * static showWhichTrueVision and dataSource fields pick the target child for most public methods
 * and feed the static LDViewManager query helpers, so all instances share them. A freshly attached
 * panorama cannot be positioned at once. PanoraRunable therefore polls until onCreateComplete sets
 * its flag, then posts to handlerParam, which does the locate. After each locate, currentCoord is
 * refreshed from the current station so that switching views keeps the same place. ldTVInit must
 * run first because it creates the children that the other methods use.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.ControlBtnManager;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.cache.CacheSystem;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PanoramaRenderer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class TrueVision extends FrameLayout implements ImageGetListener,
		PanoramaRenderer.GLSurfaceViewLinstener {
	
	/**
	 * Offline DMI child; created and attached only by the offline branch of ldTVInit, so it stays
	 * null for an online setup.
	 */
	private TrueVisionOffline ldtvOffline;
	/**
	 * Panorama child; ldTVInit creates it for both data sources, and it is attached or detached as
	 * the display mode changes.
	 */
	private LDPanorama mLDPano;
	/**
	 * Online DMI child; created only by the online branch of ldTVInit, which also registers this
	 * view as its image listener.
	 */
	private TrueVisionOnline ldtvOnline;
	/**
	 * Button overlay manager, built around this view; dispatchDraw invokes it on every draw pass,
	 * and setControlBtnManager can swap it out.
	 */
	private ControlBtnManager controlBtnManager = new ControlBtnManager(this);
	/**
	 * Static tolerance, starting at 0.001. Deferred panorama locates overwrite it with the
	 * caller's tolerance so the handler can read it later. The two-argument isContain helpers also
	 * read it, so they use whatever tolerance was passed last.
	 */
	private static double defTolerance = 0.001;
	/**
	 * showTrueVision (0) and showLDPanorama (1) are the two values showWhichTrueVision can hold;
	 * the default of 0 means DMI mode before any switch.
	 */
	private static int showTrueVision = 0;
	private static int showLDPanorama = 1;
	private static int showWhichTrueVision;
	/**
	 * A locate request with this camera ID is routed to the panorama instead of a DMI view.
	 */
	private String panorama_cameraID = "X";
	/**
	 * A locate request with this camera ID selects the spliced DMI image type.
	 */
	private String splitJoint_cameraID = "A";
	/**
	 * Static data-source code set by ldTVInit and passed to every LDViewManager helper, so those
	 * helpers follow the most recent initialisation across all instances.
	 */
	private static int dataSource;
	/**
	 * Last known position. Locates refresh it from the current station, setImageType reads it to
	 * keep the same place when changing views, and handlerParam reads it for deferred panorama
	 * locates.
	 */
	private Coord currentCoord = new Coord(0, 0);
	private Thread mPanora;
	/**
	 * Single runnable reused by every deferred panorama locate; each request starts a new Thread
	 * around this same instance and stores the new thread in mPanora.
	 */
	PanoraRunable mPanoraRunable = new PanoraRunable();
	/**
	 * Shared cache, initialised by the online branch of ldTVInit with the cache path plus a
	 * trailing slash.
	 */
	public static CacheSystem tvCache = new CacheSystem();
	/**
	 * Station type codes passed as-is to getStationInfoExByLonLat by isContainldtv (stationDMI)
	 * and isContainmPanora (stationPanora).
	 */
	static int stationDMI = 2;
	static int stationPanora = 4;
	private ImageTouchListener imageTouchListener;
	private ImageStateListener imageStateListener;
	/**
	 * Set by setImageType(String, boolean). True means the panorama was only just attached, so a
	 * locate must wait for the GL surface through PanoraRunable. False means it was already
	 * attached and can be positioned at once.
	 */
	private boolean laterLocByLonLat = false;
	int showLicMessagecount = 3;

	/**
	 * Keeps the context because ldTVInit later builds every child view from it, then derives the
	 * device ID.
	 */
	public TrueVision(Context context) {
		super(context);
		this.mcontext = context;

		// 获取设备唯一标识ID
		getDeviveID(context);
	}

	/**
	 * Layout-inflation constructor; does the same setup as the single-argument constructor.
	 */
	public TrueVision(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;

		// 获取设备唯一标识ID
		getDeviveID(context);
	}

	/**
	 * 回收资源
	 */
	public void clearResource() {
		// Releases the online child's small images first, then its download manager; both steps do
		// nothing when no online child exists.
		clearBm();
		clearPicDownManager();
	}

	public void clearBm() {
		if (ldtvOnline != null) {
			ldtvOnline.clearSmallImage();
		}
	}

	public void clearPicDownManager() {
		if (ldtvOnline != null) {
			ldtvOnline.clearPicDownManager();
		}
	}

	// 功能于clearResource()方法类似，等程序退出的时候，必须调用该方法
	public void removePro() {
		// Forwards to the online child only; there is nothing to do for offline or panorama-only
		// setups.
		if (ldtvOnline != null) {
			ldtvOnline.removePro();
		}
	}

	// 程序的暂停的时候，必须调用该方法
	public void onPause() {
		// Pauses the panorama whether or not it is attached, so a detached GL view is paused too.
		if (mLDPano != null) {
			mLDPano.onPause();
		}
	}

	// 程序的重新启动的时候，必须调用该方法
	public void onResume() {
		// Resumes the panorama only while it is attached, so a detached GL view is not restarted.
		if (mLDPano != null && mLDPano.getParent() == this) {
			mLDPano.onResume();
		}
	}

	// 点击回退按钮调用，真景重新设置
	public void reSetPanorama() throws TrueMapException {
		// 全景可视状态
		if (mLDPano.getParent() == this) {
			// Requires ldTVInit to have run, because mLDPano is read without a null check. After
			// reloadView the stored touch listener is bound again. In panorama mode, the new
			// thread repeats the last deferred request, since setInfo is not called here: type 1
			// locates by currentCoord and type 2 by the last image ID.
			mLDPano.reloadView();
			mLDPano.setOnTouchViewClick(imageTouchListener);
			if (showWhichTrueVision == showLDPanorama) {
				lDPanoramaVisble();
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {// 不可见的时候
				TrueVisionVisble();
			}

		}
	}

	/**
	 * 获取当前朝向角
	 * 
	 * @return
	 * @throws TrueMapException
	 */
	public float getCurYaw() throws TrueMapException {
		// 当前站点的朝向角
		float curYaw = (float) this.getCurrentStation().getYaw();
		// Adds the current station's yaw to the view's own yaw. For example, station yaw 90 plus
		// panorama yaw 30 returns 120. The sum is not wrapped, so 300 plus 90 returns 390. Online
		// DMI contributes 0, because its branch leaves toYaw unchanged.
		float toYaw = 0;

		if (showWhichTrueVision == showLDPanorama) {// 真景图
			toYaw = mLDPano.getCurYaw();
		} else if (showWhichTrueVision == showTrueVision) {// DMI
			if (dataSource == DataTypeEnum.offLine_Type) {
				toYaw = (float) ldtvOffline.getCurrentYaw();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
			}
		}
		return curYaw + toYaw;
	}

	/**
	 * 清空全景和DMI
	 */
	public void clearDMIAndPano() {
		// Clears the panorama's image before detaching it. Only the offline DMI child is detached
		// here; an online child stays in the layout.
		if (mLDPano != null) {
			mLDPano.clearNoImg();
		}
		if (mLDPano != null && mLDPano.getParent() == this) {
			this.removeView(mLDPano);
		}
		if (ldtvOffline != null && ldtvOffline.getParent() == this) {
			this.removeView(ldtvOffline);
		}
	}

	/**
	 * 停留在DMI上
	 */

	private void TrueVisionVisble() {
		// 添加DMI，删除真景图
		if (dataSource == DataTypeEnum.offLine_Type) {
			if (ldtvOffline.getParent() != this) {
				this.addView(ldtvOffline);
			}
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			if (ldtvOnline == null) {

			} else if (ldtvOnline.getParent() != this) {
				this.addView(ldtvOnline);
			}
		}

		if (this.mLDPano == null) {
		} else if (mLDPano.getParent() == this) {
			this.removeView(mLDPano);
		}
		showWhichTrueVision = showTrueVision;
	}

	/**
	 * 真景图是否可见
	 * 
	 * @return
	 */
	private boolean isPanoramaVisble() {
		// Being a child of this layout counts as visible; the view's own visibility flag is not
		// consulted.
		if (this.mLDPano == null) {
			return false;
		} else if (mLDPano.getParent() == this) {
			return true;
		}
		return false;
	}

	/**
	 * 停留在真景图上
	 */
	private void lDPanoramaVisble() {
		// Attaches the panorama and detaches the DMI child of the current data source, which must
		// exist because it is dereferenced directly. The button manager is redrawn only when the
		// panorama was newly attached.
		if (this.mLDPano == null) {
			this.addView(mLDPano);
		} else if (mLDPano.getParent() != this) {
			this.addView(mLDPano);
			controlBtnManager.drawToCanvas();
		}
		if (dataSource == DataTypeEnum.offLine_Type) {
			if (ldtvOffline.getParent() == this) {
				this.removeView(ldtvOffline);
			}
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			if (ldtvOnline.getParent() == this) {
				this.removeView(ldtvOnline);
			}
		}

		showWhichTrueVision = showLDPanorama;
	}

	/**
	 * TrueVision初始化
	 * 
	 * @param DataType
	 *            数据源
	 * @param path
	 *            如果是离线，则为离线数据的数据库地址，如果为在线，则为缓存的根目录地址（应该为SD卡根目录地址）
	 * @throws TrueMapException
	 */
	public void ldTVInit(int DataType, String path, String licInfo)
			throws TrueMapException {
		// The panorama is built and initialised first for either data source; for a DataType that
		// matches neither branch, only this and dataSource are set.
		mLDPano = new LDPanorama(mcontext);
		mLDPano.ldParamanoInit(path, DataType);
		dataSource = DataType;
		if (DataType == DataTypeEnum.offLine_Type) {
			// Offline setup: reads configuration from the data path. When cameraVersion is 2, the
			// camera numbers are derived from every camera record of this data source.
			ConfigureUtils.dataVersion = 1;
			ConfigureUtils.getConfigInfo(path);
			if (ConfigureUtils.cameraVersion == 2) {
				ArrayList<StationCamera> cameraList = LDViewManager
						.getAllCameraInfos(DataType);
				ConfigureUtils.cameraNos = LDViewManager
						.getVidImageNos(cameraList);
			}
			// Closing the old database before the path changes means the next open uses the new
			// directory, not a connection left from an earlier init.
			GetLocalImage.closeSqlite();// 关闭之前数据目录的数据库，之后按新路径打开
			GetLocalImage.mStrDataBasePath = path;
			dataSource = DataType;
			// The child is attached before its own ldTVInit, and TrueVisionVisble then records DMI
			// mode, so a fresh offline init always starts on the DMI view.
			ldtvOffline = new TrueVisionOffline(mcontext);
			this.addView(ldtvOffline);
			ldtvOffline.ldTVInit(path);
			TrueVisionVisble();
		} else if (DataType == DataTypeEnum.onLine_Type) {
			// Online setup: configuration comes from a classpath resource, not from the path; the
			// path is used only for the child and the cache.
			InputStream is = TrueVision.class
					.getResourceAsStream("/image/truemapconfig.xml");
			ConfigureUtils.getConfigInfo(is);
			dataSource = DataType;
			ldtvOnline = new TrueVisionOnline(mcontext);
			this.addView(ldtvOnline);
			ldtvOnline.ldTVInit(path);
			// Registering this view makes getStationComplete refresh currentCoord whenever the
			// online child finishes loading a station.
			ldtvOnline.setTrueVisionListener(this);
			TrueVisionVisble();
			// For example, a path of "/sdcard" initialises the cache at "/sdcard/".
			tvCache.initialize(path + "/");
		}
	}

	/**
	 * 设置图像类型
	 * 
	 * @param imageType
	 *            图像类型
	 * @throws TrueMapException
	 */
	public void setImageType(String imageType) throws TrueMapException {
		// From DMI mode, a panorama request notifies the listener, attaches and reloads the
		// panorama, then queues a type-1 deferred locate at currentCoord. Any other type stays in
		// DMI mode and forwards with the flag set to true.
		if (showWhichTrueVision == showTrueVision) {// DMI展示的时候
			if (imageType.equals(ImageTypeEnum.panorama_Type)) {
				if (imageStateListener != null) {
					imageStateListener
							.imageTypeChanged(ImageTypeEnum.panorama_Type);
				}
				lDPanoramaVisble();
				mLDPano.reloadView();
				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				TrueVisionVisble();
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(imageType, true);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.setImageType(imageType);
				}
			}
		} else if (showWhichTrueVision == showLDPanorama) {// 全景展示的时候
			// Already in panorama mode: if the panorama is attached, it is positioned at once at
			// currentCoord with defTolerance; otherwise it is attached and the locate is deferred
			// as above.
			if (imageType.equals(ImageTypeEnum.panorama_Type)) {
				if (this.isPanoramaVisble() == true) {
					double tempLat = currentCoord.getLat();
					double tempLon = currentCoord.getLon();
					mLDPano.locImgByLonlat(tempLon, tempLat, defTolerance,
							panorama_cameraID);
				} else {
					lDPanoramaVisble();
					mLDPano.reloadView();
					mPanoraRunable.setInfo(1);
					mPanora = new Thread(mPanoraRunable);
					mPanora.start();
				}
			} else {
				// Switching from panorama to a DMI type: the listener is told first, then the
				// panorama is detached and cleared before the DMI child takes the type.
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(imageType);
				}
				// 保存全展图坐标
				double tempLon = currentCoord.getLon();
				double tempLat = currentCoord.getLat();
				TrueVisionVisble();
				mLDPano.doClear();
				// 如果是离线
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(imageType, false);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					// 如果为在线
					ldtvOnline.setImageType(imageType);
				}
				// Camera choice for the follow-up locate: the spliced type uses
				// splitJoint_cameraID, the single DMI type uses "1", and any other type keeps the
				// empty string.
				String cameraID = "";
				if (imageType.equals(ImageTypeEnum.splitJointDMI_Type)) {
					cameraID = splitJoint_cameraID;
				} else if (imageType.equals(ImageTypeEnum.oneDMI_Type)) {
					cameraID = "1";
				}
				// The DMI child is positioned at the coordinate the panorama was showing, so the
				// view stays in place across the switch.
				try {
					if (dataSource == DataTypeEnum.offLine_Type) {
						ldtvOffline.locImgByLonlat(tempLon, tempLat,
								defTolerance, cameraID);
					} else if (dataSource == DataTypeEnum.onLine_Type) {
						ldtvOnline.locImgByLonlat(tempLon, tempLat,
								defTolerance, cameraID);
					}
					this.ldtvGetCoord();
				} catch (TrueMapException e) {
					// On notFindImage, currentCoord is still refreshed from whatever station the
					// DMI child now reports before the exception is rethrown; any other error is
					// rethrown with no refresh.
					if (e.getSign() == ExceptionEnum.notFindImage) {
						this.ldtvGetCoord();
						throw e;
					} else {
						throw e;
					}
				}

			}
		}
	}

	/**
	 * {@link #setImageType(String imageType)} 该方法已经重载 的增强版 ，拥有该特性
	 * 
	 * @param imageType
	 * @param isLocLoction
	 * @throws TrueMapException
	 */
	public void setImageType(String imageType, boolean isLocLoction)
			throws TrueMapException {
		// Only switches views and sets laterLocByLonLat; no locate happens here, so callers do the
		// positioning next and use the flag to choose between an immediate locate and a deferred
		// one.
		if (showWhichTrueVision == showTrueVision) {// DMI展示的时候
			if (imageType.equals(ImageTypeEnum.panorama_Type)) {
				if (imageStateListener != null) {
					imageStateListener
							.imageTypeChanged(ImageTypeEnum.panorama_Type);
				}
				// Whether the panorama had to be attached decides laterLocByLonLat: if it was just
				// attached, its GL surface is not ready and the locate must wait.
				if (mLDPano.getParent() != this) {
					lDPanoramaVisble();
					mLDPano.reloadView();
					laterLocByLonLat = true;
				} else {
					laterLocByLonLat = false;
				}
			} else {
				TrueVisionVisble();
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(imageType, false);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.setImageType(imageType);
				}
			}
		} else if (showWhichTrueVision == showLDPanorama) {// 全景展示的时候
			// In panorama mode a panorama request sends no listener notification, unlike the
			// request from DMI mode above.
			if (imageType.equals(ImageTypeEnum.panorama_Type)) {
				if (mLDPano.getParent() != this) {
					lDPanoramaVisble();
					mLDPano.reloadView();
					laterLocByLonLat = true;
				} else {
					laterLocByLonLat = false;
				}
			} else {
				// Leaving the panorama for a DMI type: notify, switch, clear the panorama, then
				// set the type on the DMI child with the flag set to false.
				if (imageStateListener != null) {
					imageStateListener.imageTypeChanged(imageType);
				}
				TrueVisionVisble();
				mLDPano.doClear();
				// 如果是离线
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.setImageType(imageType, false);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					// 如果为在线
					ldtvOnline.setImageType(imageType);
				}
			}
		} else if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.setImageType(imageType, false);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				// 如果为在线
				ldtvOnline.setImageType(imageType);
			}
		}
	}

	/**
	 * 根据经纬度，cameraID进行定位 如果cameraID为X，则定位到全景图上 如果为AB，则获取相匹配的AB鱼鳞图
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @param cameraID
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance, String cameraID) throws TrueMapException {
		// Dispatch is by camera ID, not by the current mode. "X" goes to the panorama, "A" to the
		// spliced DMI type, and any other ID, such as "B" or "1", to the single DMI type with that
		// ID passed through.
		if (cameraID.equals(panorama_cameraID)) {// X视角
			setImageType(ImageTypeEnum.panorama_Type, false);
			// Registering this view before any thread starts means onCreateComplete can reach the
			// runnable that is waiting.
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				// Deferred case: the coordinate and tolerance are stored in fields because
				// handlerParam reads them later, not from this call.
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;
				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				// Panorama already attached, so it is positioned at once and currentCoord is taken
				// from its station.
				mLDPano.locImgByLonlat(longitude, latitude, tolerance,
						panorama_cameraID);
				mLDPanoGetCoord();
			}
		} else if (cameraID.equals(splitJoint_cameraID)) {// AB视角
			setImageType(ImageTypeEnum.splitJointDMI_Type, false);
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				}
				// Position is refreshed after a successful DMI locate, and again before rethrowing
				// notFindImage; other errors are rethrown with no refresh.
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		} else {// 其他视角
			setImageType(ImageTypeEnum.oneDMI_Type, false);
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				}
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}
	}

	private void ldtvGetCoord() throws TrueMapException {
		// Takes the position from the DMI child that matches dataSource; with any other data
		// source, currentCoord is left unchanged.
		if (dataSource == DataTypeEnum.offLine_Type) {
			currentCoord = ldtvOffline.getCurrentStation().getCoord();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			currentCoord = ldtvOnline.getCurrentStation().getCoord();
		}
	}

	private void mLDPanoGetCoord() throws TrueMapException {
		// Takes the position from the panorama's current station; used after every panorama
		// locate, immediate or deferred.
		currentCoord = mLDPano.getCurrentStation().getCoord();
	}

	/**
	 * 根据经纬度定位，默认定为到当前模式的RearA图像，如果没有RearA图像，就定位到当前navigatable的图像
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance) throws TrueMapException {
		// Routes by the current mode, not by camera ID. In DMI mode the child picks the image
		// itself; in panorama mode the setImageType call only updates laterLocByLonLat, because
		// the mode is already panorama.
		if (showWhichTrueVision == showTrueVision) {
			try {

				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance);
				}
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;
				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByLonlat(longitude, latitude, tolerance,
						panorama_cameraID);
				mLDPanoGetCoord();
			}
		}

	}

	/**
	 * 根据经纬度，误差和坐标定位 该方法会去匹配命令行传递过来的camera号，如果此层不存在，则抛出 LdtvMapException
	 * 异常，异常号为Exception.notCamera
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @param yaw
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance, double yaw) throws TrueMapException {
		// The offline DMI child receives the yaw. The online child receives the empty cameraID and
		// no yaw. Panorama mode ignores the yaw.
		String cameraID = "";
		if (showWhichTrueVision == showTrueVision) {
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance,
							yaw);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				}
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;
				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByLonlat(longitude, latitude, tolerance,
						panorama_cameraID);
				mLDPanoGetCoord();
			}

		}

	}

	/**
	 * 根据经纬度，cameraID，细化精度定位 如果cameraID为X，则定位到全景图上 如果为AB，则获取相匹配的AB鱼鳞图
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @param cameraID
	 * @param yaw
	 * @throws TrueMapException
	 */
	public void locImgByLonlat(double longitude, double latitude,
			double tolerance, String cameraID, double yaw)
			throws TrueMapException {
		// Same routing as the four-argument camera version. The offline child also gets the yaw;
		// the online child and the panorama are positioned without it.
		if (cameraID.equals(panorama_cameraID)) {// X视角
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance = tolerance;
				mPanoraRunable.setInfo(1);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByLonlat(longitude, latitude, tolerance,
						panorama_cameraID);
				mLDPanoGetCoord();
			}
		} else if (cameraID.equals(splitJoint_cameraID)) {// AB视角
			setImageType(ImageTypeEnum.splitJointDMI_Type, false);
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID, yaw);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				}
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		} else {// 其他视角
			setImageType(ImageTypeEnum.oneDMI_Type, false);
			try {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID, yaw);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByLonlat(longitude, latitude, tolerance,
							cameraID);
				}
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * 该类用于处理界面没有加载的时候
	 */
	public class PanoraRunable implements Runnable {
		/**
		 * Request kind read by handlerParam: 1 locates by currentCoord and defTolerance, 2 locates
		 * by imageID; other values only refresh currentCoord.
		 */
		private int type = 0;
		private String imageID;
		/**
		 * Set by onCreateComplete and never cleared in this class, so once the first surface is
		 * ready, later deferred threads leave the wait loop immediately.
		 */
		public boolean bIsOnCreate = false;

		public PanoraRunable() {

		}

		// 该方法用于，从鱼鳞图界面切换到全景界面时调用
		public void setInfo(int value) {
			// Leaves imageID as it was; that does no harm because a type-1 request does not read
			// the message object.
			type = value;
		}

		public void setInfo(int value, String imagID) {
			type = value;
			imageID = imagID;
		}

		@Override
		public void run() {
			// 等待OpenGL界面创建完成
			while (!bIsOnCreate) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The message carries only the kind and image ID; the coordinate and tolerance are
			// read from fields when the handler runs.
			Message msgEnd = new Message();
			msgEnd.what = type;
			msgEnd.obj = imageID;
			handlerParam.sendMessage(msgEnd);

		}
	}

	// OpenGL初始化完成后的回调函数，用于完成定位图片操作
	@Override
	public void onCreateComplete() {
		// GL callback registered through setOnlistenerGLSurface; it releases the waiting
		// PanoraRunable thread.
		mPanoraRunable.bIsOnCreate = true;
	}

	/**
	 * 根据图片Id定位
	 * 
	 * @param ImageID
	 * @throws TrueMapException
	 */
	public void locImgByImgID(String ImageID) throws TrueMapException {
		// The camera is found by looking up the image ID, and "X" sends it to the panorama. In the
		// deferred case the ID travels in the message as a type-2 request. The setImageType call
		// for DMI sits inside the try, so a notFindImage from it also triggers the position
		// refresh.
		String cameraID = getCameraIDByImageID(ImageID);
		if (cameraID.equals(panorama_cameraID)) {// X视角
			setImageType(ImageTypeEnum.panorama_Type, false);
			mLDPano.setOnlistenerGLSurface(this);
			if (laterLocByLonLat) {
				mPanoraRunable.setInfo(2, ImageID);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			} else {
				mLDPano.locImgByImgID(ImageID);
				mLDPanoGetCoord();
			}
		} else {
			try {
				setImageType(ImageTypeEnum.oneDMI_Type, false);
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.locImgByImgID(ImageID);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.locImgByImgID(ImageID);
				}
				this.ldtvGetCoord();
			} catch (TrueMapException e) {
				if (e.getSign() == ExceptionEnum.notFindImage) {
					this.ldtvGetCoord();
					throw e;
				} else {
					throw e;
				}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view, so
	 * deferred locates run there and not on the polling thread.
	 */
	public Handler handlerParam = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Locks on the handler instance itself. A locate error is only printed because there
			// is no caller to return it to, and in that case currentCoord is not refreshed.
			synchronized (this) {
				try {
					if (msg.what == 1) {// 经纬度定位
						double lat = currentCoord.getLat();
						double lon = currentCoord.getLon();
						mLDPano.locImgByLonlat(lon, lat, defTolerance,
								panorama_cameraID);
					} else if (msg.what == 2) {// Image定位
						String imgID = (String) msg.obj;
						mLDPano.locImgByImgID(imgID);
					}
					mLDPanoGetCoord();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * 设置当前触摸事件的点击监听器
	 * 
	 * @param imageTouchListener
	 *            想要设置的监听器
	 */
	public void setOnTouchViewClick(ImageTouchListener imageTouchListener) {
		// Forwards only to children that already exist. A listener set before ldTVInit does not
		// reach the children it creates, so call this after initialisation; the stored copy is
		// reused by reSetPanorama.
		if (ldtvOffline != null) {
			ldtvOffline.setOnTouchViewClick(imageTouchListener);
		}
		if (mLDPano != null) {
			mLDPano.setOnTouchViewClick(imageTouchListener);
		}
		if (ldtvOnline != null) {
			ldtvOnline.setOnTouchViewClick(imageTouchListener);
		}
		if (controlBtnManager != null) {
			controlBtnManager.setOnTouchViewClick(imageTouchListener);
		}
		this.imageTouchListener = imageTouchListener;
	}

	/**
	 * 设置TrueVision中图像状态变化监听器
	 * 
	 * @param imageStateListener
	 *            图像状态变化监听器
	 */
	public void setOnStateChanged(ImageStateListener imageStateListener) {
		// Stored for the imageTypeChanged calls in setImageType. The panorama receives it through
		// its setOnTouchViewClick overload, and the offline child through setStateChangeClick.
		this.imageStateListener = imageStateListener;
		if (ldtvOffline != null) {
			ldtvOffline.setStateChangeClick(imageStateListener);
		}
		if (mLDPano != null) {
			mLDPano.setOnTouchViewClick(imageStateListener);
		}
		if (ldtvOnline != null) {
			ldtvOnline.setOnStateChanged(imageStateListener);
		}
	}

	/**
	 * 仅在线中使用
	 * 
	 * @param imageGetListener
	 */
	public void setOnGetImage(ImageGetListener imageGetListener) {
		// Has effect only when an online child exists; with offline data the listener is dropped.
		if (ldtvOnline != null) {
			ldtvOnline.setOnGetImage(imageGetListener);
		}

	}

	public void setOnMutiTouchEnable(boolean isEnable) {
		// Forwarded to both DMI children when present; the panorama is not affected.
		if (ldtvOnline != null) {
			ldtvOnline.setOnMutiTouchEnable(isEnable);
		}
		if (ldtvOffline != null) {
			ldtvOffline.setOnMutiTouchEnable(isEnable);
		}

	}

	/**
	 * 获取当前显示相片的近邻图(如果存在的话)站点信息。
	 * <ol>
	 * <li>方法只适用于DMI图像、全景图像中，<strong>方法不可用于鱼鳞图中</strong>。</li>
	 * <li>方法不可以代替定位操作。也不可用于第一次定位，该方法是通过现在已知的位置去定位。</li>
	 * <li>定位到全景或鱼鳞剪接图时，应该调用{@link #getCurrentStationJuction()}获取所对应的跳步信息。</li>
	 * <li>如果当前显示的是DMI图像，则返回相应站点信息;如果是全景或鱼鳞图像，则返回0所对应的站点</li>
	 * </ol>
	 * 
	 * @return 近邻图站点信息<code>StationInfo</code>
	 * @throws TrueMapException
	 *             定位异常
	 */
	public StationInfo getCurrentStation() throws TrueMapException {
		// Chooses the source by mode, then by data source; returns null when dataSource matches
		// neither type.
		StationInfo info = null;
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				info = ldtvOffline.getCurrentStation();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				info = ldtvOnline.getCurrentStation();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			info = mLDPano.getCurrentStation();
		}
		return info;
	}

	/**
	 * 获取当前跳步站点信息。
	 * <ol>
	 * <li>方法只适用于全景和鱼鳞剪接图像，<strong>方法不可用于鱼鳞图中</strong>。</li>
	 * <li>方法不可以代替定位操作。也不可用于第一次定位，该方法是通过现在已知的位置去定位。</li>
	 * </ol>
	 * 
	 * @return 近邻图跳步信息站点信息<code>StationInfo</code>
	 * @throws TrueMapException
	 *             定位异常
	 */
	public StationInfo getCurrentStationJuction() throws TrueMapException {
		// Same routing as getCurrentStation; null when no branch matches.
		StationInfo stationInfo = null;
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				stationInfo = ldtvOffline.getCurrentStationJuction();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				stationInfo = ldtvOnline.getCurrentStationJuction();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			stationInfo = mLDPano.getCurrentStationJuction();
		}
		return stationInfo;
	}

	/**
	 * 返回当前显示的图像的imageID
	 * 
	 * @return 获取当前相片Id
	 * @throws TrueMapException
	 *             获取异常
	 */
	public String getImageID() throws TrueMapException {
		// Returns an empty string, not null, when no branch matches.
		String strImageID = "";
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				strImageID = ldtvOffline.getImageID();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				strImageID = ldtvOnline.getImageID();
			}

		} else if (showWhichTrueVision == showLDPanorama) {
			strImageID = mLDPano.getImageID();
		}
		return strImageID;
	}

	public String getCameraID() {
		// The panorama reports its camera via cameraID(), not getCameraID(); an empty string comes
		// back when no branch matches.
		String cameraID = "";
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				cameraID = ldtvOffline.getCameraID();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				cameraID = ldtvOnline.getCameraID();
			}

		} else if (showWhichTrueVision == showLDPanorama) {
			cameraID = mLDPano.cameraID();
		}
		return cameraID;
	}

	/**
	 * 获取当前界面显示的是什么图片
	 * 
	 * @return 返回当且图片的imageType
	 * @throws TrueMapException
	 */
	public String getImageType() throws TrueMapException {
		// Panorama mode reports the panorama type constant without asking the view; null comes
		// back when no branch matches.
		String strImageType = null;
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				strImageType = ldtvOffline.getImageType();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				strImageType = ldtvOnline.getImageType();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			strImageType = ImageTypeEnum.panorama_Type;
		}
		return strImageType;
	}

	/**
	 * 向后
	 * 
	 * @throws TrueMapException
	 */
	public void findPreImage() throws TrueMapException {
		// Acts on the DMI child of the data source whatever the current mode, then takes
		// currentCoord from that child.
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.findPreImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.findPreImage();
		}
		this.ldtvGetCoord();
	}

	/**
	 * 向前
	 * 
	 * @throws TrueMapException
	 */
	public void findNextImage() throws TrueMapException {
		// Like findPreImage, this moves the DMI child regardless of mode and then refreshes
		// currentCoord from it.
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.findNextImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.findNextImage();
		}
		this.ldtvGetCoord();
	}

	/**
	 * 向左 只有在模式为RearA，FrontB的时候绕在鱼鳞图上向B方向移动，其他为在站点上向RightSide移动
	 * 
	 * @throws TrueMapException
	 */
	public void leftImage() throws TrueMapException {

		// Unlike the previous and next steps, left and right moves do not refresh currentCoord.
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.leftImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.leftImage();
		}
	}

	/**
	 * 向右站点上向FrontSide移动 只有在模式为RearA，FrontB的时候绕在鱼鳞图上向A方向移动
	 * 
	 * @throws TrueMapException
	 */
	public void rightImage() throws TrueMapException {

		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.rightImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.rightImage();
		}
	}

	/**
	 * 判断是否有单鱼肩图
	 * 
	 * @return
	 * @throws TrueMapException
	 */
	public boolean isHaveOneDMI() throws TrueMapException {
		// Online data always yields false, since only the offline child is asked.
		boolean isHaveOne = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isHaveOne = ldtvOffline.isHaveOneDMI();
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return isHaveOne;
	}

	/**
	 * 判断是否有鱼肩图
	 * 
	 * @return
	 * @throws TrueMapException
	 */
	public boolean isHaveJointDMI() throws TrueMapException {
		// Online data always yields false, since only the offline child is asked.
		boolean isHaveJoint = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isHaveJoint = ldtvOffline.isHaveJointDMI();
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return isHaveJoint;
	}

	/**
	 * 修改控制btn的manger
	 */
	public void setControlBtnManager(ControlBtnManager btnManager) {
		// The replacement does not receive a touch listener set earlier, so call
		// setOnTouchViewClick again afterwards; dispatchDraw uses whichever manager is set at the
		// time.
		this.controlBtnManager = btnManager;
	}

	/**
	 * 设置某一个控制按钮所显示的模式
	 * 
	 * @param controlTag
	 *            控制按钮
	 * @param showMode
	 *            状态模式
	 */
	public void setControlShowMode(String controlTag, int showMode) {
		// Forwards to the current manager; the mode values are defined by ControlBtnManager.
		controlBtnManager.setControlShowMode(controlTag, showMode);
	}

	/**
	 * 设置某一个控制按钮的背景图片
	 * 
	 * @param controlTag
	 *            控制按钮
	 * @param bm
	 */
	public void setControlBm(String controlTag, Bitmap bm) {
		controlBtnManager.setControlBm(controlTag, bm);
	}

	/**
	 * 获取某一个控制按钮所显示的模式
	 * 
	 * @param controlTag
	 *            控制按钮
	 * @return state 状态模式
	 */
	public int getControlShowMode(String controlTag) {
		return controlBtnManager.getControlShowMode(controlTag);
	}

	/**
	 * 设置某一个控制按钮的位置和大小
	 * 
	 * @param type
	 *            控制按钮
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param offsetX
	 *            x偏移量
	 * @param offsetY
	 *            y偏移量
	 */
	public void setControlBtnLayOut(String type, double centreX,
			double centreY, int width, int height, int offsetX, int offsetY) {
		// Passes the centre, size and offsets to the manager unchanged.
		controlBtnManager.setLayOut(type, centreX, centreY, width, height,
				offsetX, offsetY);
	}

	/**
	 * 执行掉头操作，如果在站点上禁止掉头
	 * 
	 * @throws TrueMapException
	 */
	public void uTurn() throws TrueMapException {
		// Forwarded to the DMI child whatever the current mode.
		if (dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.uTurn();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			ldtvOnline.uTurn();

		}
	}

	/**
	 * 放大图片，只能在鱼鳞图和全景上使用，不能在DMI上使用
	 * 
	 * @throws TrueMapException
	 */
	public void zoomIn() throws TrueMapException {
		// Routed by mode, so in panorama mode the panorama zooms and in DMI mode the child of the
		// data source zooms.
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.zoomIn();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.zoomIn();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			mLDPano.zoomIn();
		}
	}

	/**
	 * 缩小图片，只能在鱼鳞图和全景上使用，不能在DMI上使用
	 * 
	 * @throws TrueMapException
	 */
	public void zoomOut() throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.zoomOut();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.zoomOut();
			}
		} else if (showWhichTrueVision == showLDPanorama) {
			mLDPano.zoomOut();
		}
	}

	/**
	 * 鱼鳞图放大方法
	 */
	public void zoomScaleIn() {
		// Goes straight to the online child with no mode or null check, so it needs an online
		// ldTVInit.
		ldtvOnline.zoomScaleIn();
	}

	/**
	 * 鱼鳞图缩小方法
	 */
	public void zoomScaleOut() {
		// Same precondition as zoomScaleIn: the online child must exist.
		ldtvOnline.zoomScaleOut();
	}

	/**
	 * 获取当前的放大比例
	 * 
	 * @return zoomScale
	 */
	public float getCurZoomScale() {
		// Returns 0 when the mode matches neither value.
		float curZoom = 0;
		if (showWhichTrueVision == showLDPanorama) {// 全景
			curZoom = mLDPano.getCurZoomScale();
		} else if (showWhichTrueVision == showTrueVision) {// 鱼鳞图
			if (dataSource == DataTypeEnum.offLine_Type) {
				curZoom = (float) ldtvOffline.getCurZoomScale();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				curZoom = (float) ldtvOnline.getCurZoomScale();
			}
		}

		return curZoom;
	}

	/**
	 * 只有DMI有效
	 * 
	 * @param markerID
	 * @param MarkerText
	 * @param imageID
	 * @param lon
	 * @param lat
	 * 
	 * @throws TrueMapException
	 */
	public void addMarker(String markerID, String MarkerText, String imageID,
			double lon, double lat, String bmPath) throws TrueMapException {
		// The path-based overload acts only for offline data in DMI mode; in every other case the
		// call does nothing.
		if (showWhichTrueVision == showTrueVision
				&& dataSource == DataTypeEnum.offLine_Type) {
			ldtvOffline.addMarker(markerID, MarkerText, imageID, lon, lat,
					bmPath);
		}
	}

	/**
	 * 只有DMI有效
	 * 
	 * @param markerID
	 * @param MarkerText
	 * @param imageID
	 * @param lon
	 * @param lat
	 * 
	 * @throws TrueMapException
	 */
	public void addMarker(String markerID, String MarkerText, String imageID,
			double lon, double lat, Bitmap bm) throws TrueMapException {
		// The Bitmap overload covers both DMI children, but only in DMI mode.
		if (showWhichTrueVision == showTrueVision) {
			if (showWhichTrueVision == showTrueVision) {
				if (dataSource == DataTypeEnum.offLine_Type) {
					ldtvOffline.addMarker(markerID, MarkerText, imageID, lon,
							lat, bm);
				} else if (dataSource == DataTypeEnum.onLine_Type) {
					ldtvOnline.addMarker(markerID, MarkerText, imageID, lon,
							lat, bm);
				}
			}
		}
	}

	/**
	 * 只有DMI有效
	 * 
	 * @throws TrueMapException
	 */
	public void cleanMarker() throws TrueMapException {
		// Only in DMI mode; markers on the panorama are not touched.
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.cleanMarker();
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.cleanMarker();
			}
		}
	}

	/**
	 * 只有DMI有效
	 * 
	 * @param markerID
	 * @throws TrueMapException
	 */
	public void deleteMarker(String markerID, String imageID)
			throws TrueMapException {
		// Only markerID is forwarded to the child; the image ID is not passed on.
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.deleteMarker(markerID);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.deleteMarker(markerID);
			}
		}
	}

	/**
	 * 只有DMI有效
	 * 
	 * @param markerID
	 * @throws TrueMapException
	 */
	public void deleteMarker(String markerID) throws TrueMapException {
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.deleteMarker(markerID);
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.deleteMarker(markerID);
			}
		}
	}

	/**
	 * 只有DMI有效，离线有效，在线未做
	 * 
	 * @param id
	 *            高亮的ID
	 * @throws TrueMapException
	 */
	public void lightMarker(String id) throws TrueMapException {
		// Only offline data in DMI mode; in every other case nothing happens.
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
				ldtvOffline.lightMarker(id);
			} else if (dataSource == DataTypeEnum.onLine_Type) {

			}
		}
	}

	/**
	 * 调整图片缩放级别，仅在线DMI有效
	 */
	public void setImageZoom(int value) throws TrueMapException {
		// Only online data in DMI mode reaches the child.
		if (showWhichTrueVision == showTrueVision) {
			if (dataSource == DataTypeEnum.offLine_Type) {
			} else if (dataSource == DataTypeEnum.onLine_Type) {
				ldtvOnline.setImageZoom(value);
			}
		}

	}

	/**
	 * 当前模块是否可用
	 * 
	 * @return true:可用，false:不可用
	 */
	public boolean isHaveImage() {
		// Returns false when dataSource matches neither type.
		boolean isHave = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isHave = ldtvOffline.isHaveImage();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			isHave = ldtvOnline.isHaveImage();
		}
		return isHave;
	}

	/**
	 * Holds the UUID string built by getDeviveID.
	 */
	private String deviceId = "";
	private Context mcontext;

	/**
	 * 获取设备的唯一标识ID
	 * 
	 * @param context
	 */
	private void getDeviveID(Context context) {
		// getDeviceId can throw when there is no telephony service or no permission; the catch
		// then leaves tmDevice as an empty string.
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "";
		final String androidId;
		try {
			tmDevice = "" + tm.getDeviceId();
		} catch (RuntimeException e) {
			// 没有电话服务或没有读取电话状态的权限时没有设备号
		}
		// Concatenating with "" turns a null result into the string "null", so hashCode below
		// never runs on null.
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// Each int hash is sign-extended to a long half of the UUID; for example, a hash of -1
		// fills its half with all ones.
		UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());
		deviceId = deviceUuid.toString();
	}

	public static Bitmap getBmByImageID(String imageID)
			throws TrueMapException {
		// Like every static helper below, this passes the current static dataSource, so it
		// reflects the most recent ldTVInit of any instance.
		return LDViewManager.searchImagebyid(imageID, dataSource);
	}

	/**
	 * 判断一个坐标点是否在有图像的区域
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tolerance
	 *            精度
	 * @return 近邻站点信息
	 * @throws TrueMapException
	 *             定位异常
	 */
	public static StationInfo getStationByCoord(double longitude,
			double latitude, double tolerance) throws TrueMapException {
		// Finds the extended station near the point within the tolerance, then converts it to a
		// StationInfo.
		return LDViewManager.getStationByStationEx(LDViewManager
				.getStationInfoExByLonLat(longitude, latitude, tolerance,
						dataSource));
	}

	public static StationInfo getStationByCoord(double longitude,
			double latitude, double tolerance, int type)
			throws TrueMapException {
		// Same as above, with an extra station type filter.
		return LDViewManager.getStationByStationEx(LDViewManager
				.getStationInfoExByLonLat(longitude, latitude, tolerance, type,
						dataSource));
	}

	public static StationInfo getStationByCoord(double longitude,
			double latitude, double tolerance, double yaw, int dataType)
			throws TrueMapException {
		// Passes the caller's dataType and the static dataSource as separate arguments.
		return LDViewManager.getStationByStationEx(LDViewManager
				.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw,
						dataType, dataSource));
	}

	public static StationInfo getStationByCoord(double longitude,
			double latitude, double tolerance, double yaw)
			throws TrueMapException {
		// Yaw-aware lookup of the station nearest the coordinate.
		return LDViewManager.getStationByStationEx(LDViewManager
				.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw,
						dataSource));
	}

	public static StationInfo getStationByID(String stationID)
			throws TrueMapException {
		// Looks up the extended station by ID and converts it.
		return LDViewManager.getStationByStationEx(LDViewManager
				.getStationInfoExByStationId(stationID, dataSource));
	}

	public static ArrayList<Integer> IsExistStationsByCoords(
			ArrayList<Coord> coords, double tolerance, int type)
			throws TrueMapException {
		// Checks each coordinate for a nearby station of the given type; the meaning of the
		// returned integers is defined by LDViewManager.
		return LDViewManager.IsExistStationsByCoords(coords, tolerance,
				type, dataSource);
	}

	/**
	 * 获取该站点前或者后多少个站点
	 * 
	 * @param stationID
	 *            站点ID
	 * @param offset
	 *            偏移量,大于0表示后面，小于0表示前面
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfo getStationNeighbor(String stationID, int offset)
			throws TrueMapException {
		// A positive offset looks after the station and a negative one before it, as the method's
		// own documentation states.
		return LDViewManager.getStationByStationEx(LDViewManager
				.getStationNeighbor(stationID, offset, dataSource));
	}

	/**
	 * 根据站点ID，站点偏移量，获取站点前很多组站点或者后多少组站点
	 * 
	 * @param stationID
	 *            站点ID
	 * @param offset
	 *            偏移量
	 * @return 站点集合
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationSequence(String stationID,
			int offset) throws TrueMapException {
		// Each sequence lookup below fetches extended records first, then converts the whole list
		// in one call.
		ArrayList<StationInfoEx> listStationEx = LDViewManager
				.getStationSequence(stationID, offset, dataSource);
		return LDViewManager
				.getStationInfoListByExList(listStationEx, dataSource);
	}

	/**
	 * 根据站点ID获取同方向所有的站点集合
	 * 
	 * @param stationID
	 *            站点ID
	 * @return 站点集合
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationSameDirection(
			String stationID) throws TrueMapException {
		// Converts every same-direction record in one pass.
		ArrayList<StationInfoEx> listStationEx = LDViewManager
				.getStationSameDirection(stationID, dataSource);
		return LDViewManager
				.getStationInfoListByExList(listStationEx, dataSource);
	}

	/**
	 * 根据站点ID获取反方向所有的站点集合
	 * 
	 * @param stationID
	 *            站点ID
	 * @return 站点集合
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationOppositeDirection(
			String stationID) throws TrueMapException {
		// Converts every opposite-direction record in one pass.
		ArrayList<StationInfoEx> listStationEx = LDViewManager
				.getStationOppositeDirection(stationID, dataSource);
		return LDViewManager
				.getStationInfoListByExList(listStationEx, dataSource);
	}

	/**
	 * 根据站点ID和A/B视角获取与其相接的相片的站点信息
	 * 
	 * @param stationID
	 *            站点ID
	 * @param linkType
	 *            Linktype.LINK_TYPE_A A视角，Linktype.LINK_TYPE_B B视角
	 * @return 站点集合
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationJoints(String stationID,
			int linkType) throws TrueMapException {
		// The link type selects which joined images are returned.
		ArrayList<StationInfoEx> listStationEx = LDViewManager.getStationJoints(
				stationID, linkType, dataSource);
		return LDViewManager
				.getStationInfoListByExList(listStationEx, dataSource);
	}

	/**
	 * 判断是否经纬度在全景覆盖范围内
	 * 
	 * @param lon
	 * @param lat
	 * @param tolerance
	 * @return
	 */
	public static boolean isContainmPanora(double lon, double lat,
			double tolerance) {
		// Any lookup error, a null result or a station without an ID all return false, so a
		// failure reads as "not covered".
		try {
			StationInfoEx sEx = LDViewManager.getStationInfoExByLonLat(lon,
					lat, tolerance, stationPanora, dataSource);
			if (sEx == null || sEx.getStationId() == null) {
				return false;
			} else {
				return true;
			}
		} catch (TrueMapException e) {
			return false;
		}

	}

	public static boolean isContainldtv(double lon, double lat, double tolerance) {
		try {
			// Same test as isContainmPanora, but with the stationDMI type code.
			StationInfoEx sEx = LDViewManager.getStationInfoExByLonLat(lon,
					lat, tolerance, stationDMI, dataSource);
			if (sEx == null || sEx.getStationId() == null) {
				return false;
			} else {
				return true;
			}
		} catch (TrueMapException e) {
			return false;
		}

	}

	/**
	 * 判断是否经纬度在全景覆盖范围内，误差默认为0.001
	 * 
	 * @param lon
	 * @param lat
	 * @return
	 */
	public static boolean isContainmPanora(double lon, double lat) {
		try {
			// Uses the static defTolerance, which a deferred panorama locate may already have
			// changed from 0.001.
			StationInfoEx sEx = LDViewManager.getStationInfoExByLonLat(lon,
					lat, defTolerance, stationPanora, dataSource);
			if (sEx == null || sEx.getStationId() == null) {
				return false;
			} else {
				return true;
			}
		} catch (TrueMapException e) {
			return false;
		}

	}

	public static boolean isContainldtv(double lon, double lat) {
		try {
			// Same as the line above, with the stationDMI type code and the shared defTolerance.
			StationInfoEx sEx = LDViewManager.getStationInfoExByLonLat(lon,
					lat, defTolerance, stationDMI, dataSource);
			if (sEx == null || sEx.getStationId() == null) {
				return false;
			} else {
				return true;
			}
		} catch (TrueMapException e) {
			return false;
		}
	}

	// camera内部使用根据imageID获取camera号列表
	public static String getCameraIDByImageID(String imageID)
			throws TrueMapException {
		// This and the two lookups below pass no dataSource; locImgByImgID relies on this one to
		// pick the panorama route.
		return LDViewManager.getCameraIDByImageID(imageID);
	}

	// camera内部使用根据站点ID获取imageID
	public static String getImgIDByStationID(String stationID, String cameraID)
			throws TrueMapException {
		// Maps a station and camera to an image ID.
		return LDViewManager.getImageIDByStationID(stationID, cameraID);
	}

	// camera内部使用根据imageID获取stationID
	public static String getStationIDByImageID(String imageID)
			throws TrueMapException {
		// Reverse lookup from an image ID to its station.
		return LDViewManager.getStationIDByImageID(imageID);
	}

	// marker使用接口

	/**
	 * 将标注点存入数据库
	 * 
	 * @param markText
	 * @param imageID
	 * @param imageXOffset
	 * @param imageYOffset
	 * @param symbolGuId
	 * @return 标注点guid
	 */
	public static String addMarkerToDb(String markText, String imageID,
			double imageXOffset, double imageYOffset, String symbolGuId)
			throws TrueMapException {
		// Returns the GUID that LDViewManager assigns to the new marker.
		return LDViewManager.addMarkerToDb(markText, imageID, imageXOffset,
				imageYOffset, symbolGuId, dataSource);
	}

	/**
	 * 为标注点添加属性信息
	 * 
	 * @param markerGuid
	 * @param name
	 * @param value
	 * @return
	 */
	public static boolean addMarkerAttribute(String markerGuid, String name,
			String value) throws TrueMapException {
		// Attaches one name-value pair to the marker.
		return LDViewManager.addMarkerAttribute(markerGuid, name, value,
				dataSource);
	}

	/**
	 * 为标注点添加属性信息
	 * 
	 * @param markerGUID
	 * @param name
	 * @param value
	 * @return
	 */
	public static boolean addMarkerAttribute(String markerGUID, String[] name,
			String[] value) throws TrueMapException {
		// Array form; the names and values are passed together.
		return LDViewManager.addMarkerAttribute(markerGUID, name, value,
				dataSource);
	}

	/**
	 * 获取数据库内已存在的标注点的“键”集合
	 * 
	 * @return
	 */
	public static ArrayList<String> getMarkerAttributeKeys()
			throws TrueMapException {
		// Reads the keys without a data-source argument.
		return LDViewManager.getMarkerAttributeKeys();
	}

	/**
	 * 根据图片ID查询出所有的标注点信息
	 * 
	 * @param imageID
	 * @return 标注点集合
	 */
	public static ArrayList<MarkerInfo> searchMarkersByImageID(String imageID)
			throws TrueMapException {
		// Returns every marker stored for the image.
		return LDViewManager.searchMarkersByImageID(imageID, dataSource);
	}

	/**
	 * 根据标注点的GUID查询标注点
	 * 
	 * @param markerGUID
	 * @return
	 * @throws TrueMapException
	 */
	public static MarkerInfo searchMarkerByMarkerGuid(String markerGUID)
			throws TrueMapException {
		// Single-marker lookup by GUID.
		return LDViewManager.searchMarkerByMarkerGuid(markerGUID,
				dataSource);
	}

	/**
	 * 从数据库删除标注点
	 * 
	 * @param markerGUID
	 * @return 删除成功与否
	 */
	public static boolean deleteMarkerFromDb(String markerGUID)
			throws TrueMapException {
		// Deletes one marker by GUID; the result says whether the deletion succeeded.
		return LDViewManager.deleteMarkerFromDb(markerGUID, dataSource);
	}

	/**
	 * 删除某张图像上的所有标注点
	 * 
	 * @param imageId
	 * @return
	 * @throws TrueMapException
	 */
	public static boolean deleteMarkerByImageFromDb(String imageId)
			throws TrueMapException {
		// Deletes every marker stored for the image.
		return LDViewManager.deleteMarkerByImageFromDb(imageId, dataSource);
	}

	/**
	 * 获取某个标注点的所有“属性”
	 * 
	 * @param markerGUID
	 * @return
	 */
	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGUID)
			throws TrueMapException {
		// Lists every attribute of the marker.
		return LDViewManager.getMarkerAttribute(markerGUID, dataSource);
	}

	/**
	 * 获取数据库中所有标注图标的GUID
	 * 
	 * @return
	 */
	public static String[] getSymbolGuids() throws TrueMapException {
		// Symbol GUIDs for the current data source.
		return LDViewManager.getSymbolGuids(dataSource);
	}

	/**
	 * 获取数据库中标注图标的Name和Tag
	 * 
	 * @return String(0)为name String(1)为tag
	 */
	public static String[] getSymbolNameAndTags() throws TrueMapException {
		// Per the method's own documentation, index 0 holds the name and index 1 the tag.
		return LDViewManager.getSymbolNameAndTags(dataSource);
	}

	/**
	 * 根据Tag和name获取guid
	 * 
	 * @param tag
	 * @param name
	 * @return
	 * @throws TrueMapException
	 */
	public static String getSymbolGuid(String tag, String name)
			throws TrueMapException {
		// Looks up a symbol GUID from its tag and name.
		return LDViewManager.getSymbolGuid(tag, name, dataSource);
	}

	/**
	 * 将标注图标插入数据库
	 * 
	 * @param guid
	 * @param name
	 * @param tag
	 * @param markerSymbolBm
	 * @return 是否插入成功
	 */
	public static boolean addMarkerSymbol(String guid, String name,
			String tag, Bitmap markerSymbolBm) throws TrueMapException {
		// Stores the symbol bitmap under the given GUID, name and tag.
		return LDViewManager.addMarkerSymbol(guid, name, tag, markerSymbolBm,
				dataSource);
	}

	public static String getImageIDByAttribute(String keyName, String value)
			throws TrueMapException {
		// Finds an image whose marker attribute matches the key and value.
		return LDViewManager.getImageIDByAttribute(keyName, value,
				dataSource);
	}

	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
			double circleCenterX, double circleCenterY, double radius,
			String[] kindtypes) throws TrueMapException {
		// Circular marker search limited to the given kind types.
		return LDViewManager
				.searchMarkerByCircleEx(circleCenterX, circleCenterY, radius,
						kindtypes, dataSource);
	}

	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
			double circleCenterX, double circleCenterY, double radius)
			throws TrueMapException {
		// Circular marker search without a kind filter.
		return LDViewManager
				.searchMarkerByCircleEx(circleCenterX, circleCenterY, radius,
						dataSource);
	}

	/**
	 * 获取标注点属性，相关属性模糊匹配
	 * 
	 * @param keyName
	 * @param value
	 *            属性值集合
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<String> getAttributeLikeList(String keyName,
			String value) throws TrueMapException {
		// Fuzzy match on attribute values for the given key.
		return LDViewManager.getAttributeLikeList(keyName, value, dataSource);
	}

	/**
	 * 根据图像的ID获取camera信息
	 * 
	 * @param imageID
	 * @return
	 */
	public static StationCamera getCameraInfoByImageID(String imageID)
			throws TrueMapException {
		// Camera record for the image.
		return LDViewManager.getCameraInfoByImageID(imageID, dataSource);
	}

	/**
	 * 传入一个imageID，获取相匹配的imageID，如果传入为鱼肩图或者单鱼肩图，则为全景图
	 * 如果为全景图，则匹配最近的鱼肩图或者单鱼肩图
	 */
	public static String getMatchImageID(String imageID)
			throws TrueMapException {
		// Pairs a DMI image with a panorama image or the reverse, as the method's own
		// documentation states.
		return LDViewManager.getMatchImageID(imageID, dataSource);
	}

	/**
	 * 根据左右图的imageID和各自图像上一点的图片像素位置[0,1]进行测量
	 * 
	 * @param imageID0
	 *            左（或<大于1时>右）图片ID
	 * @param imageID1
	 *            右（或<大于1时>左）图片ID（相匹配的图片）
	 * @param imageXScale0
	 *            左（或<大于1时>右）的参数像素位置X[0,1]） 格式可参考图像处理的裁剪函数处理效果
	 * @param imageYScale0
	 *            左（或<大于1时>右）的参数像素位置Y[0,1]） 格式可参考图像处理的裁剪函数处理效果
	 * @param imageXScale1
	 *            右（或<大于1时>左）的参数像素位置X[0,1]） 格式可参考图像处理的裁剪函数处理效果
	 * @param imageYScale1
	 *            右（或<大于1时>左）的参数像素位置Y[0,1]） 格式可参考图像处理的裁剪函数处理效果
	 * @return 返回Coord（坐标点）对象包含：x坐标属性（测量点的经度） y坐标属性（测量点的纬度）
	 *         z坐标属性（测量点的高度,若为0，则该点测量未成功，请检查图片中点的位置是否准确）
	 */
	public static Coord getResultMesurePoint(String imageID0, String imageID1,
			double imageXScale0, double imageYScale0, double imageXScale1,
			double imageYScale1) throws TrueMapException {
		// Both images and their [0,1] scale positions go through unchanged; per the documentation,
		// a returned z of 0 marks a failed measurement.
		return LDViewManager.getReSultMesurePoint(imageID0, imageID1,
				imageXScale0, imageYScale0, imageXScale1, imageYScale1,
				dataSource);
	}

	/**
	 * 该方法计算两点之间的水平距离，和空间距离，返回值为明显的距离，如果为-1，说明测量失败 <br/>
	 * </br>该方法会自动的设置为平面（水平距离测量）或者空间坐标计算（空间距离测量）
	 * 
	 * @param coord
	 * @param coord2
	 * @return
	 * @throws TrueMapException
	 */
	public static double getDistanceByPoint(Coord coord, Coord coord2)
			throws TrueMapException {
		// Per the method's own documentation, -1 marks a failed distance measurement.
		return LDViewManager.getDistanceByPoint(coord, coord2);
	}

	/**
	 * 该方法计算两点之间的高度的返回值为两点之间的高度，如果返回值为-1，说明测量失败
	 * 
	 * @param coord
	 * @param coord2
	 * @return
	 * @throws TrueMapException
	 */
	public static double getHeightByPoint(Coord coord, Coord coord2)
			throws TrueMapException {
		// Per the method's own documentation, -1 marks a failed height measurement.
		return LDViewManager.getHeightByPoint(coord, coord2);
	}

	/**
	 * 该方法处理DMI时候重新绘图
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The button manager is invoked before super.dispatchDraw on every child-draw pass, so it
		// runs before the children draw.
		controlBtnManager.drawToCanvas();
		super.dispatchDraw(canvas);
	}

	@Override
	public void getCutImageComplete(boolean arg0, String arg1,
			TrueMapException arg2) {

	}

	/**
	 * @param success
	 *            是否成功
	 * @param staionID
	 * @param exception
	 */
	@Override
	public void getStationComplete(boolean success, String staionID,
			TrueMapException exception) {
		// Called by the online child; refreshes currentCoord whether or not the load succeeded,
		// and only prints an error.
		try {
			this.ldtvGetCoord();
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getSmallImageComplete(boolean arg0, String arg1,
			TrueMapException arg2) {
	}

	@Override
	public void getCamerasComplete(boolean success, TrueMapException arg1) {
	}

}
