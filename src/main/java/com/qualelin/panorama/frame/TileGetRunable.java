/*
 * Loads a list of tiles one by one at a single level, posting each outcome to the handler and then
 * a final end message. setTileInfo, setPositionLst, setLevel and setHandlerTileGet must be called
 * before run; without a handler, the first send throws NullPointerException.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一批瓦片：每张瓦片加载后发TileGetStartSuccess（obj为PLBitmap），
 * 加载失败发TileGetStartFailure（obj为该瓦片的Position），全部完成后发TileGetStartEnd
 */
public class TileGetRunable implements Runnable {
	private panoramaDataIOOffLine.TileFileInfo mTileInfo;
	private List<tileParamCalcu.Position> mLstPos = new ArrayList<tileParamCalcu.Position>();
	private int mLevel = 0;
	private Handler handlerTileGet;

	public void setTileInfo(panoramaDataIOOffLine.TileFileInfo tileInfo) {
		mTileInfo = tileInfo;
	}

	// 拷贝一份，调用者随后会清空自己的列表
	public void setPositionLst(List<tileParamCalcu.Position> lstPosition) {
		// This appends rather than replaces, so calling it twice queues both lists.
		mLstPos.addAll(lstPosition);
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public void setHandlerTileGet(Handler hd) {
		handlerTileGet = hd;
	}

	@Override
	public void run() {
		for (int i = 0; i < mLstPos.size(); i++) {
			tileParamCalcu.Position pos = mLstPos.get(i);
			Message msg;
			try {
				Bitmap bm = panoramaDataIO.getTileImg(mTileInfo, pos.row, pos.col, mLevel);
				if (bm != null) {
					PLBitmap plBitmap = PLBitmap.PLBitmapWithImage(bm, pos.row, pos.col);
					msg = Message.obtain(null, TileGetStartRunable.TileGetStartSuccess, plBitmap);
				} else {
					msg = Message.obtain(null, TileGetStartRunable.TileGetStartFailure, pos);
				}
			} catch (Throwable e) {
				// Catching Throwable also covers Errors, so one bad tile only reports a failure
				// and the loop still goes on to the remaining tiles and the end message.
				msg = Message.obtain(null, TileGetStartRunable.TileGetStartFailure, pos);
			}
			handlerTileGet.sendMessage(msg);
		}
		// The end message is sent even for an empty list, so the receiver gets exactly one per
		// run.
		Message msgEnd = Message.obtain(null, TileGetStartRunable.TileGetStartEnd, null);
		handlerTileGet.sendMessage(msgEnd);
	}
}
