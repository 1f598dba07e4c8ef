/*
 * Lays out the same three-view strip inside a TrueVisionMeasure view, always using the
 * single-image rules and sizing the current image from its own bitmap dimensions. The constructor
 * attaches all three views unconditionally, so every new instance for the same parent adds three
 * more views. setCurrentShowBm must be called before drawOffLineImage, because the draw reads that
 * bitmap's width and height.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Measure.TrueVisionMeasure;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

public class OffLineImageForMeasure {

	private Bitmap leftShowBm;
	private Bitmap rightShowBm;
	private Bitmap currentShowBm;
	public ImageView currentImageView;
	public ImageView leftImageView;
	public ImageView rightImageView;
	TrueVisionMeasure thisView;
	/**
	 * Stays 0 until the first drawOffLineImage call sets it.
	 */
	private double scale;
	boolean changeBoolean = true;

	public OffLineImageForMeasure(TrueVisionMeasure thisView) {
		Context context = thisView.getContext();
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		thisView.addView(currentImageView);
		thisView.addView(leftImageView);
		thisView.addView(rightImageView);
		this.thisView = thisView;
	}

	public void setScale(double s) {
		this.scale = s;
	}

	public double getScale() {
		return scale;
	}

	public void drawOffLineImage() {
		double zoomScale = thisView.zoomScale;
		// The type is fixed, so the orientation test always uses single-image rules.
		String imageType = ImageTypeEnum.oneDMI_Type;
		// Sizing comes from the bitmap rather than configuration. For example, a 696x520 bitmap in
		// a 1040-high view at zoomScale 1 gets scale 2 under the fit-to-height branch and still
		// fills the view.
		ImagePixSize imagePixSize = new ImagePixSize(
				currentShowBm.getWidth(), currentShowBm.getHeight());
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		// In the fit-to-height branch the image is centred by xBegin and yBegin, then shifted by
		// the parent's offsets, so a positive offsetX moves it left.
		if (GetInfoHelper.verticalOrhorizontal(thisView,
				DataTypeEnum.offLine_Type, imageType)) {
			scale = thisView.getHeight() * zoomScale / imagePixSize.getHeight();
			int xBegin = (int) ((scale * imagePixSize.getWidth() - thisView
					.getWidth()) * -1) / 2;
			int yBegin = (int) ((thisView.getHeight() * zoomScale - thisView
					.getHeight()) * -1) / 2;
			left = xBegin - (int) thisView.getOffsetX();
			right = (int) (left + scale * imagePixSize.getWidth());
			top = yBegin - (int) thisView.getOffsetY();
			bottom = (int) (top + thisView.getHeight() * zoomScale);
		} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
				DataTypeEnum.offLine_Type, imageType)) {
			// In the fit-to-width branch the height follows the bitmap's aspect ratio, centred
			// vertically.
			scale = thisView.getWidth() * zoomScale / imagePixSize.getWidth();
			int xBegin = (int) ((thisView.getWidth() * zoomScale - thisView
					.getWidth()) * -1) / 2;
			int yBegin = (int) ((scale * imagePixSize.getHeight() - thisView
					.getHeight()) * -1) / 2;
			left = xBegin - (int) thisView.getOffsetX();
			right = (int) (left + thisView.getWidth() * zoomScale);
			top = yBegin - (int) thisView.getOffsetY();
			bottom = (int) (top + scale * imagePixSize.getHeight());
		}

		currentImageView.layout(left, top, right, bottom);
		int leftleft, leftright, lefttop, leftbottom;
		int rightleft, rightright, righttop, rightbottom;
		// Neighbours are always laid out. Their width is the configured offline image width times
		// this scale, not their own bitmap width, so they match the current view's width only when
		// the current bitmap has that configured width.
		leftright = left - ConfigureUtils.imageinterval;
		leftleft = (int) (leftright - scale
				* ConfigureUtils.offileimage.getWidth());
		lefttop = top;
		leftbottom = bottom;
		rightleft = right + ConfigureUtils.imageinterval;
		rightright = (int) (rightleft + scale
				* ConfigureUtils.offileimage.getWidth());
		righttop = top;
		rightbottom = bottom;
		leftImageView.layout(leftleft, lefttop, leftright, leftbottom);
		rightImageView.layout(rightleft, righttop, rightright, rightbottom);
	}

	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
	}

	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}

	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}

	public void setLeftShowBm(Bitmap leftShowBm) {
		this.leftShowBm = leftShowBm;
		leftImageView.setImageBitmap(leftShowBm);
	}

	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
		rightImageView.setImageBitmap(rightShowBm);
	}
}
