/*
 * Owns the list of control buttons laid over a TrueVision view and routes tag-based changes to
 * them. Buttons are built and stored by addControlBtn but are only attached to the view and
 * positioned when drawToCanvas runs. Every tag lookup scans the whole list, so several buttons may
 * share a tag and all of them change. The touch listener passed to setOnTouchViewClick is copied
 * into the buttons that exist at that call.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.view.View;

import com.qualelin.TV.Enum.ImageBtnShowMode;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;

public class ControlBtnManager {
	/**
	 * Container the buttons are added to and measured against.
	 */
	private TrueVision thisView;

	/**
	 * Order of addition is also the stacking order, since drawToCanvas brings later buttons to the
	 * front last.
	 */
	private ArrayList<ControlBtn> controlBtnList;

	public ControlBtnManager(TrueVision thisView) {
		this.thisView = thisView;
		this.controlBtnList = new ArrayList<ControlBtn>();
	}

	/**
	 * Only buttons already in the list get the listener; a button added afterwards keeps a null
	 * listener until this is called again.
	 */
	public void setOnTouchViewClick(ImageTouchListener imageTouchListener) {
		int controlBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			controlBtn.imageTouchListener = imageTouchListener;
		}
	}

	/**
	 * Detaches each button from the view and starts a fresh list, so tags, bitmaps and listeners
	 * of the old buttons are gone.
	 */
	public void clean() {
		int controlBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++) {
			this.thisView.removeView(this.controlBtnList.get(i));
		}
		this.controlBtnList = new ArrayList<ControlBtn>();
	}

	/**
	 * One bitmap serves the normal, pressed and disabled states, so pressing or disabling the
	 * button does not change its look.
	 */
	public void addControlBtn(Bitmap controlBm, String controlBtnTag,
			double xScale, double yScale, int showWidth, int showHeight,
			int offsetX, int offsetY) throws TrueMapException {
		ControlBtn controlBtn = new ControlBtn(this.thisView.getContext());
		controlBtn.setControlBtnBm(controlBm);
		controlBtn.setDownBtnBm(controlBm);
		controlBtn.setDisableBtnBm(controlBm);
		controlBtn.setxScale(xScale);
		controlBtn.setyScale(yScale);
		controlBtn.setShowWidth(showWidth);
		controlBtn.setShowHeight(showHeight);
		controlBtn.setControlBtnTag(controlBtnTag);
		controlBtn.setShowMode(ImageBtnShowMode.visable);
		controlBtn.setOffsetX(offsetX);
		controlBtn.setOffsetY(offsetY);
		this.controlBtnList.add(controlBtn);
	}

	/**
	 * The array must hold at least three bitmaps: normal, pressed, disabled, in that order; a null
	 * or shorter array fails the indexing and is reported through throwImageTypeErr. Entries past
	 * index 2 are ignored.
	 */
	public void addControlBtn(Bitmap[] controlBms, String controlBtnTag,
			double xScale, double yScale, int showWidth, int showHeight,
			int offsetX, int offsetY) throws TrueMapException {
		ControlBtn controlBtn = new ControlBtn(this.thisView.getContext());
		try {
			controlBtn.setControlBtnBm(controlBms[0]);
			controlBtn.setDownBtnBm(controlBms[1]);
			controlBtn.setDisableBtnBm(controlBms[2]);
		} catch (Exception e) {
			TrueMapException.throwImageTypeErr();
		}
		controlBtn.setxScale(xScale);
		controlBtn.setyScale(yScale);
		controlBtn.setShowWidth(showWidth);
		controlBtn.setShowHeight(showHeight);
		controlBtn.setControlBtnTag(controlBtnTag);
		controlBtn.setShowMode(ImageBtnShowMode.visable);
		controlBtn.setOffsetX(offsetX);
		controlBtn.setOffsetY(offsetY);
		this.controlBtnList.add(controlBtn);
	}

	/**
	 * Every button with the tag gets the mode; no match changes nothing. Tags must not be null,
	 * since equals is called on each stored tag. The view is invalidated either way.
	 */
	public void setControlShowMode(String controlTag, int showMode) {
		int conBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < conBtnListSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag)) {
				controlBtn.setShowMode(showMode);
			}
		}
		this.thisView.invalidate();
	}

	/**
	 * Replaces all three state bitmaps and shows the new one at once whatever the mode, though a
	 * hidden button stays hidden because visibility is untouched.
	 */
	public void setControlBm(String controlTag, Bitmap bm) {
		int conBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < conBtnListSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag)) {
				controlBtn.setControlBtnBm(bm);
				controlBtn.setDisableBtnBm(bm);
				controlBtn.setDownBtnBm(bm);
				controlBtn.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Returns the first match's mode; an unknown tag also yields visable, so a caller cannot tell
	 * a missing button from a visible one.
	 */
	public int getControlShowMode(String controlTag) {
		int controlBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag)) {
				return controlBtn.getShowMode();
			}
		}
		return ImageBtnShowMode.visable;
	}

	/**
	 * Only stores the new placement; buttons move on the next drawToCanvas call.
	 */
	public void setLayOut(String controlTag, double xScale, double yScale,
			int showWidth, int showHeight, int offsetX, int offsetY) {
		int controlBtnSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag)) {
				controlBtn.setxScale(xScale);
				controlBtn.setyScale(yScale);
				controlBtn.setShowHeight(showHeight);
				controlBtn.setShowWidth(showWidth);
				controlBtn.setOffsetX(offsetX);
				controlBtn.setOffsetY(offsetY);
			}
		}
		this.thisView.invalidate();
	}

	public int getLength() {
		return this.controlBtnList.size();
	}

	/**
	 * Returns the button at the given list position, and throws when the index is outside 0 to
	 * getLength() minus 1.
	 */
	public ControlBtn getMarkerInfo(int index) {
		return this.controlBtnList.get(index);
	}

	/**
	 * Each button's left and top are a fraction of the container size plus a pixel offset, with
	 * right and bottom adding the show size. For example, width 1080, xScale 0.9, offsetX -20 and
	 * showWidth 80 give left 952 and right 1032; the int casts drop any fraction.
	 */
	public void drawToCanvas() {
		ArrayList<View> controlBtnViews = new ArrayList<>();
		int controlBtnSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			double xScale = controlBtn.getxScale();
			double yScale = controlBtn.getyScale();
			double width = controlBtn.getShowWidth();
			double height = controlBtn.getShowHeight();
			double offsetX = controlBtn.getOffsetX();
			double offsetY = controlBtn.getOffsetY();
			// Adds the button only when it is not yet a child, so repeated calls do not add it
			// twice.
			if (controlBtn.getParent() != this.thisView) {
				this.thisView.addView(controlBtn);
			}
			double left = xScale * this.thisView.getWidth() + offsetX;
			double top = yScale * this.thisView.getHeight() + offsetY;
			double right = left + width;
			double bottom = top + height;
			controlBtnViews.add(controlBtn);
			controlBtn.layout((int) left, (int) top, (int) right, (int) bottom);
		}
		// Brings each button to the front in list order after layout, so all buttons sit above the
		// other children and the last added ends on top.
		int controlBtnViewSize = controlBtnViews.size();
		for (int i = 0; i < controlBtnViewSize; i++) {
			View view = controlBtnViews.get(i);
			view.bringToFront();
		}
	}

	/**
	 * Hides through visibility alone; showMode is left as it was, so a later setShowMode or
	 * allBtnVisibility shows the buttons again.
	 */
	public void allBtnInVisibility() {
		int controlBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			controlBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows even buttons whose mode is invisable, without changing that mode, so taps on them are
	 * still not reported.
	 */
	public void allBtnVisibility() {
		int controlBtnListSize = this.controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++) {
			ControlBtn controlBtn = this.controlBtnList.get(i);
			controlBtn.setVisibility(View.VISIBLE);
		}
	}
}
