/*
 * 替身：android.net.http.AndroidHttpClient（SDK 23 起已从公开SDK移除，android-all 35 中没有）。
 * 按调用方 ImageLoader 的用法写成：交给 httpclient 4.0.3 的 DefaultHttpClient 执行请求。
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 带User-Agent的HttpClient
 */
public final class AndroidHttpClient {
	private final DefaultHttpClient mClient;

	private AndroidHttpClient(String userAgent) {
		// Unlike Android's AndroidHttpClient, this stub keeps DefaultHttpClient's defaults:
		// redirects are followed and no 60-second timeouts are set.
		mClient = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams() {
		return mClient.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
