/*
 * Image button that overlays the view, swaps between normal, pressed and disabled bitmaps by show
 * mode, and turns taps into tag callbacks. onTouch updates the pressed look on down and up, then
 * hands every event to a GestureDetector, which calls back into this class. A confirmed single tap
 * calls controlBtnSelected and a long press calls controlBtnHold on the listener, but only in
 * visable or down mode and only when a listener is set. The size, offset and scale fields are only
 * stored here; ControlBtnManager reads them to place the button.
 */
package com.qualelin.TV.Marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.ImageBtnShowMode;
import com.qualelin.TV.Listeners.ImageTouchListener;

public class ControlBtn extends ImageView implements View.OnTouchListener,
		GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	private Bitmap controlBtnBm;
	private String controlBtnTag;
	private int showWidth;
	private int showHeight;
	private int offsetX;
	private int offsetY;
	/**
	 * Holds one of the ImageBtnShowMode constants; it decides both the shown bitmap and whether
	 * taps are reported.
	 */
	private int showMode;
	private double xScale;
	private double yScale;
	private Bitmap disableBtnBm;
	private Bitmap downBtnBm;
	/**
	 * Built with this object as listener; since the class also implements OnDoubleTapListener, the
	 * detector delivers onSingleTapConfirmed here, which fires only once a double tap is ruled
	 * out.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(this);

	/**
	 * Null means taps and long presses are still tracked but nobody is told.
	 */
	public ImageTouchListener imageTouchListener;

	public ControlBtn(Context context) {
		super(context);
		// Registers itself so onTouch sees every event for this view.
		this.setOnTouchListener(this);
	}

	public void setControlBtnBm(Bitmap controlBtnBm) {
		this.controlBtnBm = controlBtnBm;
	}

	public Bitmap getControlBtnBm() {
		return this.controlBtnBm;
	}

	public void setControlBtnTag(String controlBtnTag) {
		this.controlBtnTag = controlBtnTag;
	}

	public String getControlBtnTag() {
		return this.controlBtnTag;
	}

	/**
	 * The mode is stored first, then visibility and bitmap follow it; the bitmaps should be set
	 * before the mode, since the mode switch shows whatever bitmap is set at that moment.
	 * Invisable only hides the view and keeps the last bitmap, and a value matching no constant is
	 * stored but changes nothing on screen.
	 */
	public void setShowMode(int controlBtnShowMode) {
		this.showMode = controlBtnShowMode;
		if (controlBtnShowMode == ImageBtnShowMode.down) {
			this.setVisibility(View.VISIBLE);
			this.setImageBitmap(this.downBtnBm);
		} else if (controlBtnShowMode == ImageBtnShowMode.disable) {
			this.setVisibility(View.VISIBLE);
			this.setImageBitmap(this.disableBtnBm);
		} else if (controlBtnShowMode == ImageBtnShowMode.visable) {
			this.setVisibility(View.VISIBLE);
			this.setImageBitmap(this.controlBtnBm);
		} else if (controlBtnShowMode == ImageBtnShowMode.invisable) {
			this.setVisibility(View.INVISIBLE);
		}
	}

	public int getShowMode() {
		return this.showMode;
	}

	public void setxScale(double xScale) {
		this.xScale = xScale;
	}

	public double getxScale() {
		return this.xScale;
	}

	public void setyScale(double yScale) {
		this.yScale = yScale;
	}

	public double getyScale() {
		return this.yScale;
	}

	public void setShowWidth(int showWidth) {
		this.showWidth = showWidth;
	}

	public int getShowWidth() {
		return this.showWidth;
	}

	public void setShowHeight(int showHeight) {
		this.showHeight = showHeight;
	}

	public int getShowHeight() {
		return this.showHeight;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public void setDisableBtnBm(Bitmap disableBtnBm) {
		this.disableBtnBm = disableBtnBm;
	}

	public Bitmap getDisableBtnBm() {
		return this.disableBtnBm;
	}

	public void setDownBtnBm(Bitmap downBtnBm) {
		this.downBtnBm = downBtnBm;
	}

	public Bitmap getDownBtnBm() {
		return this.downBtnBm;
	}

	/**
	 * Down moves visable to down and up moves down back to visable, so a disabled or hidden button
	 * never shows the pressed bitmap. Any other action, such as a cancel, leaves the pressed look
	 * in place until the next up.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (this.getShowMode() == ImageBtnShowMode.visable) {
				this.setShowMode(ImageBtnShowMode.down);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.getShowMode() == ImageBtnShowMode.down) {
				this.setShowMode(ImageBtnShowMode.visable);
			}
			break;
		default:
			break;
		}
		// The detector's result is returned as this listener's result, so whether the touch counts
		// as consumed depends on the callbacks below.
		return this.mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning true on down makes onTouch return true for ACTION_DOWN, so the view keeps getting
	 * the rest of the gesture that tap and long-press detection need.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Reports only in visable or down mode; since onTouch has usually moved the mode back to
	 * visable by this time, a normal tap passes the check.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (this.getShowMode() != ImageBtnShowMode.invisable
				&& this.getShowMode() != ImageBtnShowMode.disable
				&& this.imageTouchListener != null) {
			this.imageTouchListener.controlBtnSelected(this.getControlBtnTag());
		}
		return false;
	}

	/**
	 * The detector passes the down event that started the press, so the ACTION_DOWN branch is the
	 * one normally taken.
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (this.getShowMode() != ImageBtnShowMode.invisable
					&& this.getShowMode() != ImageBtnShowMode.disable
					&& this.imageTouchListener != null) {
				this.imageTouchListener.controlBtnHold(this
						.getControlBtnTag());
			}
			break;
		default:
			break;
		}
		return;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}
