/*
 * Shows a panorama in a GLSurfaceView drawn by PanoramaRenderer, holding the yaw, pitch and field
 * of view that the renderer reads each frame. Single-finger drags rotate the view, two-finger
 * pinches change the field of view, and taps are hit-tested against the renderer's PLArrows to
 * report a neighbouring station ID. Each view change requests a redraw, notifies the yaw listener
 * and hands tiles newly in view to the TileGetStartRunable loader, whose results come back on the
 * main thread through TileHandler as PLTexture tiles. clearTile bumps a generation counter so
 * results of the previous tile task are ignored, and resets textures, view and the IO mode that
 * startTile then reads.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLArrows;
import com.qualelin.panorama.model.PLBitmap;
import com.qualelin.panorama.model.PLTexture;
import com.qualelin.panorama.opengl.UITouch;
import com.qualelin.panorama.structs.CGPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 全景基础surfaceview：视角（航向、俯仰、视场角）、缩放、触摸、瓦片加载和方向箭头
 * <p>
 * 航向为相对车头的角度（度，-180~180，顺时针为正）。全景图横向中间为车头方向。
 */
public class PLSurfaceView extends GLSurfaceView {

	/**
	 * 方向箭头点击事件
	 */
	public interface clkArrowsLinstener {
		// 点中箭头，stationID为箭头指向的站点
		void clkArrow(String stationID);

		// 没有点中箭头
		void clkNoArrow();
	}

	/**
	 * 瓦片事件
	 */
	public interface tileLinstener {
		// 瓦片清理完成
		void clearTileComplete();

		// 当前图像的瓦片加载完成
		void tileLoadComplete();
	}

	/**
	 * 视角改变事件
	 */
	public interface yawMange {
		// 航向改变，yaw为相对车头的航向
		void yawChanged(double yaw);

		// 缩放改变
		void zoom();
	}

	// 瓦片层号（4层：2560*1280，10*5块256瓦片）
	private static final int TILE_LEVEL = 4;
	// 最大视场角（未缩放）
	private static final float FOV_MAX = 75f;
	// 最大缩放级别
	private static final int MAX_ZOOM = 3;
	// 俯仰角范围
	private static final float PITCH_MAX = 85f;
	// 全景图中车头方向所在的角度（横向0~360度）
	private static final float FRONT_DEGREE = 180f;

	/**
	 * Replaced by startTile with a fresh runnable that keeps this one's executor, so successive
	 * tile tasks share one thread pool.
	 */
	public TileGetStartRunable mTileGetStartRun;
	private PanoramaRenderer mRenderer;
	/**
	 * Posts listener callbacks to the main thread, so clearTileComplete and the no-tile
	 * tileLoadComplete run after the calling method has returned.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private clkArrowsLinstener clkArrowsListener = null;
	private tileLinstener tileListener = null;
	private yawMange yawListener = null;

	// 视角
	private volatile float mYaw = 0;
	/**
	 * The view angles are volatile because touch handling changes them on the UI thread while the
	 * GL thread reads them in onDrawFrame.
	 */
	private volatile float mPitch = 0;
	/**
	 * Stays between FOV_MAX and FOV_MAX divided by zoomScaleRate to the power MAX_ZOOM; a smaller
	 * value means more zoom.
	 */
	private volatile float mFov = FOV_MAX;

	// 箭头对应的站点ID，与箭头顺序相同
	private List<String> mArrowStationIDs = new ArrayList<String>();

	// 瓦片任务序号，清理瓦片后旧任务的结果不再使用
	private int mGeneration = 0;
	// 瓦片任务是否已启动
	private boolean mbIsTileStarted = false;
	// 当前图像的首批瓦片是否在加载
	private boolean mbIsTileLoading = false;

	// 触摸
	private CGPoint mDownPoint;
	private CGPoint mLastPoint;
	/**
	 * Set once a single-finger drag passes mTouchSlop; until then the gesture can still count as a
	 * tap.
	 */
	private boolean mbIsMoved = false;
	/**
	 * Stays true until the next ACTION_DOWN, so after a pinch the remaining finger neither rotates
	 * the view nor taps.
	 */
	private boolean mbIsMultiTouch = false;
	private float mStartGap = 0;
	/**
	 * Pinch baseline: the finger gap and field of view when the second finger went down; each move
	 * scales from these, not from the previous move.
	 */
	private float mStartFov = FOV_MAX;
	private int mTouchSlop;

	public PLSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	/**
	 * @param executor
	 *            沿用的瓦片加载线程池，为null时新建
	 */
	public PLSurfaceView(Context context, AttributeSet attrs, ThreadPoolExecutor executor) {
		super(context, attrs);
		mTileGetStartRun = TileGetStartRunable.getRunable();
		// A passed-in executor takes over, and the runnable's own pool is shut down before being
		// replaced.
		if (executor != null) {
			mTileGetStartRun.executor.shutdown();
			mTileGetStartRun.executor = executor;
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRenderer = new PanoramaRenderer(this);
		setRenderer(mRenderer);
		// Frames are drawn only on requestRender, which is why every view, arrow or texture change
		// below calls it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return mTileGetStartRun.executor;
	}

	public void setOnClkArrowListen(clkArrowsLinstener listener) {
		clkArrowsListener = listener;
	}

	public void setOnClearTileListen(tileLinstener listener) {
		tileListener = listener;
	}

	public void setOnYawChange(yawMange listener) {
		yawListener = listener;
	}

	public void setOnlistenerGLSurface(PanoramaRenderer.GLSurfaceViewLinstener listen) {
		PanoramaRenderer.setOnlistenerGLSurface(listen);
	}

	// ******视角******

	public float getCurYaw() {
		return mYaw;
	}

	public float getCurPitch() {
		return mPitch;
	}

	public float getCurFov() {
		return mFov;
	}

	/**
	 * 当前缩放比例，0为未缩放，1为最大缩放
	 */
	public float getCurZoomScale() {
		// Counts zoom steps from the unzoomed fov, divided by MAX_ZOOM: if zoomScaleRate were 2,
		// an fov of 75/4 gives log 4 / log 2 / 3 = 2/3.
		return (float) (Math.log(FOV_MAX / mFov) / Math.log(ConfigureUtils.zoomScaleRate) / MAX_ZOOM);
	}

	public void zoomIn() {
		setFov((float) (mFov / ConfigureUtils.zoomScaleRate));
	}

	public void zoomOut() {
		setFov((float) (mFov * ConfigureUtils.zoomScaleRate));
	}

	private void setFov(float fov) {
		// The smallest fov lies MAX_ZOOM steps in from FOV_MAX, which keeps getCurZoomScale within
		// 0 to 1.
		float minFov = (float) (FOV_MAX / Math.pow(ConfigureUtils.zoomScaleRate, MAX_ZOOM));
		mFov = Math.max(minFov, Math.min(FOV_MAX, fov));
		requestRender();
		if (yawListener != null) {
			yawListener.zoom();
		}
		// A changed fov changes the visible range, so tiles newly in view are queued.
		updateTiles();
	}

	// 转动视角
	private void rotate(float dYaw, float dPitch) {
		float yaw = mYaw + dYaw;
		// Wraps yaw into -180 to 180: 170 plus 20 gives 190, which becomes -170.
		while (yaw > 180) {
			yaw -= 360;
		}
		while (yaw < -180) {
			yaw += 360;
		}
		mYaw = yaw;
		// Pitch is clamped, not wrapped, so the view never tilts past 85 degrees toward the zenith
		// or nadir.
		mPitch = Math.max(-PITCH_MAX, Math.min(PITCH_MAX, mPitch + dPitch));
		requestRender();
		if (yawListener != null) {
			yawListener.yawChanged(mYaw);
		}
		updateTiles();
	}

	/**
	 * 当前视角的投影器，用于箭头点击判断
	 */
	private Projector getProjector() {
		// Width and height are at least 1 so the aspect ratio stays finite before layout.
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		Projector prj = new Projector();
		prj.setCurrentView(0, 0, w, h);
		// Built from the same matrix functions as PanoramaRenderer.onDrawFrame, so tap hit-tests
		// match what is drawn.
		prj.setProjection(PanoramaRenderer.getProjectionMatrix(mFov, (float) w / h));
		prj.setModelView(PanoramaRenderer.getModelViewMatrix(mYaw, mPitch));
		return prj;
	}

	// ******触摸******

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<UITouch> touches = touchMsgManage.getTouches(event, getContext());
		CGPoint pt = touchMsgManage.getLocationOfFirstTouch(touches, getContext());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint = pt;
			mLastPoint = pt;
			mbIsMoved = false;
			mbIsMultiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mbIsMultiTouch = true;
			// The pinch baseline is taken when the second finger lands.
			mStartGap = getGap(event);
			mStartFov = mFov;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mbIsMultiTouch) {
				if (event.getPointerCount() >= 2) {
					float gap = getGap(event);
					if (mStartGap > 0 && gap > 0) {
						// Gap and fov are inversely related: starting at fov 60 with a 200 px gap,
						// spreading to 400 px gives 30, which setFov then clamps.
						setFov(mStartFov * mStartGap / gap);
					}
				}
			} else {
				// Motion inside the touch slop is not applied; mLastPoint still advances below, so
				// rotation starts from where the slop was crossed.
				if (!mbIsMoved
						&& Math.hypot(pt.x - mDownPoint.x, pt.y - mDownPoint.y) > mTouchSlop) {
					mbIsMoved = true;
				}
				if (mbIsMoved) {
					// 手指移动的像素换算成角度
					float degreePerPix = mFov / Math.max(1, getHeight());
					// Pixels become degrees by vertical fov over view height: 75 degrees on 750 px
					// is 0.1 per pixel, so dragging right 100 px lowers yaw by 10, and dragging
					// down raises pitch.
					rotate(-(pt.x - mLastPoint.x) * degreePerPix, (pt.y - mLastPoint.y) * degreePerPix);
				}
				mLastPoint = pt;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap only if the finger never passed the slop and no second finger joined since
			// ACTION_DOWN.
			if (!mbIsMoved && !mbIsMultiTouch) {
				clickAt(pt.x, pt.y);
			}
			break;
		}
		return true;
	}

	private static float getGap(MotionEvent event) {
		// Distance between pointers 0 and 1, used to scale the fov during a pinch.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	// 点击：判断是否点中箭头
	private void clickAt(float x, float y) {
		String stationID = null;
		PLArrows arrows = mRenderer.getArrows();
		// Arrows and mArrowStationIDs change together under this lock in setArrows and
		// clearArrows, so a hit index lines up with the matching ID list.
		synchronized (arrows) {
			int idx = arrows.getClkArrowIndex(x, y, getProjector());
			if (idx >= 0 && idx < mArrowStationIDs.size()) {
				stationID = mArrowStationIDs.get(idx);
			}
		}
		// The listener is called outside the lock; a miss or an index past the ID list reports
		// clkNoArrow.
		if (clkArrowsListener != null) {
			if (stationID != null) {
				clkArrowsListener.clkArrow(stationID);
			} else {
				clkArrowsListener.clkNoArrow();
			}
		}
	}

	// ******箭头******

	/**
	 * 设置方向箭头
	 * 
	 * @param list
	 *            相邻站点，航向为相对车头的角度
	 * @param carYaw
	 *            车头航向
	 */
	public void setArrows(ArrayList<StationRelation> list, double carYaw) {
		// Sorting a copy leaves the caller's list unchanged; a null list gives no arrows.
		List<StationRelation> sorted = new ArrayList<StationRelation>();
		if (list != null) {
			sorted.addAll(list);
		}
		// 按角度排序，PLArrows按相邻箭头防止重叠
		Collections.sort(sorted, new Comparator<StationRelation>() {
			@Override
			public int compare(StationRelation a, StationRelation b) {
				return Double.compare(a.getYaw(), b.getYaw());
			}
		});
		List<Double> yaws = new ArrayList<Double>();
		List<String> ids = new ArrayList<String>();
		// Yaws and IDs are built in the same sorted order, so the index that getClkArrowIndex
		// returns maps straight to a station ID.
		for (int i = 0; i < sorted.size(); i++) {
			yaws.add(sorted.get(i).getYaw());
			ids.add(sorted.get(i).getStationID());
		}
		PLArrows arrows = mRenderer.getArrows();
		synchronized (arrows) {
			arrows.setArrows(yaws);
			mArrowStationIDs = ids;
		}
		requestRender();
	}

	public void clearArrows() {
		PLArrows arrows = mRenderer.getArrows();
		synchronized (arrows) {
			arrows.clearArrow();
			mArrowStationIDs = new ArrayList<String>();
		}
		requestRender();
	}

	// ******瓦片******

	/**
	 * 清理瓦片、结束瓦片任务、视角复位，完成后在界面线程回调clearTileComplete
	 */
	public void clearTile() {
		// Bumping the generation makes each TileHandler of an earlier task ignore its messages,
		// including ones already queued.
		mGeneration++;
		mbIsTileStarted = false;
		mbIsTileLoading = false;
		mTileGetStartRun.endThread();
		// Wakes any thread waiting on the shared lock after endThread, so it can observe the end.
		synchronized (TileGetStartRunable.lock) {
			TileGetStartRunable.lock.notifyAll();
		}
		TileIndexCache.clearCache();
		// Textures are only queued here; the renderer deletes them on the GL thread in its next
		// frame.
		mRenderer.clearTextures();
		mYaw = 0;
		mPitch = 0;
		mFov = FOV_MAX;
		// 按数据来源读取全景数据
		if (LDPanorama.mCurrent_Mode == DataTypeEnum.onLine_Type) {
			// startTile later reads this mode to choose between online and offline tile info.
			panoramaDataIO.setIOMode(panoramaDataIO.OnLineMode);
		} else {
			panoramaDataIO.setIOMode(panoramaDataIO.OffLineMode);
		}
		requestRender();
		// Posted so clearTileComplete runs on the main thread after this method returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (tileListener != null) {
					tileListener.clearTileComplete();
				}
			}
		});
	}

	/**
	 * 0级背景图（整张全景）
	 */
	public void setZeroLevTexture(Bitmap bm) {
		// It has no tile row or column (-1), and range {0, 1, 0, 1} covers the whole image,
		// wrapping the full sphere.
		mRenderer.setBackTexture(new PLTexture(bm, -1, -1, new float[] { 0, 1, 0, 1 }));
		requestRender();
	}

	/**
	 * 开始加载图像的瓦片，当前视野的瓦片加载完成后回调tileLoadComplete
	 */
	public void startTile(String imageID) {
		panoramaDataIOOffLine.setCurLevel(TILE_LEVEL);
		panoramaDataIOOffLine.TileFileInfo tileInfo;
		// Online mode makes tile info from the image ID alone; offline mode asks
		// panoramaDataIOOffLine, which can return null.
		if (panoramaDataIO.getIOMode() == panoramaDataIO.OnLineMode) {
			tileInfo = new panoramaDataIOOffLine.TileFileInfo(imageID);
		} else {
			tileInfo = panoramaDataIOOffLine.initTileImgIO(imageID, TILE_LEVEL);
		}
		// With no tile info only the background shows, and tileLoadComplete is still posted, as
		// after a normal load.
		if (tileInfo == null) {
			// 没有瓦片，只显示背景图
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (tileListener != null) {
						tileListener.tileLoadComplete();
					}
				}
			});
			return;
		}
		// 新的瓦片任务，沿用线程池
		ThreadPoolExecutor executor = mTileGetStartRun.executor;
		// The fresh runnable gets the old pool: its own new executor is shut down and replaced.
		mTileGetStartRun = TileGetStartRunable.getRunable();
		mTileGetStartRun.executor.shutdown();
		mTileGetStartRun.executor = executor;
		// The handler keeps the current generation, so a later clearTile cuts off this task's
		// results.
		mTileGetStartRun.setHandlerTileGet(new TileHandler(mGeneration, TILE_LEVEL));
		mTileGetStartRun.setTileInfo(tileInfo);
		mTileGetStartRun.setLevel(TILE_LEVEL);
		// The first batch is the tiles in view now; mbIsTileLoading stays true until this task
		// reports its end or an error, which fires tileLoadComplete.
		mTileGetStartRun.setPositionLst(getNewTiles());
		mbIsTileStarted = true;
		mbIsTileLoading = true;
		mTileGetStartRun.startThread();
		new Thread(mTileGetStartRun).start();
	}

	// 视角改变后加载新进入视野的瓦片
	private void updateTiles() {
		// Before startTile, or after clearTile, view changes load no tiles.
		if (!mbIsTileStarted) {
			return;
		}
		List<tileParamCalcu.Position> newTiles = getNewTiles();
		if (newTiles.size() > 0) {
			// New positions are handed over and waiting threads woken under the shared lock, as
			// clearTile does.
			synchronized (TileGetStartRunable.lock) {
				mTileGetStartRun.setPositionLst(newTiles);
				TileGetStartRunable.lock.notifyAll();
			}
		}
	}

	// 当前视野内尚未加载的瓦片
	private List<tileParamCalcu.Position> getNewTiles() {
		int[] validTileNum = tileParamCalcu.getValidTileNum(TILE_LEVEL);
		int[] tileCount = { validTileNum[0], validTileNum[1] };
		List<tileParamCalcu.Position> tiles = tileParamCalcu.getWatchTile(tileCount, getViewRange());
		// getTextures returns the renderer's live list, which addTexture changes, so it is read
		// under the renderer's lock.
		synchronized (mRenderer) {
			List<PLTexture> textures = mRenderer.getTextures();
			// Every loaded texture is reset to in view before getValidTileIndex receives the list.
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).setOutOfView(false);
			}
			return TileIndexCache.getValidTileIndex(tiles, textures);
		}
	}

	/**
	 * 当前视野范围{左, 右, 下, 上}：横向为全景图上的角度（0~360，可越界），纵向从天底0度到天顶180度
	 */
	private float[] getViewRange() {
		float aspect = (float) Math.max(1, getWidth()) / Math.max(1, getHeight());
		// 纵向、横向半视场角，留出余量
		double halfV = mFov / 2 + 5;
		// The horizontal half-angle follows from the vertical fov and aspect: fov 75 on a square
		// view gives 37.5, plus a 5 degree margin.
		double halfH = Math.toDegrees(Math.atan(Math.tan(Math.toRadians(mFov / 2)) * aspect)) + 5;
		double top = mPitch + halfV;
		double bottom = mPitch - halfV;
		// 高纬度处横向视野变宽
		double maxElevation = Math.min(89, Math.max(Math.abs(top), Math.abs(bottom)));
		// Capping at 89 degrees keeps the cosine away from zero; at pitch 0 and fov 75, halfH of
		// 42.5 divided by cos 42.5 becomes about 57.7.
		halfH = halfH / Math.cos(Math.toRadians(maxElevation));
		float center = mYaw + FRONT_DEGREE;
		float left, right;
		// When the view reaches a pole or spans half the circle, every column is in view: at pitch
		// 60 and fov 75, top is 102.5, so left and right become 0 and 360.
		if (halfH >= 180 || Math.abs(top) >= 90 || Math.abs(bottom) >= 90) {
			left = 0;
			right = 360;
		} else {
			// Yaw 0 centres on 180, so fov 75 on a square view at pitch 0 gives about {122.3,
			// 237.7, 47.5, 132.5}; left and right may pass 0 or 360.
			left = (float) (center - halfH);
			right = (float) (center + halfH);
		}
		// Pitch maps to 0 at the nadir and 180 at the zenith, clamped: bottom -42.5 gives 47.5.
		float low = (float) Math.max(0, Math.min(180, 90 + bottom));
		float high = (float) Math.max(0, Math.min(180, 90 + top));
		return new float[] { left, right, low, high };
	}

	/**
	 * 接收瓦片加载结果（界面线程）
	 */
	private class TileHandler extends Handler {
		/**
		 * Generation of the task this handler serves; compared with mGeneration on each message.
		 */
		private int generation;
		private int level;

		TileHandler(int generation, int level) {
			super(Looper.getMainLooper());
			this.generation = generation;
			this.level = level;
		}

		@Override
		public void handleMessage(Message msg) {
			// 已清理的瓦片任务
			if (generation != mGeneration) {
				return;
			}
			if (msg.what == TileGetStartRunable.TileGetStartSuccess) {
				// Tiles are built with this handler's level, the one the task was started with.
				mRenderer.addTexture(new PLTexture((PLBitmap) msg.obj, level));
				requestRender();
			} else if (msg.what == TileGetStartRunable.TileGetStartFailure) {
				if (msg.obj != null) {
					// 失败的瓦片移出缓存，以后还可再加载
					tileParamCalcu.Position pos = (tileParamCalcu.Position) msg.obj;
					// Walking backwards lets remove(i) run without skipping the next entry, and
					// each entry at that row and column is dropped.
					for (int i = TileIndexCache.tileCountCache.size() - 1; i >= 0; i--) {
						tileParamCalcu.Position p = TileIndexCache.tileCountCache.get(i);
						if (p.row == pos.row && p.col == pos.col) {
							TileIndexCache.tileCountCache.remove(i);
						}
					}
				} else {
					// 瓦片任务出错
					tileLoadEnd();
				}
			} else if (msg.what == TileGetStartRunable.TileGetStartEnd) {
				tileLoadEnd();
			}
		}
	}

	private void tileLoadEnd() {
		// The flag makes tileLoadComplete fire once per startTile, whether the task ends or fails
		// first.
		if (mbIsTileLoading) {
			mbIsTileLoading = false;
			if (tileListener != null) {
				tileListener.tileLoadComplete();
			}
		}
	}
}
