/*
 * Maps view angles in degrees onto the tile grid of a 5120 x 2560 panorama cut into 256-pixel
 * tiles, where level 5 is full size and each lower level halves both sides. getValidTileNum gives
 * the tile counts and leftover pixels for a level, and getRangeSpecRowCol turns a tile into
 * fractions of the image. getColTileIndexByAngle scans those fractions for the tile that holds an
 * angle, and getWatchTile splits a horizontal range at the 0/360 seam and collects every tile it
 * covers. The angle lookups read the level from panoramaDataIOOffLine.getCurLevel(), so their
 * results follow that shared state.
 */
package com.qualelin.panorama.io;

import java.util.ArrayList;
import java.util.List;

public class tileParamCalcu {
	public static final float colRange = 360;
	/**
	 * Row lookups compare against 180 minus the angle, so a larger angle gives a smaller fraction
	 * and a lower row index.
	 */
	public static final float rowRange = 180;
	// 原图片尺寸
	public static final int[] rawPanoramaSize = { 5120, 2560 };

	public static final int[] SpecTileSizeSecond = { 256, 256 };
	public static final int[] SpecTileSizeThird = { 128, 128 };

	// 把角度转换成瓦片索引
	public static int getColTileIndexByAngle(int[] TileCount, float angle,int type) {
		// Returns the first tile whose span holds the angle, or -1 if none does; spans come from
		// the current level, and TileCount only caps the scan. At level 3, angle 100 gives column
		// 1 (72 to 144) and row 1, since 180 - 100 = 80 lies in 36 to 108.
		int iRet = -1;
		int totalRow = TileCount[1];
		int totalCol = TileCount[0];
		if (type==0) {
			float[] tileRange;
			for (int i = 0; i < totalCol; i++) {
				tileRange = getRangeSpecRowCol(0, i);
				float left = tileRange[0] * colRange;
				float right = tileRange[1] * colRange;
				if (angle >= left && angle <= right) {
					iRet = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < totalRow; i++) {
				float[] tileRange = tileParamCalcu.getRangeSpecRowCol(i, 0);
				float top = tileRange[2] * rowRange;
				float bottom = tileRange[3] * rowRange;
				if ((rowRange - angle) >= top && (rowRange - angle) <= bottom) {
					iRet = i;
					break;
				}
			}
		}
		return iRet;
	}

	public static List<Position> getWatchTile(int[] TileCount, float[] range) {
		List<Position> lstArr = new ArrayList<Position>();
		List<float[]> ranges=new ArrayList<float[]>();
		float range1, range2;
		// 把range拆成左右两个小range
		if (range[0] < 0) {
			range1 = range[0] + colRange;range2 = colRange;
			float[] r={range1,range2,range[2],range[3]};
			ranges.add(r);
			range1 = 0;range2=range[1];
			float[] r2={range1,range2,range[2],range[3]};
			ranges.add(r2);
		}else if (range[0] >= 0 && range[1] <= colRange) {
			float[] r2={range[0],range[1],range[2],range[3]};
			ranges.add(r2);
		}else if (range[1] > colRange) {
			range1 = 0;range2 = range[1] - colRange;
			float[] r={range1,range2,range[2],range[3]};ranges.add(r);
			range1 = range[0];range2=colRange;
			float[] r2={range1,range2,range[2],range[3]};ranges.add(r2);
		}
		
		for (int ii = 0; ii < ranges.size(); ii++) {
			// Indices 0 and 1 drive the horizontal lookup and 2 and 3 the vertical one; looking up
			// range[3] first gives the lower row index when range[3] >= range[2].
			int rowStart = getColTileIndexByAngle(TileCount, ranges.get(ii)[0],0);
			int rowEnd = getColTileIndexByAngle(TileCount, ranges.get(ii)[1],0);
			int colStart = getColTileIndexByAngle(TileCount, ranges.get(ii)[3],1);
			int colEnd = getColTileIndexByAngle(TileCount, ranges.get(ii)[2],1);
			for (int i = rowStart; i <=rowEnd; i++) {
				for (int j = colStart; j <= colEnd; j++) {
					// j, the vertical index, becomes row and i becomes col.
					Position pos=new Position(j, i);
					lstArr.add(pos);
				}
			}
		}

		return lstArr;
	}

	/**********************************************************************************************
	 * 功能：根据层号获取该层瓦片数目
	 * 
	 * @param level
	 *            层号
	 */
	public static int[] getTileNum(int level) {
		int row = (int) Math.pow(2, level);
		int[] ret = { row, row };
		return ret;
	}

	/**********************************************************************************************
	 * 功能：根据原图尺寸计算行比例
	 * 
	 * @param width
	 *            原图宽度
	 */
	public static float getColRatio(int width) {
		return (float) width / SpecTileSizeSecond[1];
	}

	/**********************************************************************************************
	 * 功能：根据原图尺寸计算列比例
	 * 
	 * @param heigth
	 *            原图高度
	 */
	public static float getRowRatio(int heigth) {
		return (float) heigth / SpecTileSizeSecond[0];
	}

	/**********************************************************************************************
	 * 功能：根据瓦片行号，列号，以及当前层号，计算该瓦片在原始文件的位置比例
	 * 
	 * @param row
	 * @param col
	 */
	public static float[] getRangeSpecRowCol(int row, int col) {
		int level=panoramaDataIOOffLine.getCurLevel();
		return getRangeSpecRowCol(row,col,level);
	}
	
	public static float[] getRangeSpecRowCol(int row, int col,int level) {
		// demu is 32 at level 0 and 1 at level 5, so level 3 works on a 1280 x 640 image.
		int demu = (int) Math.pow(2, 5 - level);
		int width = rawPanoramaSize[0] / demu;
		int height = rawPanoramaSize[1] / demu;
		// These are read crosswise because getValidTileNum returns width count, height count,
		// height remainder, width remainder.
		int[] validTileInfo = getValidTileNum(level);
		int validRow = validTileInfo[1];
		int validCol = validTileInfo[0];
		int yuRow = validTileInfo[2];
		int yuCol = validTileInfo[3];

		float yuRowRatio = (float) yuRow / height;
		float yuColRatio = (float) yuCol / width;
		// Leftover pixels come off the first tile: at level 3, row 0 spans -0.2 to 0.2 and row 1
		// spans 0.2 to 0.6, and the last row is clamped to end at 1.
		float top = (float) (SpecTileSizeSecond[1] * row) / height-yuRowRatio;
		float bottom = (float) (SpecTileSizeSecond[1] * (row + 1)) / height-yuRowRatio;
		if (row == validRow - 1) {
			bottom = 1;
		}
		float left = (float) (SpecTileSizeSecond[0] * col) / width-yuColRatio;
		float right = (float) (SpecTileSizeSecond[0] * (col + 1)) / width-yuColRatio;
		if (col == validCol - 1) {
			right = 1;
		}
		float[] ret = { left, right, top, bottom };
		return ret;
	}

	/**********************************************************************************************
	 * 功能：根据层号，获得原图降采样的实际有效面板矩阵数目rrow*rcol,以及余数yuRow和余数yuCol
	 * 
	 * @param level
	 *            当前层号
	 */
	public static int[] getValidTileNum(int level) {
		int demu = (int) Math.pow(2, 5 - level);
		// This part works on the width: at level 3, 5120 / 1024 = 5 full tiles with none left
		// over, and a partial tile would add one more.
		int chuRow = rawPanoramaSize[0] / (SpecTileSizeSecond[0] * demu);
		// 行的余数
		int yuRow = rawPanoramaSize[0] / demu % SpecTileSizeSecond[0];
		int TileNumRow;
		if (yuRow > 0) {
			//行宽不能够整除，会留空
			TileNumRow = chuRow + 1;
		} else {
			TileNumRow = chuRow;
		}

		int chuCol = rawPanoramaSize[1] / (SpecTileSizeSecond[1] * demu);
		// 列的余数
		int yuCol = rawPanoramaSize[1] / demu % SpecTileSizeSecond[1];
		int TileNumCol;
		if (yuCol > 0) {
			//列宽不能够整除，会留空
			TileNumCol = chuCol + 1;
		} else {
			TileNumCol = chuCol;
		}
		// Level 3 yields {5, 3, 128, 0}.
		int[] ret = { TileNumRow, TileNumCol, yuCol, yuRow };
		return ret;
	}

	// 瓦片位置
	public static class Position {
		public int row;
		public int col;

		public Position(int r, int c) {
			row = r;
			col = c;
		}
	}
}
