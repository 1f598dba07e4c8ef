/*
 * Rectangle helpers for a tiled image view: an overlap test for two rects, and a mapping from a
 * tile's row and column to the on-screen Rect where it is drawn. CurrentViewRect reads zoom level,
 * zoom scale, offsets, view size and image type from the TrueVisionOnline view, and takes tile and
 * full-image pixel sizes from ConfigureUtils. It then picks one of three layouts: the top zoom
 * level drawn at plain tile size, or a lower level scaled to fit the view height or the view
 * width, as GetInfoHelper.verticalOrhorizontal decides.
 */
package com.qualelin.TV.Utils;

import android.graphics.Rect;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.TrueVisionOnline;

public class RectAnaysisManager {
	
	/**
	 * 检验两个rect之间是否相交或包含关系
	 * @param parent
	 * @param son
	 * @return
	 */
	public static boolean IsIntersect(Rect parent, Rect son){
		// When the rects overlap, Rect.intersect returns true and sets parent to the overlap, so
		// the caller's parent is changed and the contains check below tests against that overlap.
		boolean isIntersect = parent.intersect(son);
		boolean isContain = parent.contains(son);
		return isIntersect || isContain;
	}
	
	/**
	 * 根据数据块画图片，统一以下
	 * 都是左上角坐标为零点，上下左右扩大缩小是点到零点的距离发生变化
	 * 不同缩放级别的画矩形的方法，有的快，有的慢
	 * @param row
	 * @param col
	 * @return
	 */
	public static Rect CurrentViewRect(TrueVisionOnline thisView,
			int row, int col) {

		double currentZoomScale = thisView.getZoomScale();
		int currentZoom = thisView.getZoom();
		
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		
		int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
				
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		
		String imageType = thisView.getImageType();
		
		// Image type strings are compared by reference; for a type matching neither constant, both
		// full-image sizes stay 0.
		if(imageType == ImageTypeEnum.oneDMI_Type){
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		}else if(imageType == ImageTypeEnum.splitJointDMI_Type){
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		
		
		
			
				int MaxZoom = GetInfoHelper.getMaxZoom(imageType);
	             
			    int left = 0;
				int right = 0;	 
				int top = 0;
				int bottom = 0;
				
				if (currentZoom != MaxZoom) {
					// 当前页面左上角的坐标改变时，数据块的绘图起始点要相应改变
					double offsetX = thisView.getOffsetX();
					double offsetY = thisView.getOffsetY();

					if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type,
							imageType)) {
						
						//竖着一块在手机中间
						double smallImageHeight = 0;
						double scale = 0;
						//图片缩放后向左偏移值
						double offsetXFinal = 0;
						
						//图片缩放后向上偏移值
						double offsetYFinal = 0;
						
						// Each level below the top halves the scale: with MaxZoom 5 and
						// currentZoom 3 the factor is 4, so one tile spans four times as many
						// full-image pixels.
						int zoomFactor = (int) Math.pow(2, MaxZoom - currentZoom);
						
						
						double pixPartWidthTemp = 0;
						double pixPartHeightTemp = 0;
						
						pixPartWidthTemp = imagePixPartWidth;
						
 						// Height of the whole image when it is shrunk to a single tile's width;
 						// scaling that to the view height gives the fit used for centering.
 						smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight
								/ imagePixOriWidth;
						
						
						scale = thisView.getHeight() / smallImageHeight;
						
						scale *= currentZoomScale;
						
						// 偏移值先取整再求半
						offsetXFinal = (int) (pixPartWidthTemp * scale - thisView.getWidth())
								* -1 / 2;
	
						// Centering offsets are truncated, negated and halved in integer
						// arithmetic: a scaled width of 512 in a 1080-wide view gives (int)(512 -
						// 1080) = -568, then 284.
						offsetYFinal = (int) (smallImageHeight * scale - thisView.getHeight())
								* -1 / 2;
										
						pixPartHeightTemp = imagePixPartHeight;
						
						// Drawing scale for this level is view height times zoomFactor over
						// full-image height, times the zoom scale; each tile is placed at col and
						// row times its scaled size, minus the view offset plus the centering
						// offset.
						scale = thisView.getHeight() / (imagePixOriHeight
								/ ((double) zoomFactor));
								
						
						
						//缩小的时候zoomScale为当前比例比最大比例变化值，为了保证左右相邻的两个方块是相邻的，回转为整数，在低分辨率显示时也存在。
						scale *= currentZoomScale;
						
						
						// 本图以数据块为单位划分级别
						left = (int) (col
								* pixPartWidthTemp
								* scale - offsetX + offsetXFinal);
						
						// Right and bottom are measured from the already truncated left and top.
						right = (int) (left + pixPartWidthTemp *
								scale);
						
												
						top = (int) (row
								* pixPartHeightTemp
								* scale - offsetY + offsetYFinal);
						
						bottom = (int) (top + pixPartHeightTemp *
								scale);
		
					} else if (!GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type,
							imageType)) {
						
						//横着两块在手机中间
						//图片缩放后向左偏移值
						double offsetXFinal = 0;
						
						//图片缩放后向上偏移值
						double offsetYFinal = 0;
						
						double scale = 0;
						
						int zoomFactor = (int) Math.pow(2, MaxZoom - currentZoom);
						
						double pixPartWidthTemp = 0;
				
						double pixPartHeightTemp = 0;					
						
						
						pixPartWidthTemp = imagePixPartWidth;
						
						pixPartHeightTemp = imagePixPartHeight;
						
						// Fit is by width here: the tile width is scaled to the view width before
						// centering.
						scale = thisView.getWidth() / (pixPartWidthTemp);
												
						scale *= currentZoomScale;
						
						offsetXFinal = (int) (pixPartWidthTemp * scale - thisView.getWidth())
								* -1 / 2;
						
						// Vertical centering uses the scaled tile height stretched by the image's
						// height-to-width ratio.
						offsetYFinal = (int) (pixPartHeightTemp * scale * imagePixOriHeight
								/ imagePixOriWidth - thisView.getHeight())
								* -1 / 2;
						
						// Drawing scale for this level is view width times zoomFactor over
						// full-image width.
						scale = thisView.getWidth() / (imagePixOriWidth
								/ ((double) zoomFactor));
						
						scale *= currentZoomScale;
												
						// 本图以数据块为单位划分级别
						left = (int) (col
								* pixPartWidthTemp
								* scale - offsetX + offsetXFinal);
						
						right = (int) (left + pixPartWidthTemp *scale);
						
						top = (int) (row
								* pixPartHeightTemp
								* scale - offsetY + offsetYFinal);
						
						bottom = (int) (top + pixPartHeightTemp *
								scale);
					}

				} else if (currentZoom == MaxZoom) {
					// 此时各分辨率下的图没有区别，最大缩放标准分辨率下的矩阵已算成数据块，所有缩放级别都是乘以数据块面积算矩形
					
					double offsetXMax = thisView.getOffsetXMaxZoom();
					double offsetYMax = thisView.getOffsetYMaxZoom();
					// At the top zoom, tiles are drawn at their pixel size and shifted by the
					// top-zoom offsets: col 2, tile width 256 and offset 100 give left 412 and
					// right 668.
					double zoomScale = 1;
					
					left = (int) (col * zoomScale * imagePixPartWidth
							- offsetXMax);//保证overlap时每一小块都从整数，一个方法，就是横向每一列都从整数开始，这一列整数左右两边适当变化，但不能重叠。纵向同理	
					
					right = left +
							(int) (1 * zoomScale * imagePixPartWidth);
					
					top = (int) (row * zoomScale * imagePixPartHeight
							- offsetYMax);
					
					bottom = top +
							(int)(1 * zoomScale *imagePixPartHeight);
				}

				// Coordinates are relative to the view's top-left corner and can be negative when
				// an offset exceeds a tile's position.
				return new Rect(left, top, right, bottom);
	}

}
