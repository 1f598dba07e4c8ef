/*
 * Fetches panorama tiles over HTTP through GetInfoByHttp; when the call throws TrueMapException,
 * the stack trace is printed and null is returned.
 */
package com.qualelin.panorama.io;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;

public class panoramaDataIOOnLine {
	/**
	 * Requests level 0, row 0, column 0 and keeps the upper half at full width, matching the
	 * offline level-0 crop.
	 */
	public static Bitmap getZeroLevelImgByIDOnLine(String ImageID) {
		Bitmap bmp = null;
		try {
			bmp = GetInfoByHttp.GetImageTileByImageID(ImageID, 0, 0, 0);
			
			bmp = panoramaDataIOOffLine.cutBitmap(bmp,1,0.5f);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public static Bitmap getTileImg(String ImageID, int Row, int Col,int Level) {
		Bitmap bmp = null;
		try {
			bmp = GetInfoByHttp.GetImageTileByImageID(ImageID, Level, Row, Col);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	
}
