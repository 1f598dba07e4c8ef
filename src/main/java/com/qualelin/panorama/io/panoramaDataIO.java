/*
 * Sends panorama image requests to the local file reader or the HTTP reader, according to a
 * process-wide mode flag that starts in offline mode.
 */
package com.qualelin.panorama.io;

import android.graphics.Bitmap;

public class panoramaDataIO {
	public static final int OnLineMode = 0;
	public static final int OffLineMode = 1;

	public static int IO_MODE = OffLineMode;

	public static void setIOMode(int mode) {
		IO_MODE = mode;
	}

	public static int getIOMode() {
		return IO_MODE;
	}

	/**
	 * Changes the base directory from which every later offline read builds its paths.
	 */
	public static void setOffLineImgPath(String strPath) {
		panoramaDataIOOffLine.mStrDataBasePath = strPath;
	}

	public static Bitmap getZeroLevelImgById(String ImgID) {
		if (IO_MODE == OffLineMode) {
			return panoramaDataIOOffLine.getZeroLevelImgByIDOffLine(ImgID);
		} else if (IO_MODE == OnLineMode) {
			return panoramaDataIOOnLine.getZeroLevelImgByIDOnLine(ImgID);
		} else {
			// Any mode other than the two constants yields null.
			return null;
		}

	}

	/**
	 * Online mode uses only the image id from tileFileInfo; offline mode uses its file name and
	 * offset.
	 */
	public static Bitmap getTileImg(panoramaDataIOOffLine.TileFileInfo tileFileInfo, int row, int col, int level) {
		if (IO_MODE == OffLineMode) {
			return panoramaDataIOOffLine.getTileImg(tileFileInfo, row, col, level);
		} else if (IO_MODE == OnLineMode) {
			return panoramaDataIOOnLine.getTileImg(tileFileInfo.mImgID, row, col, level);
		} else {
			return null;
		}
	}

}
