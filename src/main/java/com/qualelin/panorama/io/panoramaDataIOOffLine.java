/*
 * Reads panorama tiles from local data files indexed by a SQLite database. initTileImgIO finds
 * which data file and byte offset hold an image at a level and reads that block's tile count.
 * getTileImg then uses the returned TileFileInfo to choose crop ratios for edge tiles and calls
 * readImg, which finds the tile's entry in the block index, reads its compressed bytes and decodes
 * them, cropping through cutBitmap when needed. Numeric fields are byte-reversed before byte2Int,
 * and the base path and current level are static fields shared by all callers.
 */
package com.qualelin.panorama.io;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class panoramaDataIOOffLine {
	public static String mStrDataBasePath = "/sdcard/hdf";
	/**
	 * Set as a side effect of initTileImgIO.
	 */
	public static int curLevel = 0;
	public static final String dbName = "truemap.db";

	public static final String Table_Truemap_station = "Truemap_station";
	public static final String Table_Truemap_Junction = "Truemap_Junction";
	public static final String Table_truemap_segment = "Truemap_segment";
	public static final String Table_TrueMap_Marker = "TrueMap_Marker";
	public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
	public static final String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
	public static final String Table_TrueMap_Symbol = "TrueMap_Symbol";

	public static void setCurLevel(int value) {
		curLevel = value;
	}

	public static int getCurLevel() {
		return curLevel;
	}

	/**
	 * Locates one image's block: the data file name, the byte offset of the block and its tile
	 * count. The id-only constructor leaves these unset, which is enough for the online path
	 * because it reads only mImgID.
	 */
	public static class TileFileInfo {
		String mFileName;
		int mTileOffset;
		int mTileNum;

		String mImgID;

		public TileFileInfo(String imgFileName, int offSet, int dataCount) {
			mFileName = imgFileName;
			mTileOffset = offSet;
			mTileNum = dataCount;
		}

		public TileFileInfo(String imgID) {
			mImgID = imgID;
		}

		public void setFileName(String imgFileName) {
			mFileName = imgFileName;
		}

		public void setTileOffset(int offSet) {
			mTileOffset = offSet;
		}

		public void setTileNum(int dataCount) {
			mTileNum = dataCount;
		}

		public String getFileName() {
			return mFileName;
		}

		public int getTileOffset() {
			return mTileOffset;
		}

		public int getTileNum() {
			return mTileNum;
		}
	}

	/**
	 * Returns null when no database row matches, when no data file name has the level in its third
	 * underscore-separated field, or when the count read is outside 0 to 80. The database is
	 * opened read-write at the base path plus dbName and is closed before any data file is read.
	 */
	public static TileFileInfo initTileImgIO(String ImageID, int level) {
		String filePath = mStrDataBasePath + "/";
		// 第一、打开离线数据地图数据库
		String strSQL = "";
		Cursor cur = null;
		curLevel = level;

		ArrayList<HashMap<String, Object>> hdfMap = new ArrayList<HashMap<String, Object>>();
		File f = new File(mStrDataBasePath + "/" + dbName);
		SQLiteDatabase mSQLDB = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

		HashMap<String, Object> tmpMap;
		int BigFileNameIdx = -1, ImageOffSetIdx = -1;
		try {
			strSQL = "select * from " + Table_TrueMap_HdfImageOffSet + " where ImageName=?";
			cur = mSQLDB.rawQuery(strSQL, new String[] { ImageID });
			if ((cur != null) && (cur.getCount() > 0)) {
				if (cur.moveToFirst()) {
					do {
						ImageOffSetIdx = cur.getColumnIndex("OrginalOffSet");
						BigFileNameIdx = cur.getColumnIndex("HDFFileName");
						int OrginalOffSet = cur.getInt(ImageOffSetIdx);
						String bigFileName = cur.getString(BigFileNameIdx);
						// Rows with offset -1 or a null file name are skipped; the rest are kept
						// in query order.
						if ((OrginalOffSet != -1) && (bigFileName != null)) {
							tmpMap = new HashMap<String, Object>();
							tmpMap.put("BFN", bigFileName);
							tmpMap.put("OO", OrginalOffSet);
							hdfMap.add(tmpMap);
						}
					} while (cur.moveToNext());
				} else {
					cur.close();
					if (mSQLDB != null) {
						mSQLDB.close();
					}
					return null;
				}
			}
		} catch (Exception ex) {
			// 出错时沿用已读到的记录
		} finally {
			if (mSQLDB != null) {
				mSQLDB.close();
			}
			if (cur != null) {
				cur.close();
			}

		}

		String targetFileName = "";
		int targetOffset = -1;
		boolean bIsDataExsit = false;
		// The first row whose name has the level as its third '_' field wins, so for level 2 a
		// name such as a_b_2_c matches. A name with fewer than three fields throws
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < hdfMap.size(); i++) {
			targetFileName = (String) hdfMap.get(i).get("BFN");
			String[] tmpStr = targetFileName.split("_");
			if (tmpStr[2].equals(String.valueOf(level))) {
				bIsDataExsit = true;
				targetFileName = (String) hdfMap.get(i).get("BFN");
				targetOffset = (Integer) hdfMap.get(i).get("OO");
				break;
			}
		}
		if (!bIsDataExsit) {
			return null;
		}
		if (targetFileName.equals("")) {
			return null;
		}
		int tileCount = 0;
		filePath += targetFileName;
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			inReadfileInfo.skipBytes(targetOffset);

			byte[] tiletCount = new byte[4];
			inReadfileInfo.read(tiletCount);
			inReadfileInfo.close();

			// Reverses the four bytes because byte2Int treats index 0 as most significant; file
			// bytes 05 00 00 00 give 5.
			byte[] tiletCountRe = new byte[4];
			for (int i = 0; i < tiletCount.length; i++) {
				tiletCountRe[i] = tiletCount[tiletCount.length - 1 - i];
			}
			tileCount = byte2Int(tiletCountRe);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tileCount < 0 || tileCount > 80)
			return null;

		return new TileFileInfo(targetFileName, targetOffset, tileCount);
	}

	/**
	 * Reads the tile at row/col from the block at fileOffset. After the block's four-byte count
	 * comes an index of 12-byte entries, each an eight-byte data offset followed by a four-byte
	 * size, laid out row by row with tileNum[0] entries per row. Returns null when the decoded
	 * size or offset is negative or would run past the end of the file.
	 */
	protected static Bitmap readImg(String filePath, int fileOffset, int row, int col, float cutRatioy, float cutRatiox, int level) {
		Bitmap bmpReturn = null;
		int offsetSize, imgSize;
		int[] tileNum = tileParamCalcu.getTileNum(level);

		offsetSize = 0;
		imgSize = 0;

		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			inReadfileInfo.skipBytes(fileOffset);

			// 跳过瓦片数目域
			inReadfileInfo.skipBytes(4);

			// 跳到指定瓦片
			int tileOffset = (tileNum[0] * row + col) * 12;
			inReadfileInfo.skipBytes(tileOffset);

			// 读取瓦片偏移
			byte[] offset = new byte[8];
			byte[] imgSizeSrc = new byte[4];

			inReadfileInfo.read(offset);
			inReadfileInfo.read(imgSizeSrc);

			inReadfileInfo.close();

			byte[] byOffset = new byte[8];
			byte[] byImgSize = new byte[4];

			for (int i = 0; i < offset.length; i++) {
				byOffset[i] = offset[offset.length - 1 - i];
			}

			for (int i = 0; i < byImgSize.length; i++) {
				byImgSize[i] = imgSizeSrc[byImgSize.length - 1 - i];
			}

			offsetSize = byte2Int(byOffset);
			imgSize = byte2Int(byImgSize);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		long fileLength = new File(filePath).length();
		// The sum is taken as a long so offset plus size cannot overflow int before the
		// comparison.
		if (imgSize < 0 || offsetSize < 0 || (long) offsetSize + imgSize > fileLength) {
			return bmpReturn;
		}

		try {
			// 新建一个和图片一样大小的byte数组
			byte[] bmpBuf = new byte[imgSize];

			// 读取图片二进制内容
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));

			in.skipBytes(offsetSize);
			in.read(bmpBuf);
			in.close();
			// With both ratios exactly 1 the tile is decoded whole; any other pair keeps only its
			// top-left part.
			if (cutRatiox == 1 && cutRatioy == 1) {
				// 加载引用
				bmpReturn = BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length);
			} else {
				bmpReturn = cutBitmap(BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length), cutRatiox, cutRatioy);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmpReturn;
	}

	/**
	 * Chooses crop ratios. Level 0 always keeps the upper half at full width. At other levels only
	 * the last row and the last column of the valid grid are cropped, by ratios taken from data[2]
	 * and data[3] when those are positive.
	 */
	public static Bitmap getTileImg(TileFileInfo tileFileInfo, int row, int col, int level) {
		float cutRatiox = 1, cutRatioy = 1;
		
		String filePath = mStrDataBasePath + "/";
		filePath += tileFileInfo.getFileName();
		int targetOffset = tileFileInfo.getTileOffset();

		if (level == 0) {
			cutRatioy = (float) 0.5;
			cutRatiox = 1;
		} else {
			int[] data = tileParamCalcu.getValidTileNum(level);
			int totalRow = data[1];
			int totalcol = data[0];

			if (row < totalRow - 1) {
				cutRatioy = 1;
			} else {
				if (data[2] > 0) {
					cutRatioy = tileParamCalcu.getRowRatio(data[2]);
				} else {
					cutRatioy = 1;
				}
			}

			if (col < totalcol - 1) {
				cutRatiox = 1;
			} else {
				if (data[3] > 0) {
					cutRatiox = tileParamCalcu.getColRatio(data[3]);
				} else {
					cutRatiox = 1;
				}
			}
		}

		return readImg(filePath, targetOffset, row, col, cutRatioy, cutRatiox, level);
	}

	/**
	 * Loads tile (0,0) of level 0, which getTileImg halves vertically; returns null if the image
	 * has no level-0 block.
	 */
	public static Bitmap getZeroLevelImgByIDOffLine(String ImageID) {
		TileFileInfo tilFileInfo = null;
		int level = 0;
		int row = 0;
		int col = 0;
		tilFileInfo = initTileImgIO(ImageID, level);
		if (tilFileInfo == null) {
			return null;
		}
		return getTileImg(tilFileInfo, row, col, level);
	}

	/**
	 * Writes the bitmap as a full-quality PNG named bitName under a fixed directory; createNewFile
	 * throws IOException if that directory does not exist.
	 */
	public static void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		File f = new File("/sdcard/tileimg/" + bitName + ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap holding the top-left cutWidth by cutHeight pixels of src and
	 * recycles src, so callers must not use src afterwards. Sizes are truncated: a 512x512 source
	 * with ratios 1 and 0.5 gives 512x256. A null source gives null.
	 */
	public static Bitmap cutBitmap(Bitmap src, float cutRatioX, float cutRatioY) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int cutHeight = (int) (h * cutRatioY);
		int cutWidth = (int) (w * cutRatioX);
		Bitmap retBmp = Bitmap.createBitmap(cutWidth, cutHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(retBmp);
		Rect rec = new Rect(0, 0, cutWidth, cutHeight);
		cv.drawBitmap(src, rec, rec, null);// 在 0，0坐标开始画入src
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		src.recycle();
		return retBmp;
	}

	/**
	 * Treats res[0] as the most significant byte of an int, masking each byte to 0..255 so sign
	 * extension does not leak into higher bytes; {0,0,1,2} gives 258.
	 */
	public static int byte2Int(byte[] res) {
		int targets = 0;
		int len = res.length;

		for (int i = 0; i < len; i++) {
			targets += (res[i] & 0xff) << ((3 - i) * 8);
		}

		return targets;
	}

}
