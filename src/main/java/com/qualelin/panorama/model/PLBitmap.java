/*
 * Holds a bitmap with the row and column it was created for, plus a texture flag that starts false
 * and changes only through setIsTexture.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;

public class PLBitmap {
	private int row;
	private int col;
	private boolean isTexture;
	private Bitmap bitmap;

	public PLBitmap(Bitmap image, int row, int col) throws Throwable {
		isTexture = false;
		this.row = row;
		this.col = col;
		this.bitmap = image;
	}

	public boolean isTexture() {
		return isTexture;
	}

	public void setIsTexture(boolean bl) {
		this.isTexture = bl;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public Bitmap getBmp() {
		return bitmap;
	}

	/**
	 * Forwards to the constructor unchanged.
	 */
	public static PLBitmap PLBitmapWithImage(Bitmap image, int row, int col)
			throws Throwable {
		return new PLBitmap(image, row, col);
	}


}
