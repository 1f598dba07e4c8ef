/*
 * Shows one bitmap in a pannable, pinch-zoomable view, lets the user mark measurement points on
 * it, and reports taps as image coordinates. Touch events go through onTouch, which handles pinch
 * zoom and finger-up snapping, then feeds every event to a GestureDetector for scroll, long press
 * and single tap. The shared offsetX, offsetY and zoomScale state drives both drawing in
 * dispatchDraw and the screen-to-image mapping in getImageXYByXY. A MeasureDraw child holds the
 * point list, and a ShaderView magnifier is added on long press and removed on finger up.
 */
package com.qualelin.TV.Measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.OffLineImageForMeasure;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.ShaderView;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread2;

import java.util.ArrayList;

public class TrueVisionMeasure extends ViewGroup implements View.OnTouchListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Only checked for null or emptiness here: when it holds bitmaps, over-scrolling past the gap
	 * triggers a switch animation (types 3/4) instead of a snap back.
	 */
	public ArrayList<Bitmap> bmList;
	private MeasureDraw drawView;
	private GestureDetector mGestureDetector;
	/**
	 * Set by onSizeChanged so the next dispatchDraw runs one X/Y snap pass against the new size,
	 * then cleared.
	 */
	boolean zoomInRect = false;
	/**
	 * Pan offsets in view pixels; 0 means centred, positive moves the visible window right or down
	 * over the image.
	 */
	private double offsetX;
	private double offsetY;
	/**
	 * Pinch zoom factor, kept between 1 and ConfigureUtils.zoomScaleRate raised to maxZoom by
	 * onTouch.
	 */
	public double zoomScale = 1;
	/**
	 * Finger distance at the previous two-pointer event, the divisor for the next zoom ratio.
	 */
	private float mGap;

	int maxZoom = 3;
	private ShaderView mSv;
	private Context ctx;
	/**
	 * True only while a long-press magnifier holds a snapshot; dispatchDraw sizes the magnifier to
	 * the whole view only when this is set.
	 */
	private boolean mbIsMagnifierShow = false;
	// 图像
	public OffLineImageForMeasure offLineImage = new OffLineImageForMeasure(this);

	ImageTouchListener imageTouchListener;


	/**
	 * Both constructors do the same setup: a full-size MeasureDraw child that points back to this
	 * view, this view as its own touch listener, and a fresh animation helper.
	 */
	public TrueVisionMeasure(Context context) {
		super(context);
		drawView = new MeasureDraw(context);
		drawView.setThisParent(this);
		LayoutParams trueMapLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(drawView, trueMapLayout);
		this.setOnTouchListener(this);
		this.mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		ctx = context;
		translateAniThread = new TranslateAniThread2(this);
	}
	
	/**
	 * @return the points
	 */
	public ArrayList<ImageTouchEvent> getPoints() {
		return drawView.points;
	}

	public void addPoint(ImageTouchEvent point) {
		drawView.points.add(point);
		this.invalidate();
	}
	
	/**
	 * Removes the first entry equal to the given event; the int overload removes by index and
	 * fails for an index outside the list.
	 */
	public void deletePoint(ImageTouchEvent point) {
		drawView.points.remove(point);
		this.invalidate();
	}
	
	public void deletePoint(int index) {
		drawView.points.remove(index);
		this.invalidate();
	}
	
	public void clearPoint(){
		drawView.points.clear();
		this.invalidate();
	}

	public TrueVisionMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawView = new MeasureDraw(context);
		drawView.setThisParent(this);
		LayoutParams trueMapLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(drawView, trueMapLayout);
		this.setOnTouchListener(this);
		this.mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		ctx = context;
		translateAniThread = new TranslateAniThread2(this);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		zoomInRect = true;
		this.invalidate();
	}

	/**
	 * Looks the bitmap up by ID and throws instead of clearing the image when nothing is found, so
	 * the previous image stays on screen.
	 */
	public void setBm(String imageID) throws TrueMapException {
		Bitmap bm = TrueVision.getBmByImageID(imageID);
		if (bm == null) {
			throw new TrueMapException(ExceptionEnum.notFindImage,
					ExceptionEnum.notFindImageStr);
		}
		offLineImage.setCurrentShowBm(bm);
	}

	public void setOnTouchViewClick(ImageTouchListener onImageTouchListener) {
		this.imageTouchListener = onImageTouchListener;
	}

	/**
	 * 令图像显示在view中
	 */
	private void setImageXInView() {
		// Let E = (scale * bitmapWidth - viewWidth) / 2, the largest in-bounds offset. With scale
		// 2, width 600 and view width 1000, E is 100; with a 50-pixel interval, offset 130 snaps
		// to 100 (type 2), and offset 170 snaps to 100 with no bmList but animates to -100 (type
		// 4) when bmList has entries.
		double tempOffsetX = 0;
		// 1/2: snap back to the left/right edge, 3/4: switch to the adjacent image
		int moveType = 0;
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			if (getOffsetX() > (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0
					&& getOffsetX() < (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())
							/ 2.0 + ConfigureUtils.imageinterval) {
				moveType = 2;
				tempOffsetX = (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0;
			} else if (getOffsetX() < (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0 * -1
					&& getOffsetX() > (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())
							/ 2.0 * -1 - ConfigureUtils.imageinterval) {
				moveType = 1;
				tempOffsetX = (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0
						* -1.0;
			} else if (getOffsetX() < (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0 * -1 - ConfigureUtils.imageinterval) {

				if (bmList == null || bmList.size() == 0) {
					moveType = 1;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0
							* -1.0;
				} else {
					moveType = 3;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0;
				}
			} else if (getOffsetX() > (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0 + ConfigureUtils.imageinterval
					&& getOffsetX() < (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())
							/ 2.0 + ConfigureUtils.imageinterval
							+ (offLineImage.getScale() * offLineImage.getCurrentShowBm().getWidth())) {

				if (bmList == null || bmList.size() == 0) {
					moveType = 2;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0;
				} else {
					moveType = 4;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0
							* -1.0;
				}
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			// Same cases as above, except the last one has no upper limit on the offset.
			if (getOffsetX() > (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0
					&& getOffsetX() < (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())
							/ 2.0 + ConfigureUtils.imageinterval) {
				moveType = 2;
				tempOffsetX = (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0;
			} else if (getOffsetX() < (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0 * -1
					&& getOffsetX() > (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())
							/ 2.0 * -1 - ConfigureUtils.imageinterval) {
				moveType = 1;
				tempOffsetX = (offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0
						* -1.0;
			} else if (getOffsetX() < (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0 * -1 - ConfigureUtils.imageinterval) {
				if (bmList == null || bmList.size() == 0) {
					moveType = 1;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0
							* -1.0;
				} else {
					moveType = 3;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0;
				}
			} else if (getOffsetX() > (offLineImage.getScale()
					* offLineImage.getCurrentShowBm().getWidth() - getWidth())
					/ 2.0 + ConfigureUtils.imageinterval) {
				if (bmList == null || bmList.size() == 0) {
					moveType = 2;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0;
				} else {
					moveType = 4;
					tempOffsetX = (offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth()) / 2.0
							* -1.0;
				}
			}
		}
		if (moveType == 1) {
			translateAni(offsetX, 0, tempOffsetX, 1);
		} else if (moveType == 2) {
			translateAni(offsetX, 0, tempOffsetX, 2);
		} else if (moveType == 3) {
			// The displacement is viewWidth + interval + (scale * bitmapWidth - viewWidth), which
			// equals one scaled image width plus the gap between images.
			translateAni(offsetX, getWidth()
					+ ConfigureUtils.imageinterval * 1.0
					+ ((offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())), tempOffsetX, 3);
		} else if (moveType == 4) {
			translateAni(offsetX, getWidth()
					+ ConfigureUtils.imageinterval * 1.0
					+ ((offLineImage.getScale()
							* offLineImage.getCurrentShowBm().getWidth() - getWidth())), tempOffsetX, 4);
		}
	}

	TranslateAniThread2 translateAniThread;

	/**
	 * Flags the running animation as cancelled and starts a fresh helper, so two animations never
	 * move offsetX at once.
	 */
	private void translateAni(double beginX, double displacement, double endX,
			int tag) {
		translateAniThread.isCancel = true;
		translateAniThread = new TranslateAniThread2(this);
		translateAniThread.isCancel = false;
		translateAniThread.setTranslateAni(beginX, displacement, endX, tag);
		translateAniThread.start();
	}

	/**
	 * Clamps offsetY immediately, with no animation; interVel stays 0, so the bound is exactly the
	 * half overflow.
	 */
	private void setImageYInView() {
		double tempOffsetY = 0;
		int interVel = 0;
		boolean ychanged = false;
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			// With zoomScale 2 and view height 800, the bound is (1600 - 800) / 2 = 400, so
			// offsetY 450 becomes 400 and -450 becomes -400.
			if (offsetY > (this.zoomScale * this.getHeight() - getHeight()) / 2.0
					+ interVel) {
				tempOffsetY = (this.zoomScale * this.getHeight() - getHeight()) / 2.0
						+ interVel;
				ychanged = true;
			} else if (offsetY < (this.zoomScale * this.getHeight() - getHeight()) / 2.0 * -1) {
				tempOffsetY = (this.zoomScale * this.getHeight() - getHeight()) / 2.0 * -1
						- interVel;
				ychanged = true;
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			Bitmap bm = offLineImage.getCurrentShowBm();
			// Image fitted to the view width: its displayed height is bitmapHeight * viewWidth /
			// bitmapWidth, and the clamp uses that height's overflow.
			double YScale = getWidth() / (1.0 * bm.getWidth());
			if (offsetY > (bm.getHeight() * YScale - getHeight()) / 2.0) {
				ychanged = true;
				tempOffsetY = (bm.getHeight() * YScale - getHeight()) / 2.0
						+ interVel;
			} else if (offsetY < (bm.getHeight() * YScale - getHeight()) / 2.0 * -1) {
				tempOffsetY = (bm.getHeight() * YScale - getHeight()) / 2.0 * -1
						- interVel;
				ychanged = true;
			}
		}
		if (ychanged) {
			offsetY = tempOffsetY;
		}
	}

	/**
	 * Left empty because children are positioned in dispatchDraw on every draw pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	/**
	 * Euclidean distance between two touch points, used as the pinch gap.
	 */
	private float getGap(float x0, float x1, float y0, float y1) {
		return (float) Math.pow(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2),
				0.5);
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetx) {
		this.offsetX = offsetx;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsety) {
		this.offsetY = offsety;
	}

	// 平移图片
	private void translationImage(double x, double y) {
		this.offsetX -= x;
		this.offsetY -= y;
		setImageYInView();
		offLineImage.drawOffLineImage();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		int pointCount = motion.getPointerCount();
		int action = motion.getAction();
		ImageTouchEvent point;
		if (offLineImage.getCurrentShowBm() != null) {
			// With a single pointer, moves feed the magnifier, and finger up snaps X, removes the
			// magnifier and, if it was showing, reports the lifted position as a tap.
			if (pointCount == 1) {
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					if (mSv != null) {
						mSv.onTouchEvent(motion);
					}
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					setImageXInView();
					if (mSv != null && mSv.getParent() == this) {
						removeView(mSv);
					}
					if (mbIsMagnifierShow) {
						mbIsMagnifierShow = false;

						point = getImageXYByXY(motion);
						if (imageTouchListener != null) {
							imageTouchListener.imageClick(point);
						}

						// The flag was cleared just above, so this lays the magnifier out at zero
						// size.
						if (mSv != null) {
							if (mSv.bitmap != null && mbIsMagnifierShow) {
								mSv.layout(0, 0, getWidth(), getHeight());
							} else {
								mSv.layout(0, 0, 0, 0);
							}
						}
					}
					break;
				}
			} else if (pointCount == 2) {
				float x0 = motion.getX(0);
				float y0 = motion.getY(0);
				float x1 = motion.getX(1);
				float y1 = motion.getY(1);
				float gap = getGap(x0, x1, y0, y1);
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					Log.v("Magnifier", "TrueVisionMeasure motion move 2222222");
					x0 = motion.getX(0);
					y0 = motion.getY(0);
					x1 = motion.getX(1);
					y1 = motion.getY(1);
					float dgap = getGap(x0, x1, y0, y1);
					// The zoom scales by the ratio of gaps: zoomScale 1, a previous gap of 200 and
					// a new gap of 300 give 1.5.
					double newzoomScale = this.zoomScale * dgap / mGap;
					if (newzoomScale >= Math
							.pow(ConfigureUtils.zoomScaleRate, this.maxZoom)) {
						this.zoomScale = Math.pow(
								ConfigureUtils.zoomScaleRate, this.maxZoom);
					} else if (newzoomScale < 1) {
						this.zoomScale = 1;
					} else {
						this.zoomScale = newzoomScale;
					}
					// Stored so the next move scales relative to this frame rather than the
					// gesture start.
					mGap = dgap;
					this.invalidate();
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					// Seeds the gap when a second finger lands, so the first move compares against
					// the starting spread.
					mGap = gap;
					break;
				}
			}
		}
		// Every event reaches the detector, even those handled above, so scrolls and taps still
		// fire during zoom or snap.
		return mGestureDetector.onTouchEvent(motion);
	}

	// ******OnGestureListener******
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is the previous minus the current position, so dragging left by 10 pixels
		// raises offsetX by 10.
		this.translationImage(-distanceX, -distanceY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// A new magnifier is made for each long press; the finger-up branch of onTouch removes it
		// from this view.
		mSv = new ShaderView(ctx);

		mSv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.addView(mSv);

		// Snapshots the view as currently drawn for the magnifier, then turns the cache off again.
		// If no bitmap comes back, the magnifier stays added but the flag remains false, so it is
		// laid out at zero size.
		setDrawingCacheEnabled(true);
		Bitmap bmp = this.getDrawingCache(true);
		if (bmp != null) {
			mbIsMagnifierShow = true;
			mSv.setBm(bmp);
			this.invalidate();
			mSv.onTouchEvent(e);
		}
		setDrawingCacheEnabled(false);
	}

	/**
	 * Maps a screen touch to bitmap pixels by adding the half overflow and pan offset, then
	 * dividing by the image scale. With scale 2, width 600, view width 1000, offsetX 0 and left 0,
	 * a touch at x 500 gives (500 + 100) / 2 = 300, so xScale is 0.5. The other axis uses
	 * zoomScale times the view size for its overflow instead.
	 */
	private ImageTouchEvent getImageXYByXY(MotionEvent motion) {
		double realImageWidth = offLineImage.getCurrentShowBm().getWidth();
		double realImageHeight = offLineImage.getCurrentShowBm().getHeight();
		double x = 0;
		double y = 0;
		double xScale;
		double YScale;
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			x = (motion.getX()
					+ (offLineImage.getScale() * realImageWidth - getWidth())
					/ 2 + offsetX - this.getLeft())
					/ offLineImage.getScale();
			y = (motion.getY()
					+ (this.getHeight() * this.zoomScale - getHeight()) / 2
					+ offsetY - this.getTop())
					/ offLineImage.getScale();
		} else if (!GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			y = (motion.getY()
					+ (offLineImage.getScale() * realImageHeight - getHeight())
					/ 2 + offsetY - this.getTop())
					/ offLineImage.getScale();
			x = (motion.getX()
					+ (this.getWidth() * this.zoomScale - getWidth()) / 2
					+ offsetX - this.getLeft())
					/ offLineImage.getScale();
		}
		// Ratios of 0 to 1 fall inside the bitmap; taps on the margin or gap give values outside
		// that range.
		xScale = x / realImageWidth;
		YScale = y / realImageHeight;
		return new ImageTouchEvent(motion, x, y, xScale, YScale,
				motion.getX(), motion.getY());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 触控图片点击事件
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent motion) {
		// Reached only after the detector rules out a double tap, so a double tap reports nothing.
		ImageTouchEvent msg = getImageXYByXY(motion);

		if (imageTouchListener != null) {
			imageTouchListener.imageClick(msg);
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent motion) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Nothing is laid out or snapped until a bitmap is set.
		if (offLineImage.getCurrentShowBm() != null) {
			offLineImage.drawOffLineImage();
			// The child gets its size here because onLayout does nothing.
			drawView.layout(0, 0, getWidth(), getHeight());
			if (mSv != null) {
				if (mSv.bitmap != null && mbIsMagnifierShow) {
					mSv.layout(0, 0, getWidth(), getHeight());
				} else {
					mSv.layout(0, 0, 0, 0);
				}
			}
			// Runs once after a size change; the X snap may start an animation thread.
			if (zoomInRect) {
				setImageXInView();
				setImageYInView();
				zoomInRect = false;
			}
		}
		super.dispatchDraw(canvas);
	}
}
