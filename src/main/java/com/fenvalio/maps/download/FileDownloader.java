/*
 * Downloads one URL into a local file over HTTP, resuming from the existing file length with a
 * Range header. start() first asks the server for the content length and compares it with the
 * bytes already on disk. It then either marks success at once or opens the file, prepares the
 * request and launches a worker thread that runs run(). run() streams the body in 1024-byte chunks
 * and records the outcome in status. stop() nulls thread, which the read loop checks between
 * chunks; callers poll getStatus() and getDownloadedBytes().
 */
package com.fenvalio.maps.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.fenvalio.maps.util.StorageUtil;

/**
 * 文件下载器</br>
 */
public class FileDownloader implements Runnable {
	protected static final int MODE_NEW = 0;
	protected static final int MODE_RESUME = 1;

	/**
	 * Non-negative values track progress and negative values are error codes.
	 */
	protected static final int STATUS_IDLE = 0;
	protected static final int STATUS_SUCCESS = 1;
	protected static final int STATUS_STARTED = 2;
	protected static final int ERROR_UNKNOWN = -1;
	protected static final int ERROR_HTTP = -2;
	protected static final int ERROR_TIMEOUT = -3;
	protected static final int ERROR_NO_SPACE = -4;
	/*
	 * 网络连通超时设置：20s
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	/*
	 * 包分团传输间隔最大超限：20s
	 */
	private static final int SOCKET_TIMEOUT = 20000;

	private String localPath = null;
	protected String url = null;
	private int status = STATUS_IDLE;
	/**
	 * Bytes already on disk when start() ran; reset to 0 if the server ignores the Range request.
	 */
	private long startOffset = 0;
	private long downloadedBytes = 0;
	private RandomAccessFile outputFile = null;
	private HttpParams httpParams = null;
	private HttpGet request = null;
	/**
	 * Null means no worker or a stop request; run() checks it before each write.
	 */
	private Thread thread = null;

	/**
	 * 文件下载器对象的构造函数
	 * 
	 * @param localfullpath
	 *            本地文件全路径
	 * @param surl
	 *            网络文件URL
	 */
	public FileDownloader(String localfullpath, String surl) {

		this.localPath = localfullpath;
		this.url = surl;

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		request = new HttpGet();
		status = STATUS_IDLE;
	}

	/**
	 * 启动文件下载,联网下载保存成本地文件
	 * 
	 * @param mode
	 *            文件获取模式:MODE_NEW、MODE_RESUME
	 * @return 启动成功或已下载完成时返回true
	 */
	protected boolean start(int mode) {

		File file;

		file = new File(this.localPath);

		try {
			if (mode == MODE_NEW) {
				// Removing the file makes file.length() 0 below, so a new download starts from
				// byte zero.
				file.delete();
			}

			try {
				String spaceURL = url.replaceAll(" ", "%20");
				
				// This is a separate full request made only to learn the size; it yields a
				// negative value when the server gives no length.
				long amount = fetchContentLength(spaceURL);

				this.startOffset = file.length();

				this.downloadedBytes = 0;

				// With a 5000-byte length and a 5000-byte local file, status becomes success and
				// no thread is started.
				if (amount >= 0 && this.startOffset >= amount) {// 长度未知（-1）时照常下载

					this.status = STATUS_SUCCESS;// 已经下载成功了，直接跳过下面的工作
					return true;
				}

				// Mode "rw" creates the file if it does not exist yet.
				this.outputFile = new RandomAccessFile(file, "rw");

				if (mode == MODE_RESUME) {
					outputFile.seek(startOffset);
				}

				request.setURI(URI.create(spaceURL));
				// With 3000 bytes on disk this asks for "bytes=3000-", the rest of the file.
				request.addHeader("Range", "bytes=" + this.startOffset + "-");

				this.status = STATUS_STARTED;// 已经处理成功，并开始下载

			} catch (Exception e) {

				status = ERROR_UNKNOWN;

				e.printStackTrace();
				return false;
			}

		} catch (Exception e) {
			status = ERROR_UNKNOWN;
			
			e.printStackTrace();
			return false;
		}

		// The thread is created only after status is STARTED, so run() passes its null-thread
		// check.
		thread = new Thread(this);
		thread.start();

		return true;
	}

	protected void stop() {

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}

		if (this.outputFile != null) {
			try {
				this.outputFile.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 1 得到文件长度<br>
	 * 
	 * 
	 * @throws Exception
	 */
	private long fetchContentLength(String spaceURL) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(spaceURL);

		HttpResponse response = httpClient.execute(httpget);

		HttpEntity entity = response.getEntity();

		return entity.getContentLength();
	}

	@Override
	public void run() {

		int count = 0;
		byte[] buffer = null;
		InputStream input = null;

		// Guards against run() being called directly without start().
		if (thread == null) {
			status = ERROR_UNKNOWN;

			return;
		}

		try {
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(request);

			int httpCode = response.getStatusLine().getStatusCode();

			if (httpCode == HttpStatus.SC_OK || httpCode == HttpStatus.SC_PARTIAL_CONTENT) {

				HttpEntity entity = response.getEntity();
				// A 200 reply to a ranged request carries the whole file, so writing restarts at
				// offset 0 and the offset is cleared.
				if (httpCode == HttpStatus.SC_OK && startOffset > 0) {// 服务器不支持断点续传，返回了整个文件：从头写
					outputFile.seek(0);
					startOffset = 0;
				}

				input = entity.getContent();

				buffer = new byte[1024];

				while (true) {
					count = input.read(buffer);
					if (count == -1) {
						break;
					}
					if (thread == null) {
						status = ERROR_UNKNOWN;
						break;
					}
					outputFile.write(buffer, 0, count);

					downloadedBytes += count;
				}

				input.close();

				// 分块下载完成（stop() 中断的不算）
				if (status == STATUS_STARTED) {
					status = STATUS_SUCCESS;
				}

			} else {

				// 分块下载返回异常，HTTP服务器异常
				status = ERROR_HTTP;
				return;
			}
		} catch (SocketTimeoutException e) {

			e.printStackTrace();
			status = ERROR_TIMEOUT;// 更可能是数据读取超时
		} catch (IOException e) {

			e.printStackTrace();
			// An I/O failure with 1 MiB or less of free storage is reported as no space.
			if(StorageUtil.getAvailableSpace() <= 1024*1024){
				status = ERROR_NO_SPACE;
			}else{
				status = ERROR_UNKNOWN;
			}

		} catch (Exception e) {

			e.printStackTrace();
			status = ERROR_UNKNOWN;
		}
		if (outputFile != null) {
			try {
				outputFile.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	protected long getDownloadedBytes() {
		// Counts earlier bytes plus this session's bytes, e.g. 3000 on disk plus 2000 read gives
		// 5000.
		return this.downloadedBytes + this.startOffset;
	}

	protected int getStatus() {
		return this.status;
	}
}
