// 代替TrueVision在线模式的街景服务（ConfigureUtils.serverAddress），供测试和示例使用。
// 按GetInfoByHttp的调用方式写成：/Image3DIndexService/... 查询站点（按ID、按坐标与容差、相邻、序列、同向、反向、
// 路口、坐标串上是否有站点），/Image3DResourceService/GetMobileImageInfo/ 给出采集车相机列表，
// /Image3DResourceService/GetImageTile 按图像ID、级别、行列从图像上切出瓦片（级别0为整图缩略图），鱼鳞图和全景图都一样切。
// 回复为StringAnlaysis读取的UTF-8 JSON（查不到时Status为"0"），瓦片为PNG；数据从 /streetview.json 载入，
// 图像在第一次请求时按相机的像素尺寸用BufferedImage生成（红色分量区分图像，绿、蓝分量随x、y渐变）。
package com.qualelin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StreetViewServer {
	private static final int TILE = 256;
	// 相机标定参数，数据里没有写的按0给出
	private static final String[] CAMERA_KEYS = { "HView", "WView", "PurView", "F", "X0", "Y0", "KY", "DX", "DY", "K1", "K2",
			"K3", "P1", "P2", "P3", "P4", "AX", "AY", "AZ", "AYaw", "APitch", "ARoll", "RX", "RY", "RZ", "RYaw", "RPitch", "RRoll" };

	private final HttpServer server;
	private final JSONArray cameras, stations, junctions;
	// 全景图的像素尺寸（Pixel）
	private final JSONObject panorama;
	private final Map<String, BufferedImage> images = new HashMap<String, BufferedImage>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StreetViewServer(JSONObject data) throws IOException, JSONException {
		cameras = data.getJSONArray("cameras");
		stations = data.getJSONArray("stations");
		junctions = data.getJSONArray("junctions");
		panorama = data.getJSONObject("panorama");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Image3DIndexService/", this::handle);
		server.createContext("/Image3DResourceService/", this::handle);
	}

	public static StreetViewServer start() throws IOException {
		InputStream in = StreetViewServer.class.getResourceAsStream("/streetview.json");
		String data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		try {
			StreetViewServer s = new StreetViewServer(new JSONObject(data));
			s.server.start();
			return s;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 收到的某个接口（如 GetImageTile）的请求数 */
	public int count(String method) {
		int n = 0;
		synchronized (requests) {
			for (String r : requests) {
				if (r.equals(method))
					n++;
			}
		}
		return n;
	}

	private JSONObject station(String id) {
		for (int i = 0; i < stations.length(); i++) {
			JSONObject s = stations.optJSONObject(i);
			if (s.optString("StationID").equals(id))
				return s;
		}
		return null;
	}

	/** GetImageTile 对该图像、级别、行列给出的图（级别0为缩略图），没有时为null */
	public synchronized BufferedImage tile(String imageID, int zoom, int row, int col) {
		BufferedImage src = image(imageID);
		if (src == null)
			return null;
		int w = src.getWidth(), h = src.getHeight();
		if (zoom == 0) {
			if (row != 0 || col != 0)
				return null;
			// 整图缩到256宽，放在256见方的图上部，下面补黑（视图按瓦片的方格摆放缩略图）
			int th = h * TILE / w;
			BufferedImage t = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < th; y++)
				for (int x = 0; x < TILE; x++)
					t.setRGB(x, y, src.getRGB(x * w / TILE, y * h / th));
			return t;
		}
		int max = 0;
		while ((TILE << max) < w)
			max++;
		if (zoom > max)
			return null;
		// 本级图像由原图按 2^(max-zoom) 缩小，瓦片不足256的部分在右、下补黑
		int k = 1 << (max - zoom);
		if (row * TILE * k >= h || col * TILE * k >= w)
			return null;
		BufferedImage t = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < TILE; y++) {
			for (int x = 0; x < TILE; x++) {
				int sx = (col * TILE + x) * k, sy = (row * TILE + y) * k;
				if (sx < w && sy < h)
					t.setRGB(x, y, src.getRGB(sx, sy));
			}
		}
		return t;
	}

	// 图像ID为 VID-相机号-时间，对应站点 VID-0-时间：鱼鳞图站点（DataType 2）有该车各相机的图，全景站点（DataType 4）有全景X的图
	private BufferedImage image(String imageID) {
		BufferedImage img = images.get(imageID);
		if (img != null)
			return img;
		String[] f = imageID.split("-");
		if (f.length != 3)
			return null;
		JSONObject s = station(f[0] + "-0-" + f[2]);
		if (s == null)
			return null;
		JSONObject camera = s.optInt("DataType") == 2 ? camera(f[0], f[1])
				: s.optInt("DataType") == 4 && f[1].equals("X") ? panorama : null;
		if (camera == null)
			return null;
		String[] pixel = camera.optString("Pixel").split("\\*");
		int w = Integer.parseInt(pixel[0]), h = Integer.parseInt(pixel[1]);
		// 红色分量按站点和相机在数据中的次序区分
		int red = 10 + 6 * (3 * indexOf(stations, s) + (camera == panorama ? 0 : indexOf(cameras, camera)));
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				rgb[y * w + x] = red << 16 | (x * 255 / (w - 1)) << 8 | y * 255 / (h - 1);
		img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, rgb, 0, w);
		images.put(imageID, img);
		return img;
	}

	private static int indexOf(JSONArray a, JSONObject o) {
		int i = 0;
		while (a.opt(i) != o)
			i++;
		return i;
	}

	private JSONObject camera(String vid, String no) {
		for (int i = 0; i < cameras.length(); i++) {
			JSONObject c = cameras.optJSONObject(i);
			if (c.optString("VID").equals(vid) && c.optString("CameraNo").equals(no))
				return c;
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = path.replaceAll("/+$", "");
		method = method.substring(method.lastIndexOf('/') + 1);
		requests.add(method);
		Map<String, String> q = new HashMap<String, String>();
		CityServer.parseForm(ex.getRequestURI().getRawQuery(), q);
		try {
			if (method.equals("GetImageTile")) {
				BufferedImage t = tile(q.get("ImageID"), Integer.parseInt(q.get("zoom")), Integer.parseInt(q.get("row")),
						Integer.parseInt(q.get("col")));
				if (t == null) {
					CityServer.send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(t, "png", out);
					CityServer.send(ex, 200, "image/png", out.toByteArray());
				}
				return;
			}
			JSONObject r = answer(method, q);
			CityServer.send(ex, 200, "application/json; charset=utf-8", (r == null ? "{\"Status\":\"0\"}" : r.toString()).getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			CityServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// 各查询接口的回复，查不到时为null
	private JSONObject answer(String method, Map<String, String> q) throws JSONException {
		JSONObject s = station(q.get("StationID"));
		switch (method) {
		case "GetStationByID":
			return single(s);
		case "GetStationByCoord":
			return single(nearest(Double.parseDouble(q.get("x")), Double.parseDouble(q.get("y")),
					Double.parseDouble(q.get("tolerance")), Integer.parseInt(q.get("type"))));
		case "GetStationNeighbor": {
			if (s == null)
				return null;
			List<JSONObject> road = road(s);
			int i = road.indexOf(s) + Integer.parseInt(q.get("Neighbor"));
			return i < 0 || i >= road.size() ? null : single(road.get(i));
		}
		case "GetStationSequence": {
			if (s == null)
				return null;
			// step为0时给出整条路，否则给出前后step个以内的站点，都按行驶顺序
			List<JSONObject> road = road(s);
			int step = Math.abs(Integer.parseInt(q.get("step")));
			int at = road.indexOf(s);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < road.size(); i++) {
				if (step == 0 || Math.abs(i - at) <= step)
					list.add(road.get(i));
			}
			return list(list);
		}
		case "GetStationSameDirection":
		case "GetStationOppositeDirection": {
			if (s == null)
				return null;
			// 同一道路（Link）上同向或反向的站点；反向的按离该站点由近到远
			int direction = method.equals("GetStationSameDirection") ? s.getInt("Direction") : 1 - s.getInt("Direction");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < stations.length(); i++) {
				JSONObject o = stations.getJSONObject(i);
				if (o.getString("Link").equals(s.getString("Link")) && o.getInt("Direction") == direction
						&& o.getInt("DataType") == s.getInt("DataType"))
					list.add(o);
			}
			if (method.equals("GetStationSameDirection"))
				list.sort(Comparator.comparing((JSONObject o) -> o.optString("Segment")).thenComparingInt(o -> o.optInt("SortIDX")));
			else
				list.sort(Comparator.comparingDouble(o -> distance(o, s.optDouble("X"), s.optDouble("Y"))));
			return list.isEmpty() ? null : list(list);
		}
		case "GetStationJoints": {
			if (s == null)
				return null;
			// direction 1：从该站点（路尾）出去的路口；0：进入该站点（路头）的路口
			boolean end = q.get("direction").equals("1");
			JSONArray items = new JSONArray();
			for (int i = 0; i < junctions.length(); i++) {
				JSONObject j = junctions.getJSONObject(i);
				if (j.getString(end ? "Source" : "Target").equals(s.getString("StationID"))) {
					JSONObject o = station(j.getString(end ? "Target" : "Source"));
					items.put(new JSONObject().put("StationID", o.get("StationID")).put("X", o.get("X")).put("Y", o.get("Y"))
							.put("L", o.get("X")).put("B", o.get("Y")).put("H", o.get("H")).put("RoadName", o.get("Address"))
							.put("Angle", j.get("Angle")));
				}
			}
			return items.length() == 0 ? null : new JSONObject().put("Status", "1").put("Junction", items);
		}
		case "IsExistStationByCoords": {
			// Coord 为 经度|纬度|高程|经度|纬度|高程...
			String[] c = q.get("Coord").split("\\|");
			double tolerance = Double.parseDouble(q.get("tolerance"));
			int type = Integer.parseInt(q.get("type"));
			StringBuilder exist = new StringBuilder();
			for (int i = 0; i + 1 < c.length; i += 3) {
				exist.append(i == 0 ? "" : "|")
						.append(nearest(Double.parseDouble(c[i]), Double.parseDouble(c[i + 1]), tolerance, type) == null ? 0 : 1);
			}
			return new JSONObject().put("Status", "1").put("ExistInfo", exist.toString());
		}
		case "GetMobileImageInfo": {
			JSONArray sizes = new JSONArray();
			for (int i = 0; i < cameras.length(); i++) {
				JSONObject c = cameras.getJSONObject(i);
				String[] pixel = c.getString("Pixel").split("\\*");
				JSONObject o = new JSONObject().put("VID", c.get("VID")).put("CheckDate", c.get("CheckDate"))
						.put("CameraNo", c.get("CameraNo")).put("Pixel", c.get("Pixel")).put("Col", Integer.parseInt(pixel[0]))
						.put("Row", Integer.parseInt(pixel[1])).put("Pair", c.get("Pair")).put("Mobile_Flag", c.get("Mobile_Flag"));
				for (String k : CAMERA_KEYS)
					o.put(k, c.optDouble(k, 0));
				sizes.put(o);
			}
			return new JSONObject().put("Status", "1").put("Sizes", sizes);
		}
		default:
			return null;
		}
	}

	// 同一路段、同向、同类型的站点，按SortIDX排成行驶顺序
	private List<JSONObject> road(JSONObject s) {
		List<JSONObject> road = new ArrayList<JSONObject>();
		for (int i = 0; i < stations.length(); i++) {
			JSONObject o = stations.optJSONObject(i);
			if (o.optString("Segment").equals(s.optString("Segment")) && o.optInt("Direction") == s.optInt("Direction")
					&& o.optInt("DataType") == s.optInt("DataType"))
				road.add(o);
		}
		road.sort((a, b) -> a.optInt("SortIDX") - b.optInt("SortIDX"));
		return road;
	}

	// 类型为type、经纬度都在容差内的站点中最近的一个
	private JSONObject nearest(double x, double y, double tolerance, int type) {
		JSONObject best = null;
		for (int i = 0; i < stations.length(); i++) {
			JSONObject o = stations.optJSONObject(i);
			if (o.optInt("DataType") == type && Math.abs(o.optDouble("X") - x) <= tolerance && Math.abs(o.optDouble("Y") - y) <= tolerance
					&& (best == null || distance(o, x, y) < distance(best, x, y)))
				best = o;
		}
		return best;
	}

	private static double distance(JSONObject o, double x, double y) {
		double dx = o.optDouble("X") - x, dy = o.optDouble("Y") - y;
		return dx * dx + dy * dy;
	}

	// 单个站点（GetStationByID/ByCoord/Neighbor），Previous、Next 由路段上的前后站点得出，没有为""
	private JSONObject single(JSONObject s) throws JSONException {
		if (s == null)
			return null;
		List<JSONObject> road = road(s);
		int i = road.indexOf(s);
		JSONObject o = common(s, "HasMarkerNum", "HasReversImg").put("L", s.get("X")).put("B", s.get("Y")).put("H", s.get("H"))
				.put("Pitch", 0.0).put("Roll", 0.0).put("SegmentGuid", s.get("Segment")).put("SortIDX", s.get("SortIDX"))
				.put("Direction", s.get("Direction")).put("Extend", "")
				.put("Previous", i > 0 ? road.get(i - 1).getString("StationID") : "")
				.put("Next", i + 1 < road.size() ? road.get(i + 1).getString("StationID") : "");
		return new JSONObject().put("Status", "1").put("Station", o);
	}

	// 站点列表（Sequence/SameDirection/OppositeDirection），X、Y 为带小数的数
	private JSONObject list(List<JSONObject> list) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject s : list) {
			String t = s.getString("StationID").split("-")[2];
			items.put(new JSONObject().put("Station", common(s, "HasMarker", "HasReverseImg").put("Time", t.substring(0, 4) + "-"
					+ t.substring(4, 6) + "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14))));
		}
		return new JSONObject().put("Status", "1").put("StationItems", items);
	}

	// 两种回复共有的字段；单个站点和列表里标注、反向图的键名不同
	private JSONObject common(JSONObject s, String markerKey, String reverseKey) throws JSONException {
		String vid = s.getString("StationID").split("-")[0];
		int cameraCount = 0;
		for (int i = 0; i < cameras.length(); i++) {
			if (cameras.getJSONObject(i).getString("VID").equals(vid))
				cameraCount++;
		}
		boolean reverse = false;
		for (int i = 0; i < stations.length(); i++) {
			JSONObject o = stations.getJSONObject(i);
			reverse |= o.getString("Link").equals(s.getString("Link")) && o.getInt("Direction") != s.getInt("Direction");
		}
		return new JSONObject().put("StationID", s.get("StationID")).put("X", s.getDouble("X")).put("Y", s.getDouble("Y"))
				.put("Yaw", s.get("Yaw")).put("DataType", s.get("DataType")).put("VID", vid).put("Address", s.get("Address"))
				.put("VersionNum", 1).put("ImgNOs", cameraCount).put(markerKey, 0).put("HasHistory", 0).put("HasWideImg", 0)
				.put("HasNarrowImg", 0).put("HasSinglePano", s.getInt("DataType") == 4 ? 1 : 0).put("HasSequencePano", 0)
				.put("HasPortableImg", 0).put(reverseKey, reverse ? 1 : 0);
	}
}
