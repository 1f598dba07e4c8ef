/*
 * Pairs one tile ImageView with its row, column, zoom level and image id so a tile grid can place
 * it; setBm pushes a bitmap straight into the view without keeping a reference.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageRowCol {
	private ImageView partImageView;
	private int row;
	private int col;
	private int zoom;
	private String imageID;

	public void setBm(Bitmap bm) {
		partImageView.setImageBitmap(bm);
	}

	public ImageView getPartImageView() {
		return partImageView;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getRow() {
		return row;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getCol() {
		return col;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * The view is created once here, and getPartImageView always returns this same instance, so
	 * callers attach it to a parent and detach it themselves.
	 */
	public ImageRowCol(Context context) {
		partImageView = new ImageView(context);
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getImageID() {
		return this.imageID;
	}
}
