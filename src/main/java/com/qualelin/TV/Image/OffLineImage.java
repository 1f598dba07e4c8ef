/*
 * Lays out three ImageViews inside a TrueVisionOffline view: the current image and neighbours to
 * its left and right. The constructor attaches the views to the parent. drawOffLineImage reads the
 * parent's zoom scale, offsets and image type, fits the current image to the view's height or
 * width, and places the neighbours a fixed gap away. The show-bitmap setters push bitmaps into the
 * views, while the left, right and middle bitmap setters only store them. scale is recomputed on
 * each draw and can be read afterwards.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

public class OffLineImage {
	private Bitmap leftBm;
	private Bitmap rightBm;
	private Bitmap currentShowBm;
	public ImageView currentImageView;
	public ImageView leftImageView;
	public ImageView rightImageView;
	private Bitmap leftShowBm;
	private Bitmap rightShowBm;
	private Bitmap middleBm;
	TrueVisionOffline thisView;
	/**
	 * Screen pixels per source pixel; it is overwritten by each drawOffLineImage call.
	 */
	private double scale = 1;
	boolean changeBoolean=true;
	public OffLineImage(TrueVisionOffline thisView) {
		Context context=thisView.getContext();
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		this.thisView=thisView;
		addAllSamllViews();
	}

	/**
	 * A view is added only when its parent is not already thisView, so calling this again after
	 * views were removed re-attaches them without adding them twice.
	 */
	public void addAllSamllViews() {
		if (currentImageView.getParent() != thisView)
			thisView.addView(currentImageView);
		if (leftImageView.getParent() != thisView)
			thisView.addView(leftImageView);
		if (rightImageView.getParent() != thisView)
			thisView.addView(rightImageView);
	}

	public void setScale(double s) {
		this.scale = s;
	}

	public double getScale() {
		return scale;
	}

	public void drawOffLineImage() {

		double zoomScale = thisView.getZoomScale();
		double offsetX = thisView.getOffsetX();
		double offsetY = thisView.getOffsetY();
		String imageType = thisView.getImageType();
		ImagePixSize imagePixSize = null;
		// The source pixel size depends on the type: single images use the offline image size, and
		// split-joint images use the comparison size.
		if (imageType == ImageTypeEnum.oneDMI_Type)
			imagePixSize = ConfigureUtils.offileimage;
		else if (imageType == ImageTypeEnum.splitJointDMI_Type)
			imagePixSize = ConfigureUtils.imagePixCompara;
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		// When this returns true, the image fills the view height. For example, view 1000x1040,
		// zoomScale 2 and image 1392x1040 give scale 2 and a drawn width of 2784, so xBegin =
		// -(2784-1000)/2 = -892 and yBegin = -(2080-1040)/2 = -520. That centres the image, and
		// positive offsets then shift it left and up.
		if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType)) {
			scale = thisView.getHeight() * zoomScale / imagePixSize.getHeight();
			int xBegin = (int) ((scale * imagePixSize.getWidth() - thisView.getWidth()) * -1) / 2;
			int yBegin = (int) ((thisView.getHeight() * zoomScale - thisView.getHeight()) * -1) / 2;
			left = xBegin - (int) offsetX;
			right = (int) (left + scale * imagePixSize.getWidth());
			top = yBegin - (int) offsetY;
			bottom = (int) (top + thisView.getHeight() * zoomScale);
		} else if (!GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType)) {
			// Otherwise the image fills the view width times zoomScale, and its height follows the
			// source aspect ratio, centred vertically.
			scale = thisView.getWidth() * zoomScale / imagePixSize.getWidth();
			int xBegin = (int) ((thisView.getWidth() * zoomScale - thisView.getWidth()) * -1) / 2;
			int yBegin = (int) ((scale * imagePixSize.getHeight() - thisView.getHeight()) * -1) / 2;
			left = xBegin - (int) offsetX;
			right = (int) (left + thisView.getWidth() * zoomScale);
			top = yBegin - (int) offsetY;
			bottom = (int) (top + scale * imagePixSize.getHeight());
		}

		currentImageView.layout(left, top, right, bottom);
		int leftleft, leftright, lefttop, leftbottom;
		int rightleft, rightright, righttop, rightbottom;
		// Neighbours are laid out only for the single-image type, and for other types the side
		// views keep their last layout. Each neighbour has the current image's top and bottom, is
		// the offline image width times scale wide, and sits imageinterval pixels away.
		if(imageType == ImageTypeEnum.oneDMI_Type)
		{
			leftright = left - ConfigureUtils.imageinterval;
			leftleft = (int) (leftright - scale * ConfigureUtils.offileimage.getWidth());
			lefttop = top;
			leftbottom = bottom;
			rightleft = right + ConfigureUtils.imageinterval;
			rightright = (int) (rightleft + scale * ConfigureUtils.offileimage.getWidth());
			righttop = top;
			rightbottom = bottom;
			leftImageView.layout(leftleft, lefttop, leftright, leftbottom);
			rightImageView.layout(rightleft, righttop, rightright, rightbottom);
		}
	}

	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
	}

	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}

	public void setLeftShowBm(Bitmap leftShowBm) {
		this.leftShowBm = leftShowBm;
		leftImageView.setImageBitmap(leftShowBm);
	}

	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}

	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
		rightImageView.setImageBitmap(rightShowBm);
	}

	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	/**
	 * The middle, left and right bitmaps are only stored here; nothing in this class draws them.
	 */
	public void setMiddleBm(Bitmap middleBm) {
		this.middleBm = middleBm;
	}

	public Bitmap getMiddleBm() {
		return middleBm;
	}

	public void setLeftBm(Bitmap leftBm) {
		this.leftBm = leftBm;
	}

	public Bitmap getLeftBm() {
		return leftBm;
	}

	public void setRightBm(Bitmap rightBm) {
		this.rightBm = rightBm;
	}

	public Bitmap getRightBm() {
		return rightBm;
	}

	/**
	 * One visibility value is applied to all three views together.
	 */
	public void setViewVisibility(int visibility){
		currentImageView.setVisibility(visibility);
		leftImageView.setVisibility(visibility);
		rightImageView.setVisibility(visibility);
	}
}
