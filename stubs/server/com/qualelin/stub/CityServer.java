// 代替城管服务后台 phone.aspx（GlobeVriable.URL，以及 CaseDetailActivity 用的案件详情主机），供测试和启动命令使用。
// 按客户端的调用方式写成：参数取自查询串和 POST 正文（表单或 multipart，文件在 eventpic/eventpic2），
// 参数 method 选择操作，一律返回 HTTP 200 的 UTF-8 JSON（无 BOM）；数据从 /seed.json 载入内存，
// 案件图片由 /upload/<文件名> 提供。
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CityServer {
	// MyEventAll 返回的案件字段
	private static final String[] CASE_KEYS = { "CaseID", "GUID", "ADDTIME", "STATE", "Evtdescribe", "Evtaddress", "ClosedTime" };

	private final HttpServer server;
	private final JSONArray users, cases, surveys, consultations, laws, poiTypes;
	private final JSONArray answers = new JSONArray();
	private final Map<String, String> codes = new HashMap<String, String>();   // 手机号 -> 最近一次的短信验证码
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>(); // 文件名 -> 图片内容
	private final Random random = new Random();
	private int requests; // 已收到的 phone.aspx 请求数

	private CityServer(JSONObject seed) throws IOException, JSONException {
		users = seed.getJSONArray("users");
		cases = seed.getJSONArray("cases");
		surveys = seed.getJSONArray("surveys");
		consultations = seed.getJSONArray("consultations");
		laws = seed.getJSONArray("laws");
		poiTypes = seed.getJSONArray("poiTypes");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/phone.aspx", this::phone);
		server.createContext("/upload/", this::download);
		// 种子案件的 Attachment 只写了文件名：生成图片，并换成 "主机:端口/upload/文件名"
		for (int i = 0; i < cases.length(); i++) {
			JSONObject c = cases.getJSONObject(i);
			if (c.getString("Attachment").isEmpty())
				continue;
			String[] names = c.getString("Attachment").split("\\|");
			for (int j = 0; j < names.length; j++) {
				uploads.put(names[j], png(j % 2 == 0 ? 0x3080C0 : 0xC05030));
				names[j] = link(names[j]);
			}
			c.put("Attachment", String.join("|", names));
		}
	}

	public static CityServer start() throws IOException {
		InputStream in = CityServer.class.getResourceAsStream("/seed.json");
		String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		try {
			CityServer s = new CityServer(new JSONObject(seed));
			s.server.start();
			return s;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/phone.aspx";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String code(String tel) {
		return codes.get(tel);
	}

	public synchronized JSONObject user(String tel) {
		return find(users, "TEL", tel);
	}

	public synchronized JSONArray cases() {
		return cases;
	}

	public synchronized JSONArray consultations() {
		return consultations;
	}

	public synchronized JSONArray answers() {
		return answers;
	}

	public synchronized byte[] upload(String fileName) {
		return uploads.get(fileName);
	}

	public synchronized int requests() {
		return requests;
	}

	// 某 POI 类型的地点（ID、XY、POI_NAME、POI_ADDR、Road_section、TelNum、casenum02，摄像机还有 IP）
	public synchronized JSONArray places(String typeId) throws JSONException {
		return find(poiTypes, "ID", typeId).getJSONArray("Places");
	}

	private synchronized void phone(HttpExchange ex) throws IOException {
		requests++;
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(body, type, p, files);
		else
			parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
		String json;
		try {
			json = answer(p, files).toString();
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"isSuccess\":false,\"info\":0,\"dt\":[]}";
		}
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void download(HttpExchange ex) throws IOException {
		byte[] data = uploads.get(ex.getRequestURI().getPath().substring("/upload/".length()));
		if (data == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "image/png", data);
	}

	private JSONObject answer(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
		String method = param(p, "method");
		JSONObject user = find(users, "TEL", param(p, "user"));
		boolean login = user != null && user.getString("PWD").equals(param(p, "pwd"));
		switch (method) {
		case "Login":
			return login ? result(true, 1).put("ret", profile(user)) : result(false, 0);
		case "GetTelCode": {
			// codeType 1 注册：新号码才发；2 找回密码：已注册才发
			boolean send = param(p, "codeType").equals("1") ? user == null : param(p, "codeType").equals("2") && user != null;
			if (send) {
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(param(p, "user"), code);
				System.out.println("短信验证码 " + param(p, "user") + ": " + code);
			}
			return result(true, send ? 1 : 0);
		}
		case "Register":
			if (user != null)
				return result(false, 1);
			if (!param(p, "code").equals(codes.get(param(p, "user"))))
				return result(false, 2);
			codes.remove(param(p, "user"));
			users.put(new JSONObject().put("TEL", param(p, "user")).put("PWD", param(p, "pwd")).put("USERNAME", "")
					.put("BIRTHDAY", "").put("SEX", "True").put("EMAIL", ""));
			return result(true, 1);
		case "FindPwd":
			if (user == null)
				return result(false, 0);
			if (!param(p, "code").equals(codes.get(param(p, "user"))))
				return result(false, 2);
			codes.remove(param(p, "user"));
			user.put("PWD", param(p, "newPwd"));
			return result(true, 1);
		case "ResetPwd":
			if (user == null || !user.getString("PWD").equals(param(p, "oldPwd")))
				return result(false, 0);
			user.put("PWD", param(p, "newPwd"));
			return result(true, 1);
		case "UpdateUserInfo":
			if (!login)
				return result(false, 0);
			for (String k : new String[] { "USERNAME", "BIRTHDAY", "SEX", "EMAIL" })
				if (p.containsKey(k))
					user.put(k, p.get(k));
			return result(true, 1).put("ret", profile(user));
		case "MyEventAll": {
			if (!login)
				return result(false, 0).put("dt", new JSONArray());
			JSONArray dt = new JSONArray();
			for (int i = cases.length() - 1; i >= 0; i--) // 新案件在前
				if (cases.getJSONObject(i).getString("USER").equals(user.getString("TEL")))
					dt.put(pick(cases.getJSONObject(i), CASE_KEYS));
			return result(true, 1).put("dt", dt);
		}
		case "GetBlyj":
		case "GetHcyj": {
			JSONObject c = find(cases, "CaseID", param(p, "strId"));
			String info = c == null ? "" : c.getString(method.equals("GetBlyj") ? "BlyjFeedbackInfo" : "HcyjFeedbackInfo");
			if (info.isEmpty())
				return result(false, 0);
			return result(true, 1).put("dt", new JSONArray().put(new JSONObject().put("FeedbackInfo", info)));
		}
		case "GetCaseInfoById": {
			JSONObject c = find(cases, "GUID", param(p, "strId"));
			if (c == null)
				return result(false, 0);
			return result(true, 1).put("dt", new JSONArray().put(pick(c, CASE_KEYS).put("Attachment", c.getString("Attachment"))));
		}
		case "IsReworkOrClosed": {
			JSONObject c = find(cases, "CaseID", param(p, "strCaseID"));
			if (c == null)
				return result(false, 0);
			c.put("STATE", Integer.parseInt(param(p, "State")));
			if (p.containsKey("strFeedbackInfo"))
				c.put("HcyjFeedbackInfo", p.get("strFeedbackInfo"));
			c.put("HcyjAttachment", attach(p, files));
			return result(true, 1);
		}
		case "CasesReported":
		case "PostCase": {
			if (!login)
				return result(false, 0);
			int id = 0;
			for (int i = 0; i < cases.length(); i++)
				id = Math.max(id, Integer.parseInt(cases.getJSONObject(i).getString("CaseID")));
			JSONObject c = new JSONObject();
			c.put("CaseID", String.valueOf(id + 1)).put("GUID", UUID.randomUUID().toString()).put("ADDTIME", now()).put("STATE", 1);
			c.put("Evtdescribe", param(p, method.equals("PostCase") ? "eventcontent" : "Evtdescribe")).put("Evtaddress", param(p, "Evtaddress"));
			c.put("ClosedTime", "").put("USER", user.getString("TEL")).put("lon", param(p, "lon")).put("lat", param(p, "lat"));
			c.put("BlyjFeedbackInfo", "").put("HcyjFeedbackInfo", "").put("Attachment", attach(p, files));
			if (method.equals("PostCase"))
				c.put("Title", param(p, "Title")).put("eventtype", param(p, "eventtype"));
			cases.put(c);
			return result(true, 1);
		}
		case "AddConsultative": {
			JSONObject m = new JSONObject();
			for (String k : new String[] { "Name", "Tel", "Email", "Title", "Content" }) {
				if (param(p, k).isEmpty() && !k.equals("Email"))
					return result(false, 0);
				m.put(k, param(p, k));
			}
			consultations.put(m.put("AddTime", now()));
			return result(true, 1);
		}
		case "GetTopConsultative": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = consultations.length() - 1; i >= 0; i--) // 同一时间的后加的在前
				list.add(consultations.getJSONObject(i));
			list.sort(Comparator.comparing((JSONObject o) -> o.optString("AddTime")).reversed());
			JSONArray dt = new JSONArray();
			for (JSONObject o : list.subList(0, Math.min(Integer.parseInt(param(p, "num")), list.size())))
				dt.put(o);
			return result(true, 1).put("dt", dt);
		}
		case "GetSurveyList": {
			JSONArray dt = new JSONArray();
			for (int i = 0; i < surveys.length(); i++)
				dt.put(pick(surveys.getJSONObject(i), "ID", "Title"));
			return result(true, 1).put("dt", dt);
		}
		case "GetQuestionList": {
			JSONObject s = find(surveys, "ID", param(p, "SurveyID"));
			if (s == null)
				return result(false, 0).put("dt", new JSONArray());
			JSONArray dt = new JSONArray(), questions = s.getJSONArray("Questions");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				if (!q.getString("OptionsType").equals(param(p, "OptionsType")))
					continue;
				JSONObject o = pick(q, "ID", "Title");
				if (q.getString("OptionsType").equals("1"))
					o.put("Options", q.getJSONArray("Options"));
				dt.put(o);
			}
			return result(true, 1).put("dt", dt);
		}
		case "SubmitAnswer": {
			JSONObject q = null;
			for (int i = 0; i < surveys.length() && q == null; i++)
				q = find(surveys.getJSONObject(i).getJSONArray("Questions"), "ID", param(p, "QuestionID"));
			if (q == null)
				return result(false, 0);
			answers.put(new JSONObject().put("QuestionID", q.getInt("ID")).put("strAnswer", param(p, "strAnswer")));
			return result(true, 1);
		}
		case "GetLawList":
			return result(true, 1).put("dt", laws);
		case "GetPOI_RecordList": {
			// 摊点/道路维修/疏导点 的类型 ID 是一个空格：没有数据，返回空列表
			JSONObject t = find(poiTypes, "ID", param(p, "POI_TypeID"));
			if (t == null && !param(p, "POI_TypeID").equals(" "))
				return result(false, 0).put("dt", new JSONArray());
			JSONArray dt = new JSONArray();
			for (int i = 0; t != null && i < t.getJSONArray("Places").length(); i++)
				dt.put(pick(t.getJSONArray("Places").getJSONObject(i), "ID", "XY"));
			return result(true, 1).put("dt", dt);
		}
		case "GetPOI_Attribute_Record":
			// 两种格式一起返回：RMONActivity 读 dt（第 5 项是摄像机 IP），MMapActivity 读 List[0]
			for (int i = 0; i < poiTypes.length(); i++) {
				JSONObject t = poiTypes.getJSONObject(i), o = find(t.getJSONArray("Places"), "ID", param(p, "RecordID"));
				if (o == null)
					continue;
				JSONArray dt = new JSONArray();
				dt.put(attribute("名称", o.getString("POI_NAME")));
				dt.put(attribute("类型", t.getString("Name")));
				dt.put(attribute("地址", o.getString("POI_ADDR")));
				dt.put(attribute("路段", o.getString("Road_section")));
				dt.put(o.has("IP") ? attribute("IP", o.getString("IP")) : attribute("电话", o.getString("TelNum")));
				JSONObject item = pick(o, "POI_NAME", "POI_ADDR", "Road_section", "TelNum", "casenum02");
				return result(true, 1).put("dt", dt).put("List", new JSONArray().put(item));
			}
			return result(false, 0).put("dt", new JSONArray());
		default:
			return result(false, 0);
		}
	}

	// 存下上传的 eventpic、eventpic2，返回 Attachment 格式 "主机:端口/upload/名1|主机:端口/upload/名2"；不是两张图时返回 ""
	private String attach(Map<String, String> p, Map<String, byte[]> files) {
		if (!files.containsKey("eventpic") || !files.containsKey("eventpic2"))
			return "";
		String[] links = new String[2];
		for (int i = 0; i < 2; i++) {
			String key = i == 0 ? "eventpic" : "eventpic2";
			String name = (uploads.size() + 1) + "-" + p.get(key).replaceAll("[^\\w.-]", "_");
			uploads.put(name, files.get(key));
			links[i] = link(name);
		}
		return links[0] + "|" + links[1];
	}

	private String link(String name) {
		return "127.0.0.1:" + port() + "/upload/" + name;
	}

	private static JSONObject result(boolean isSuccess, int info) throws JSONException {
		return new JSONObject().put("isSuccess", isSuccess).put("info", info);
	}

	private static JSONObject profile(JSONObject user) throws JSONException {
		return pick(user, "USERNAME", "TEL", "BIRTHDAY", "SEX", "EMAIL");
	}

	private static JSONObject attribute(String name, String value) throws JSONException {
		return new JSONObject().put("AttributeName", name).put("Record_Value", value);
	}

	private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys)
			r.put(k, o.get(k));
		return r;
	}

	private static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; i < array.length(); i++)
			if (array.optJSONObject(i).optString(key).equals(value))
				return array.optJSONObject(i);
		return null;
	}

	private static String param(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, x == y ? 0xFFFFFF : rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// multipart/form-data：按边界切开，每段头部取 name 和 filename；带 filename 的是文件
	private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replaceAll(";.*|\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1); // 每个字节对应一个字符，可原样还原
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0)
				continue;
			String head = part.substring(0, i), data = part.substring(i + 4, part.length() - 2);
			String name = header(head, "name"), file = header(head, "filename");
			if (file == null) {
				p.put(name, utf8(data));
			} else {
				p.put(name, file);
				files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
	}

	private static String header(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? utf8(m.group(1)) : null;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}
}
