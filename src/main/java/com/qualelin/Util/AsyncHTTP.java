/*
 * Sends a login form post over HTTPS on a background thread and hands the reply to a
 * caller-supplied Handler. A single eagerly built instance shares one HTTP client with 5000 ms
 * connect and read timeouts. Callers set server address, port and Handler, then call LoginServer,
 * which returns at once; the worker later sends what 1 with a Bundle holding JSONStr and method
 * "login", or what 0 when the request throws.
 */
package com.qualelin.Util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AsyncHTTP {
	private DefaultHttpClient httpClient;
	private Handler handler;
	public static boolean stopFlag = false;
	private String serverIP;
	private String port;
	private String modelName = "phone.aspx";
	private String methodName = "Login";
	/**
	 * Created once at class load; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static AsyncHTTP http = new AsyncHTTP();
	private AsyncHTTP() {
		httpClient = new DefaultHttpClient();
        // 请求超时
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        // 读取超时
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public static AsyncHTTP getInstance() {
		return http;
	}
	/**登录
	 * 参数1.用户名  参数2.密码
	 * 在新线程中发送请求，结果通过handler返回；返回值始终为0。
	 * */
	public int LoginServer(String sysName,String sysWord) {
		int ret = 0;
		// serverIP and port must be set beforehand; an unset value appears in the URL as the text
		// null.
		String url="https://"+this.serverIP+":"+this.port+"/"+modelName; // 带用户名和密码，走加密连接

		HttpPost httpPost = new HttpPost(url); // 创建HttpPost

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("method", methodName));
		params.add(new BasicNameValuePair("user", sysName));
		params.add(new BasicNameValuePair("pwd", sysWord));
		try {
			// 放请求参数
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {

		}
		// Each call starts a new thread that reuses the singleton's client; the outcome reaches
		// the caller only through the Handler.
		Thread th = new Thread(new PostRunnable(httpPost, "login"));
		th.start();
		return ret;
	}	
	
	/**执行POST请求*/
	class PostRunnable implements Runnable{
		private HttpPost httpPost;
		private String methodName;
		public PostRunnable(HttpPost httpPost, String methodName){
			this.httpPost = httpPost;
			this.methodName = methodName;
		}
		/**
		 * Decodes the body as UTF-8 only for status 200; any other status returns null, which run
		 * still reports with what 1.
		 */
		public String PostDate(HttpPost httpPost) throws ClientProtocolException, IOException {
			HttpResponse httpResp = httpClient.execute(httpPost);
			String retStr=null;

			if (httpResp.getStatusLine().getStatusCode() == 200) {

				retStr = EntityUtils.toString(httpResp.getEntity(),"UTF-8");

				Log.i("http","Post结果:"+retStr);
			}

			return retStr;
		}
		@Override
		public void run() {
			Message msg = new Message();
			try {
				String JSONStr = PostDate(httpPost);
				Bundle data = new Bundle();
				data.putCharSequence("JSONStr", JSONStr);
				data.putCharSequence("method",methodName);
				msg.setData(data);
				msg.what = 1; // 成功
			} catch (ClientProtocolException e) {
				Log.e("http", e.getMessage());
				msg.what = 0; // 失败
			} catch (IOException e) {
				Log.e("http", e.getMessage());
				msg.what = 0; // 失败
			}
			// setHandler must have been called before the request finishes, since the message is
			// sent here without a null check.
			handler.sendMessage(msg);
		}

	}
	
	
	
}
