/*
 * Loads bitmaps from URLs into ImageViews behind a two-level memory cache. loadImage checks an
 * access-ordered map of hard references, then a map of soft references that receives that map's
 * overflow. On a miss it starts an AsyncTask that downloads on a worker thread, then caches the
 * bitmap and sets it on the view on the UI thread. Each loadImage call pushes back a timer that
 * empties both maps after ten quiet seconds, and cancels the previous download so its result never
 * reaches a reused view.
 */
package com.qualelin.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private Handler mPurgeHandler;
	private Runnable mClearCache;
	private static final long DELAY_BEFORE_PURGE = 10 * 1000;
	private static final int MAX_CAPACITY = 10;
	private BitmapFactory.Options opts;
	/**
	 * Created with accessOrder true, so eldest means least recently used; removeEldestEntry runs
	 * after each put and demotes that entry to mSecondLevelCache as a soft reference once size
	 * exceeds MAX_CAPACITY. Example: the eleventh distinct key makes size 11, so the least
	 * recently used of the earlier ten moves down.
	 */
	private HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(
			MAX_CAPACITY / 2, 0.75f, true) {

		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > MAX_CAPACITY) {
				mSecondLevelCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			MAX_CAPACITY / 2);

	public ImageLoader() {
		mClearCache = new Runnable() {
			public void run() {
				clear();
			}
		};
		// A Handler created this way binds to the constructing thread's looper, so the loader must
		// be built on a looper thread, and clear() later runs on that thread.
		mPurgeHandler = new Handler();
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
	}

	/**
	 * Removing before posting keeps a single pending clear, so the purge fires ten seconds after
	 * the latest call.
	 */
	private void resetPurgeTimer() {
		mPurgeHandler.removeCallbacks(mClearCache);
		mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}

	private void clear() {
		mFirstLevelCache.clear();
		mSecondLevelCache.clear();
	}

	public Bitmap getBitmapFromCache(String key) {
		Bitmap bmp = getFromFirstLevelCache(key);
		if (bmp == null)
			bmp = getFromSecondLevelCache(key);
		return bmp;
	}

	private Bitmap getFromSecondLevelCache(String key) {
		Bitmap bmp = null;
		SoftReference<Bitmap> valueRef = mSecondLevelCache.get(key);
		if (valueRef != null) {
			bmp = valueRef.get();
			// A reference cleared by the garbage collector reads as a miss, and its dead entry is
			// dropped here.
			if (bmp == null)
				mSecondLevelCache.remove(key);
		}
		return bmp;
	}

	private Bitmap getFromFirstLevelCache(String key) {
		synchronized (mFirstLevelCache) {
			Bitmap bmp = mFirstLevelCache.get(key);
			if (bmp != null) {
				mFirstLevelCache.remove(key);
				mFirstLevelCache.put(key, bmp);
				return bmp;
			}
		}
		return null;
	}

	public void addImage2Cache(String key, Bitmap bmp) {
		if (bmp != null && key != null) {
			synchronized (mFirstLevelCache) {
				mFirstLevelCache.put(key, bmp);
			}
		}
	}

	/**
	 * Blocking download that returns null for a non-200 status, a missing body, undecodable data
	 * or a protocol or IO error; errors are printed, not thrown, so it must run off the UI thread
	 * as ImageLoadTask does.
	 */
	public Bitmap loadImageFromInternet(String url) {
		Bitmap retBmp = null;
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpParams httpParameters = client.getParams();
		// Connection attempts give up after 3000 ms; the next call sets a 3000-byte socket buffer,
		// not a read timeout.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 3000);

		HttpGet getRequest = null;
		InputStream is = null;
		HttpEntity entity = null;

		try {
			getRequest = new HttpGet(url);
			HttpResponse response = client.execute(getRequest);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				entity = response.getEntity();
				if (entity != null) {
					is = entity.getContent();
					retBmp = BitmapFactory.decodeStream(is, null, opts);
				}
			}
		} catch (ClientProtocolException e) {
			if (getRequest != null) {
				getRequest.abort();
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (getRequest != null) {
				getRequest.abort();
				e.printStackTrace();
			}
		} finally {
			try {
				if (is != null)
					is.close();
				if (entity != null)
					entity.consumeContent();
			} catch (ClientProtocolException e) {
				if (getRequest != null) {
					getRequest.abort();
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (getRequest != null) {
					getRequest.abort();
					e.printStackTrace();
				}
			}
			client.close();
		}
		return retBmp;
	}

	private ImageLoadTask imageLoadTask;

	public Bitmap loadImage(String url, ImageView iv) {
		resetPurgeTimer();
		// cancel(true) keeps an unfinished earlier task from reaching onPostExecute, so it cannot
		// overwrite the view with a stale image.
		if (imageLoadTask != null)
			imageLoadTask.cancel(true);

		// On a hit the view is set at once and the bitmap returned; on a miss null is returned and
		// the task fills the view later.
		Bitmap bmp = getBitmapFromCache(url);
		if (bmp == null) {
			imageLoadTask = new ImageLoadTask();
			imageLoadTask.execute(url, iv);
		} else {
			iv.setImageBitmap(bmp);
		}

		return bmp;
	}

	/**
	 * Expects execute(url, imageView) in that order; doInBackground keeps both so onPostExecute
	 * can cache under the URL and show the bitmap, leaving the view unchanged when the download
	 * yields null.
	 */
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		String url;
		ImageView iv;

		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			iv = (ImageView) params[1];
			return ImageLoader.this.loadImageFromInternet(url);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if (bmp != null) {
				ImageLoader.this.addImage2Cache(url, bmp);
				iv.setImageBitmap(bmp);
			}
		}
	}
}
