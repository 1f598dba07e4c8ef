/*
 * Static HTTP helpers. PostJson posts form pairs to GlobeVriable.URL and parses the reply as a
 * JSON object, returning null on transport errors. resultStringData opens a URL through
 * getConnection and reads the whole body as text through getString. Most network failures are
 * caught and swallowed, so callers see an empty or partial string or null rather than an
 * exception.
 */
package com.qualelin.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionHelp {
	/**
	 * Builds a new client per call with 60-second connect and read timeouts; a body that is not a
	 * JSON object throws JSONException to the caller instead of returning null.
	 */
	public static JSONObject PostJson(List param)throws ParseException, IOException, JSONException  
    {   
        HttpParams httpParameters = new BasicHttpParams();  
        
        int timeoutConnection = 60000;    
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  
        int timeoutSocket = 60000;    
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);    
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters); 
        HttpPost request = new HttpPost(GlobeVriable.URL);  
        try {
			request.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        JSONObject result = null;  
        try {
        	HttpResponse response = httpclient.execute(request);  
        	// The status code is not checked, so error responses are parsed too; when the response
        	// names no charset HttpClient decodes it as ISO-8859-1.
        	String retSrc = EntityUtils.toString(response.getEntity());  
        	result = new JSONObject(retSrc);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
		}      
        return result;
    } 
	public static String resultStringData(String urlHttp) {
		HttpURLConnection conn = getConnection(urlHttp);
		return getString(conn);
	}
	
	/**
	 * Connection errors are caught here, so the returned connection may not be connected; the
	 * failure then shows up again when getString reads from it.
	 */
	public static HttpURLConnection getConnection(String url) {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);// 10 sec readtimeout
			conn.setDoInput(true);
			conn.connect();

		} catch (SocketTimeoutException e) {
		} catch (SocketException e) {
			if (e.getMessage().equals("Socket closed"))
				;
		} catch (IOException e) {
			if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {
				
			}
			
		}
		return conn;
	}
	/**
	 * Synchronized on the class, so reads from different threads run one at a time.
	 */
	private synchronized static String getString(HttpURLConnection conn) {
		String resultData = "";
		try {
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			while (((inputLine = buffer.readLine()) != null)) {
				// readLine strips line endings and each line gets a trailing newline, so a body
				// "a\r\nb" becomes "a\nb\n".
				resultData += inputLine + "\n";
			}
			in.close();
			conn.disconnect();

		} catch (SocketTimeoutException e) {

		} catch (SocketException e) {
			if (e.getMessage().equals("Socket closed"))
				;
		} catch (IOException e) {
			if(resultData==""){
				if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {
				}
			}
		} finally {
			conn.disconnect();
		}
		// Holds "" if reading failed before the first line, or the text read so far if an error
		// came mid-stream.
		return resultData;
	}	
}
