/*
 * Keeps the tiles of a TrueVisionOnline view as a list of ImageRowCol and positions their views.
 * addPartImage appends a tile and requests a redraw. drawPartImageList attaches any detached tile
 * view, then lays out only tiles at the parent's current zoom and image id, leaving others where
 * they were. removeAllPartImage detaches views but keeps the list, so a later draw re-attaches
 * them, while clear also empties the list.
 */
package com.qualelin.TV.Image;

import android.graphics.Color;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

public class PartImageArrayList {
	private TrueVisionOnline thisView;
	private ArrayList<ImageRowCol> partImageList = new ArrayList<ImageRowCol>();

	public PartImageArrayList(TrueVisionOnline thisView) {
		this.thisView = thisView;
	}

	public ArrayList<ImageRowCol> getPartImageList() {
		return this.partImageList;
	}

	/**
	 * postInvalidate schedules a redraw and, unlike invalidate, may be called off the UI thread.
	 */
	public void addPartImage(ImageRowCol imageRowCol) {
		partImageList.add(imageRowCol);
		thisView.postInvalidate();
	}

	public int getLength() {
		return partImageList.size();
	}

	public ImageRowCol getImageRowCol(int index) {
		return partImageList.get(index);
	}

	/**
	 * Only views whose parent is thisView are removed. List entries stay, so the next
	 * drawPartImageList adds the views back.
	 */
	public void removeAllPartImage() {
		int partListSize = partImageList.size();
		ImageRowCol imageRowCol;
		ImageView thisImageView;
		for (int i = 0; i < partListSize; i++) {
			imageRowCol = partImageList.get(i);
			thisImageView = imageRowCol.getPartImageView();
			if (thisImageView.getParent() == thisView)
				thisView.removeView(thisImageView);
		}
	}

	public void clear() {
		int partListSize = partImageList.size();
		ImageRowCol imageRowCol;
		ImageView thisImageView;
		for (int i = 0; i < partListSize; i++) {
			imageRowCol = partImageList.get(i);
			thisImageView = imageRowCol.getPartImageView();
			if (thisImageView.getParent() == thisView)
				thisView.removeView(thisImageView);
		}
		// The list is emptied only after its views are detached, so no tile view is left attached
		// without an entry.
		partImageList.clear();
	}

	public void drawPartImageList() {
		double xBegin = thisView.getXBegin();
		double yBegin = thisView.getYBegin();
		double zoomScale = thisView.getZoomScale();
		int thisViewZoom = thisView.getZoom();
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
		ImageRowCol imageRowCol;
		String imageType = thisView.getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		// maxZoom is the level at which tiles are drawn at their native pixel size.
		int maxZoom = GetInfoHelper.getMaxZoom(imageType);
		int partListSize = partImageList.size();
		for (int i = 0; i < partListSize; i++) {
			imageRowCol = getImageRowCol(i);
			// Every tile view is attached, even one that this pass will not lay out.
			if (imageRowCol.getPartImageView().getParent() != thisView) {
				imageRowCol.getPartImageView().setBackgroundColor(Color.TRANSPARENT);
				thisView.addView(imageRowCol.getPartImageView());
			}
			int zoom = imageRowCol.getZoom();
			if (thisViewZoom == zoom) {

				int row = imageRowCol.getRow();
				int col = imageRowCol.getCol();
				// Tiles from another image id are skipped. If getImageID throws TrueMapException,
				// the trace is printed and the tile is laid out anyway.
				try{
				if (!imageRowCol.getImageID().equals(thisView.getImageID())) {
					continue;
				}
				}catch(TrueMapException e){
					e.printStackTrace();
				}
				if (zoom != maxZoom) {
					double offsetX = thisView.getOffsetX();
					double offsetY = thisView.getOffsetY();
					if (GetInfoHelper.verticalOrhorizontal(thisView,
							DataTypeEnum.onLine_Type, imageType)) {
						// Each tile at this level spans zoomPart = 2^(maxZoom-zoom) source tiles.
						// For example, source height 1040, view height 520, zoomScale 1, maxZoom 2
						// and zoom 0 give zoomPart 4, a level height of 260 and scale 2, so a tile
						// in column 1 with part width 256 gets left = 512 - offsetX + xBegin.
						int zoomPart = (int) Math.pow(2, (maxZoom - zoom));
						double scale = ((double) thisView.getHeight() / ((double) imagePixOriHeight
								/ zoomPart)) * zoomScale;
						int left = (int) ((double) col * imagePixPartWidth
								* scale - offsetX + xBegin);
						int right = (int) (left + imagePixPartWidth * scale);
						int top = (int) ((double) row * imagePixPartHeight
								* scale - offsetY + yBegin);
						int bottom = (int) (top + imagePixPartHeight * scale);
						imageRowCol.getPartImageView().layout(left, top, right,
								bottom);
					} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
							DataTypeEnum.onLine_Type, imageType)) {
						// This is the same placement, except the scale comes from the view width
						// against the source width divided by zoomPart.
						int zoomPart = (int) Math.pow(2, (maxZoom - zoom));
						double scale = ((double) thisView.getWidth() / ((double) imagePixOriWidth
								/ zoomPart)) * zoomScale;
						int left = (int) ((double) col * imagePixPartWidth
								* scale - offsetX + xBegin);
						int right = (int) (left + imagePixPartWidth * scale);
						int top = (int) ((double) row * imagePixPartHeight
								* scale - offsetY + yBegin);
						int bottom = (int) (top + imagePixPartHeight * scale);
						imageRowCol.getPartImageView().layout(left, top, right,
								bottom);
					}
				} else if (zoom == maxZoom) {
					// At max zoom, tiles are placed one-to-one using the separate max-zoom offsets
					// and ignore zoomScale, xBegin and yBegin.
					double offsetX = thisView.getOffsetXMaxZoom();
					double offsetY = thisView.getOffsetYMaxZoom();
					int left = (int) ((double) col * imagePixPartWidth - offsetX);
					int right = left + imagePixPartWidth;
					int top = (int) ((double) row * imagePixPartHeight - offsetY);
					int bottom = top + imagePixPartHeight;
					imageRowCol.getPartImageView().layout(left, top, right,
							bottom);
				}
			}
		}
	}

}
