/*
 * Builds GET request URLs for panorama station lookups, image tiles, image info and image markers
 * on the server at ConfigureUtils.serverAddress, then fetches each one and returns the body as
 * text or as a decoded Bitmap. Each public method joins its arguments onto the service path and
 * passes the URL to resultStringData or resultBitmapData. Those open the connection through
 * getConnection and read it with getString or getBm, which disconnect when they finish. Every
 * opened connection is also added to the shared static connectList. Network failures go to
 * TrueMapException helpers, and a connection whose timeout equals 1 counts as a cancellation
 * rather than an error.
 */
package com.qualelin.TV.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GetInfoByHttp {

	/**
	 * Public and static, so code outside this class can reach every connection opened here;
	 * getConnection adds a connection only after connect() succeeds, and nothing in this class
	 * removes entries.
	 */
	public static ArrayList<HttpURLConnection> connectList = new ArrayList<HttpURLConnection>();

	/**
	 * 通过全景ID获取全景信息
	 * @param stationID
	 * @return 全景数据
	 */
	public static String getStationByStationId(String stationID)
			throws TrueMapException {
		LogHelper.writeLog("getStationByStationIdBegin");
		// stationID is appended without encoding, so it must already be safe to place in a query
		// string.
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationByID?StationID="
				+ stationID;
		String data = resultStringData(urlHttp);
		LogHelper.writeLog("getStationByStationIdEnd");
		return data;
	}


	/**
	 * @param arrayList
	 * @param Tolerance
	 * @param type
	 * @return 一个全景点信息集合
	 * @throws TrueMapException
	 */
	@SuppressWarnings({"static-access"})
	public static String IsExistStationsByCoords(ArrayList<Coord> arrayList,
			double Tolerance, int type) throws TrueMapException {
		LogHelper.writeLog("getStationByStationIdBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/IsExistStationByCoords/?tolerance="
				+ Tolerance + "&Coord=";
		// Each coordinate becomes lon%7Clat%7C0, where %7C is an encoded '|' and 0 fills a third
		// field. For example (120.1, 30.2) and (120.3, 30.4) give
		// Coord=120.1%7C30.2%7C0%7C120.3%7C30.4%7C0. An empty list leaves Coord empty.
		for (int i = 0, s = arrayList.size(); i < s; i++) {
			Coord coord = arrayList.get(i);
			urlHttp += coord.getLon() + "%7C" + coord.getLat() + "%7C" + 0;
			// The separator goes only between coordinates, so no '|' follows the last one.
			if (!(i == arrayList.size() - 1)) {
				urlHttp = urlHttp + "%7C";
			}
		}
		// type is appended after the loop so that it follows the whole coordinate list.
		String data = resultStringData(urlHttp+ "&type=" + type);
		LogHelper.writeLog("getStationByStationIdEnd");
		return data;
	}

	/**
	 * 获取图片
	 * @param ImageID
	 * @param zoom
	 * @param row 行
	 * @param col 列
	 * @return　瓦片图片
	 * @throws TrueMapException
	 */
	public static Bitmap GetImageTileByImageID(String ImageID, int zoom, int row,
			int col) throws TrueMapException {
		LogHelper.writeLog("GetImageTileByImageIDBegin");
		// The query sends col before row, and the tile comes back through the Bitmap path rather
		// than the string path.
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetImageTile?clientType=1&ImageID="
				+ ImageID + "&zoom=" + zoom + "&col=" + col + "&row=" + row;
		Bitmap data = resultBitmapData(urlHttp);
		LogHelper.writeLog("GetImageTileByImageIDEnd");
		return data;
	}

	/**
	 * 获取坐标区域内全景点信息
	 * @param x
	 * @param y
	 * @param tolerance
	 * @param type
	 * @return　一个全景点ID
	 * @throws TrueMapException
	 */
	public static String getStationByCoord(double x, double y,
			double tolerance, int type) throws TrueMapException {
		LogHelper.writeLog("getStationByCoordBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationByCoord?x=" + x
				+ "&y=" + y + "&tolerance=" + tolerance + "&type=" + type;
		LogHelper.writeLog("getStationByCoordEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据全景ID获取相邻的全景点
	 * @param start_pano_id
	 * @param num
	 * @return　一个全景点ID
	 * @throws TrueMapException
	 */
	public static String getStationNeighbor(String start_pano_id, int num)
			throws TrueMapException {
		LogHelper.writeLog("getStationNeighborBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationNeighbor?StationID="
				+ start_pano_id+"&Neighbor="+num;
		LogHelper.writeLog("getStationNeighborEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据start_pano_id获取道路上的序列全景点ID
	 * @param start_pano_id
	 * @param step
	 * @return 返回道路上的多个全景序列
	 * @throws TrueMapException
	 */
	public static String getStationSequence(String start_pano_id, int step)
			throws TrueMapException {
		LogHelper.writeLog("getStationSequenceBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationSequence?StationID="
				+ start_pano_id + "&step=" + step;
		LogHelper.writeLog("getStationSequenceEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获得和id相同方向的全景点id
	 * @param start_pano_id
	 * @return　一个全景点ID
	 * @throws TrueMapException
	 */

	public static String getStationSameDirection(String start_pano_id)
			throws TrueMapException {
		LogHelper.writeLog("getStationSameDirectionBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationSameDirection?StationID="
				+ start_pano_id;
		LogHelper.writeLog("getStationSameDirectionEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获得和id相反方向的全景点id
	 * @param start_pano_id
	 * @return　一个全景点ID
	 * @throws TrueMapException
	 */
	public static String getStationOppositeDirection(String start_pano_id)
			throws TrueMapException {
		LogHelper.writeLog("getStationOppositeDirectionBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationOppositeDirection?StationID="
				+ start_pano_id;
		LogHelper.writeLog("getStationOppositeDirectionEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获得stationId的joint全景点id
	 * @param start_pano_id
	 * @param flag 
	 * @return　全景点ID
	 * @throws TrueMapException
	 */
	public static String getStationJoints(String start_pano_id, int flag)
			throws TrueMapException {
		LogHelper.writeLog("getStationJointsBegin");
		// flag is sent as the direction parameter.
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationJoints?StationID=" + start_pano_id
				+ "&direction=" + flag;
		LogHelper.writeLog("getStationJointsEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据图像图ID获得图片的像素大小
	 * @param ImageID
	 * @return
	 * @throws TrueMapException
	 */
	public static String getImagePixSize(String ImageID) throws TrueMapException {
		LogHelper.writeLog("getImagePixSizeBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetImageInfo/?ImageID=" + ImageID;

		LogHelper.writeLog("getImagePixSizeEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据全景ID获得图片信息
	 * @param StationID
	 * @return
	 * @throws TrueMapException
	 */
	public static String getCameraInfos(String StationID) throws TrueMapException {
		LogHelper.writeLog("getImagePixSizeBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetImageInfo/?ImageID=" + StationID;

		LogHelper.writeLog("getImagePixSizeEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获取所有的摄影车信息列表
	 * @return
	 * @throws TrueMapException
	 */
	public static String getCameraInfos() throws TrueMapException {
		LogHelper.writeLog("getImagePixSizeBegin");
		// The Image parameter is sent with an empty value.
		String urlHttp = ConfigureUtils.serverAddress+ "/Image3DResourceService/GetMobileImageInfo/?Image=";
		LogHelper.writeLog("getImagePixSizeEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * creat a marker
	 * @param PixShape
	 * @param ImageID
	 * @param Name
	 * @param Tag
	 * @param Type
	 * @return
	 * @throws TrueMapException
	 */
	public static String addImageMarker(String PixShape, String ImageID,
			String Name, String Tag, String Type) throws TrueMapException {
		// The single-argument URLEncoder.encode uses the platform default charset. Name, Tag and
		// ImageID are percent-encoded so that spaces or '&' inside them cannot break the query,
		// while PixShape and Type are appended as given.
		Name = URLEncoder.encode(Name);
		Tag = URLEncoder.encode(Tag);
		String map_ImageID = URLEncoder.encode(ImageID);

		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DMarkerService/AddImageMarker/?ImageID="
				+ map_ImageID + "&Type=" + Type + "&Name=" + Name
				+ "&PixShape=" + PixShape + "&Tag=" + Tag;

		return resultStringData(urlHttp);
	}

	public static String delImageMarker(String Guid) throws TrueMapException {

		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DMarkerService/DeleteImageMarker?Guid=" + Guid;
		return resultStringData(urlHttp);
	}

	/**
	 * The station ID is sent as the ImageID parameter.
	 */
	public static String SearchImageMarkersByImageGuid(String StationID)
			throws TrueMapException {

		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DMarkerService/SearchImageMarkersByImageID?ImageID="
				+ StationID;
		return resultStringData(urlHttp);
	}

	private static Bitmap resultBitmapData(String mUrl) throws TrueMapException {
		// getBm disconnects the connection in its finally block, so the caller never needs to
		// close it.
		HttpURLConnection conn = getConnection(mUrl);
		return getBm(conn);
	}

	private static String resultStringData(String mUrl) throws TrueMapException {

		HttpURLConnection conn = getConnection(mUrl);
		return getString(conn);
	}

	
	//获取connect
	private static HttpURLConnection getConnection(String url)
			throws TrueMapException {
		URL myFileUrl = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {

		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			// Both timeouts are 7000 ms. The read methods treat a timeout of exactly 1 as a
			// cancellation, so this value must not be 1.
			conn.setConnectTimeout(7 * 1000);
			conn.setReadTimeout(7 * 1000);
			conn.setDoInput(true);
			conn.connect();
			connectList.add(conn);
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException x) {
			// 连接被主动关闭时不报错
			if (x.getMessage().equals("Socket closed")) {

			} else {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// 超时被设为1表示已取消
			if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {
			} else {
				TrueMapException.throwStringAnlayErr();
			}
		}

		// The connection is returned even in the cases suppressed above, and the caller then reads
		// from it.
		return conn;

	}

	//获取字符串
	private synchronized static String getString(HttpURLConnection conn)
			throws TrueMapException {
		String result = "";
		// 将输入流转化为字符串
		InputStreamReader isr = null;
		try {

			// No charset is given, so the response is decoded with the platform default charset.
			isr = new InputStreamReader(conn.getInputStream());
			BufferedReader bufr = new BufferedReader(isr);
			String line = "";
			// Each line gets a trailing "\n", so a body of "a\r\nb" becomes "a\nb\n". An empty
			// body returns "".
			while ((line = bufr.readLine()) != null)
				result += line + "\n";
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException x) {
			if (x.getMessage().equals("Socket closed")) {
				TrueMapException.throwConnectCancel();
			} else {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// If some text was read before the IOException, the error is ignored and that partial
			// text is returned.
			if (result == "") {
				if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {
					TrueMapException.throwConnectCancel();
				} else {
					TrueMapException.throwConnectErr();
				}

			}
		} finally {
			// This runs on success and on failure: the reader is closed first, then the connection
			// is disconnected.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			conn.disconnect();
		}
		return result;
	}
	
	//获取bitmap
	private synchronized static Bitmap getBm(HttpURLConnection conn)
			throws TrueMapException {
		// This stays null if decoding fails, because BitmapFactory.decodeByteArray returns null
		// for bytes it cannot decode.
		Bitmap bitmap = null;
		try {
			// 得到输入流
			InputStream inputStream = conn.getInputStream();
			// 获取字节数组
			byte[] data = getBytes(inputStream);
			// 把数据转成图片
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			inputStream.close();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException x) {
			if (x.getMessage().equals("Socket closed")) {
				TrueMapException.throwConnectCancel();
			} else {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// Unlike getString, any IOException here is reported, even after some bytes have been
			// read.
			if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {
				TrueMapException.throwConnectCancel();
			} else {
				TrueMapException.throwConnectErr();
			}

		} finally {
			conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Reads the stream to its end into memory in chunks of up to 1024 bytes. For example, a
	 * 2500-byte body would typically arrive as 1024, 1024 and 452 bytes, then read returns -1.
	 */
	private static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer, 0, 1024)) != -1) {
			baos.write(buffer, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}
}
