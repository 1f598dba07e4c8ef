/*
 * Event describing a touch on the image, holding image coordinates, image scale values and
 * optionally screen coordinates in public fields.
 */
package com.qualelin.TV.Listeners;

import java.util.EventObject;

public class ImageTouchEvent extends EventObject {

	private static final long serialVersionUID = 8324448961017317759L;

	public ImageTouchEvent(Object source) {
		super(source);
	}

	public double imageX;
	public double imageY;
	public double imageScaleX;
	public double imageScaleY;
	/**
	 * screenX and screenY are only set by the seven-argument constructor; the other constructors
	 * leave them at 0, so a zero here may mean the value was never supplied.
	 */
	public double screenX;
	public double screenY;

	/**
	 * Use when no screen position is known; all fields not passed stay 0 until assigned directly.
	 */
	public ImageTouchEvent(Object source, double imageX, double imageY,
			double imageScaleX, double imageScaleY) {
		super(source);
		this.imageX = imageX;
		this.imageY = imageY;
		this.imageScaleX = imageScaleX;
		this.imageScaleY = imageScaleY;
	}

	public ImageTouchEvent(Object source, double imageX, double imageY,
			double imageScaleX, double imageScaleY, double screenX,
			double screenY) {
		super(source);
		this.imageX = imageX;
		this.imageY = imageY;
		this.imageScaleX = imageScaleX;
		this.imageScaleY = imageScaleY;
		this.screenX = screenX;
		this.screenY = screenY;
	}

}
