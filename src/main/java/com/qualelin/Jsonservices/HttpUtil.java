/*
 * Sends HTTP requests through one shared AsyncHttpClient. get() builds the params' entity once to
 * choose the method: plain form parameters go as a GET query, while any other entity, as with file
 * parameters, is posted as built; post() always puts the parameters in the request body.
 */
package com.qualelin.Jsonservices;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 请求url（完整地址）；带文件参数时改用multipart POST，因为GET会丢掉文件
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		//有文件时getEntity()返回SimpleMultipartEntity（只能生成一次，文件流会被读完）
		HttpEntity entity = params.getEntity();
		if (entity instanceof UrlEncodedFormEntity) {
			client.get(url, params, handler);
		} else {
			client.post(null, url, entity, null, handler);
		}
	}

	/**
	 * 以POST请求url，参数放在正文里（带密码的请求用它，密码不进网址）
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
