/*
 * Task run on PicDownManager's pool that gets one whole image, from TrueVision.tvCache when
 * present and otherwise over HTTP, caching any download. It then sends the Bitmap to a Handler,
 * tagged with imageTag. The handler puts it in the view's left, right or middle small-image slot
 * and asks the view to load its current images.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;

class ThreadDownSmallImage extends Thread {

	String imageID;

	PicDownManager thisManager;

	int imageTag;

	public ThreadDownSmallImage(String imageID, int imageTag, PicDownManager picDownManager) {
		this.imageID = imageID;
		this.thisManager = picDownManager;
		this.imageTag = imageTag;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = imageTag;
		try {
			// cancelDownThread is rechecked before each step, so a killAllThread during the
			// download suppresses both caching and delivery. Any exception is swallowed, and then
			// nothing is sent.
			if (!thisManager.cancelDownThread) {
				Bitmap bm;

				// imageTag：1代表左图，2代表右图，0代表中间图像
				if (TrueVision.tvCache.contains(imageID, 0, 0, 0, 2)) {
					if (!thisManager.cancelDownThread) {
						bm = TrueVision.tvCache.get(imageID, 0, 0, 0, 2);
						msg.obj = bm;
						handlerGetImage.sendMessage(msg);
					}
				} else if (!thisManager.cancelDownThread) {
					bm = GetInfoByHttp.GetImageTileByImageID(imageID, 0, 0, 0);

					if (bm != null) {
						if (!thisManager.cancelDownThread) {
							TrueVision.tvCache.put(imageID, 0, 0, 0, 2, bm);
							msg.obj = bm;
							handlerGetImage.sendMessage(msg);
						}

					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this task, and handleMessage runs there rather than on the pool thread.
	 */
	private Handler handlerGetImage = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bitmap bm = (Bitmap) msg.obj;
			// Tags other than 0, 1 and 2 are ignored.
			if (msg.what == 1) {
				thisManager.thisView.smallImage.setLeftBm(bm);
				try {
					thisManager.thisView.getAllImageInCur();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				thisManager.thisView.smallImage.setRightBm(bm);

				try {
					thisManager.thisView.getAllImageInCur();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 0) {
				thisManager.thisView.smallImage.setMiddleBm(bm);

				try {
					thisManager.thisView.getAllImageInCur();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}

			}
		}
	};
}
