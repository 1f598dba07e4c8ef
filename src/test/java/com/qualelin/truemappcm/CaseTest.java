/*
 * Drives the case-handling screens end to end under Robolectric against the base class's test
 * server. It covers reporting a case with a place picked on the map and two photos, the checks
 * that refuse a report, the older report and category screens' POST bodies, the paged "my cases"
 * list, case details with pictures, and verifying handled cases. The helpers chain screens the
 * same way each time: click a button, take the intent the activity started, start the target
 * activity with that intent, and hand its result back with receiveResult. Each test then reads
 * what was stored back through server.cases() and server.upload(...).
 */
package com.qualelin.truemappcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CaseTest extends AppTest {

	/** 登录后从主界面进入案件办理 */
	private CaseMainActivity hub() {
		// The case hub sits behind login; MainActivityTest shows main_case opening LoginActivity
		// when loggedIn() has not run.
		loggedIn();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.main_case);
		return start(CaseMainActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** 我的案件 */
	private CaseListActivity myCases(CaseMainActivity hub) throws Exception {
		click(hub, R.id.case_search);
		// Unlike hub(), the list intent is taken through waitNext, the helper these tests also use
		// after login and submit round trips.
		return start(CaseListActivity.class, waitNext(hub));
	}

	/** 列表当前页第 i 行 */
	private View row(CaseListActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.case_list);
		// Passing null as convertView asks the adapter for a fresh row for index i rather than a
		// recycled one, so each call reflects the adapter's current data.
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Linear scan by CaseID string over the server's cases. It returns null when no case has that
	 * id, which reportRefusals relies on to show that nothing was stored.
	 */
	private JSONObject serverCase(String id) throws Exception {
		JSONArray cases = server.cases();
		for (int i = 0; i < cases.length(); i++) {
			if (cases.getJSONObject(i).getString("CaseID").equals(id)) {
				return cases.getJSONObject(i);
			}
		}
		return null;
	}

	/** 在地图上点选一处位置并确定，返回地图上显示的地址 */
	private String pickPlace(Activity report, GeoPoint place) {
		click(report, R.id.locate_bt);
		// The request intent is kept so the map's result can later be paired with the caller that
		// started it.
		Intent request = shadowOf(report).getNextStartedActivity();
		CaseMapActivity map = start(CaseMapActivity.class, request);
		MapView mapView = (MapView) map.findViewById(R.id.main_mapview);
		// The place becomes screen pixels through the map's own projection, so the touch lands
		// where the map draws that point.
		Point p = mapView.getProjection().toPixels(place, null);
		// A down and an up at the same pixel, 10 ms apart, form a tap on the map.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// Runs work posted to the main looper by the tap before the map is drawn and confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		// The map is drawn once onto an offscreen bitmap the size of the view.
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
		click(map, R.id.case_map_btn);
		assertTrue(map.isFinishing());
		// Robolectric does not deliver a finished activity's result to its caller, so it is passed
		// back by hand, matched to the caller through the original request intent.
		shadowOf(report).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// The address view reads like "地址：…", so the prefix is stripped to give the bare address
		// that the report screen is expected to copy.
		return text(map.getWindow().getDecorView(), R.id.address).replace("地址：", "");
	}

	/** 点“拍照”，相机把照片写到 OpenMediaActivity 给的位置，再把结果交回界面 */
	private void takePhoto(Activity screen, int color) throws Exception {
		click(screen, R.id.update_bt);
		Intent request = shadowOf(screen).getNextStartedActivity();
		OpenMediaActivity media = start(OpenMediaActivity.class, request);
		click(media, R.id.iv_camera);
		Intent camera = shadowOf(media).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera request carries EXTRA_OUTPUT, a file URI chosen by OpenMediaActivity; the
		// test writes the photo to that path in the camera's place.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// A solid 640×480 bitmap in the given colour, saved as JPEG at quality 90, serves as the
		// photo; different colours keep the two uploads' bytes apart.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK with no data intent, since the picture is already in the file named in the
		// request.
		shadowOf(media).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(media.isFinishing());
		// OpenMediaActivity must finish itself; its result is then forwarded to the screen that
		// asked for a photo.
		shadowOf(screen).receiveResult(request, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
	}

	private static boolean hasPicture(ImageView iv) {
		// A null drawable, or any drawable other than a BitmapDrawable, counts as no picture.
		return iv.getDrawable() instanceof BitmapDrawable;
	}

	/** 后台 /upload/ 提供的图片 */
	private Bitmap served(String name) {
		// Decodes the bytes the server holds under that upload name, so loaded pictures can be
		// compared pixel for pixel.
		byte[] data = server.upload(name);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void reportCaseThenSeeItInMyCases() throws Exception {
		CaseMainActivity hub = hub();
		click(hub, R.id.case_report);
		CaseReporeActivity report = start(CaseReporeActivity.class, shadowOf(hub).getNextStartedActivity());
		// GeoPoint takes microdegrees: 34270000 is latitude 34.27 and 117180000 is longitude
		// 117.18, which the stored case is checked against below.
		String address = pickPlace(report, new GeoPoint(34270000, 117180000));
		View screen = report.getWindow().getDecorView();
		assertEquals(address, text(screen, R.id.locate_detail_et));
		type(report, R.id.reason_detail_et, "路边护栏倒塌");
		// Two photos are taken so that the first and second upload slots are both filled.
		takePhoto(report, 0xFF3366CC);
		takePhoto(report, 0xFFCC6633);
		assertTrue(hasPicture((ImageView) report.findViewById(R.id.upload_iv_1)));
		assertTrue(hasPicture((ImageView) report.findViewById(R.id.upload_iv_2)));
		click(report, R.id.submit_bt);
		// A successful submit toasts and returns to the case hub.
		Intent back = waitNext(report);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CaseMainActivity.class.getName(), back.getComponent().getClassName());

		// The new report is expected to be stored under CaseID 1008.
		JSONObject c = serverCase("1008");
		assertEquals("路边护栏倒塌", c.getString("Evtdescribe"));
		assertEquals(address, c.getString("Evtaddress"));
		assertEquals(TEL, c.getString("USER"));
		// The screen shows the coordinates as "lon,lat", in that order.
		assertEquals(text(screen, R.id.locate_lonlat), c.getString("lon") + "," + c.getString("lat"));
		assertEquals(117.18, Double.parseDouble(c.getString("lon")), 1e-4);
		assertEquals(34.27, Double.parseDouble(c.getString("lat")), 1e-4);
		// Attachment holds one link per picture, separated by "|". The regex strips everything up
		// to the last "/", so a link like "a/b/x.jpg" gives the upload name "x.jpg".
		String[] links = c.getString("Attachment").split("\\|");
		assertEquals(2, links.length);
		// Each uploaded file must match, byte for byte, the file the report screen kept for that
		// slot.
		assertArrayEquals(Files.readAllBytes(report.upLoadFile.toPath()), server.upload(links[0].replaceAll(".*/", "")));
		assertArrayEquals(Files.readAllBytes(report.upLoadFile2.toPath()), server.upload(links[1].replaceAll(".*/", "")));

		// Starting the hub from the returned intent and reopening the list shows the new case
		// first.
		CaseListActivity list = myCases(start(CaseMainActivity.class, back));
		View first = row(list, 0);
		assertEquals("路边护栏倒塌", text(first, R.id.case_title));
		assertEquals("已立案", text(first, R.id.case_state));
		// The list shows ADDTIME cut to 16 characters, that is "yyyy-MM-dd HH:mm".
		assertEquals(c.getString("ADDTIME").substring(0, 16), text(first, R.id.case_time));
	}

	@Test
	public void reportRefusals() throws Exception {
		loggedIn();
		CaseReporeActivity report = start(CaseReporeActivity.class, null);
		click(report, R.id.submit_bt);
		assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
		type(report, R.id.reason_detail_et, "路边护栏倒塌");
		click(report, R.id.submit_bt);
		assertEquals("请在地图上定位", ShadowToast.getTextOfLatestToast());
		pickPlace(report, new GeoPoint(34270000, 117180000));
		takePhoto(report, 0xFF3366CC);
		click(report, R.id.submit_bt);
		assertEquals("请选择第二张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests());

		// 登录后密码在别处改了：后台拒收
		server.user(TEL).put("PWD", "changed");
		takePhoto(report, 0xFFCC6633);
		click(report, R.id.submit_bt);
		waitToast("提交失败");
		assertEquals(1, server.requests());
		// After the rejected submit, exactly one request was sent, no case 1008 exists and the
		// screen stays open for another try.
		assertNull(serverCase("1008"));
		assertFalse(report.isFinishing());
	}

	/** 旧版上报界面：类型只属于本次打开的界面；带密码的参数放在 POST 正文里 */
	@Test
	public void oldReportPostsTypeItShows() throws Exception {
		loggedIn();
		CaseReporeActivity_old old = start(CaseReporeActivity_old.class, null);
		// The type picked before cancelling must not carry over into the fresh screen opened next,
		// which is why EventTypeId=1 is expected below.
		click(old, R.id.actionType2_rb);
		click(old, R.id.cancel_bt);
		assertEquals(CaseMainActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
		old = start(CaseReporeActivity_old.class, null);
		((Spinner) old.findViewById(R.id.dalei_spinner)).setSelection(4); // 街面秩序
		// Lets the first spinner's selection callbacks run on the main looper before the second
		// spinner is set.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) old.findViewById(R.id.xiaolei_spinner)).setSelection(4); // 机动车乱停放
		type(old, R.id.locate_detail_et, "中山南路56号");
		type(old, R.id.reason_detail_et, "机动车占用人行道");
		pickPlace(old, new GeoPoint(34270000, 117180000));
		// Every later server call gets this canned reply; the returned list collects the raw
		// requests, and the first line of the first one is checked.
		List<String> requests = answering("{\"isSuccess\":true,\"info\":1}");
		click(old, R.id.submit_bt);
		assertEquals(CaseMainActivity.class.getName(), waitNext(old).getComponent().getClassName());
		assertTrue(requests.get(0).startsWith("POST /phone.aspx "));
		assertTrue(requests.get(0).contains("pwd=" + PWD));
		assertTrue(requests.get(0).contains("EventTypeId=1"));
		assertTrue(requests.get(0).contains("Subtypeid=20191"));
	}

	/** 分类界面上报：密码从保存的登录信息来，放在 POST 正文里 */
	@Test
	public void categoryReportPostsPassword() throws Exception {
		// No loggedIn() here; the only credentials are the ones written to the "userinfo"
		// preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("UserName", TEL).putString("PassWord", PWD).commit();
		CaseCategoryActivity category = start(CaseCategoryActivity.class, null);
		type(category, R.id.inputtitle, "护栏倒塌");
		type(category, R.id.input_case, "路边护栏倒塌");
		List<String> requests = answering("{\"isSuccess\":true,\"info\":1}");
		click(category, R.id.submit_case);
		waitToast(category.getString(R.string.submit_case_successed));
		assertTrue(requests.get(0).startsWith("POST /phone.aspx "));
		assertTrue(requests.get(0).contains("pwd=" + PWD));
	}

	@Test
	public void myCasesShowStatesAndPages() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Each copy of case 1001 is made through a toString round trip, so the seed object
			// itself is not changed. The copies get CaseIDs 200–204 and titles 案件0–案件4.
			server.cases().put(new JSONObject(serverCase("1001").toString()).put("CaseID", "20" + i).put("Evtdescribe", "案件" + i));
		}
		CaseListActivity list = myCases(hub());
		// The five added cases lead, newest first, followed by the seed cases. The first page
		// holds ten rows and page two holds one, so eleven cases are listed in all.
		String[] titles = { "案件4", "案件3", "案件2", "案件1", "案件0", "广告牌松动", "绿化带内堆放杂物", "小区内垃圾桶满溢", "人行道砖破损", "井盖缺失" };
		String[] states = { "已立案", "已立案", "已立案", "已立案", "已立案", "已处理", "已结案", "已退回", "已处理", "已受理" };
		ListView lv = (ListView) list.findViewById(R.id.case_list);
		assertEquals(10, lv.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(titles[i], text(row(list, i), R.id.case_title));
			assertEquals(states[i], text(row(list, i), R.id.case_state));
		}
		assertEquals("2014-05-12 11:35", text(row(list, 5), R.id.case_time));
		// On the first page pageup is disabled; after paging down to the last page, pagedown is
		// disabled.
		assertFalse(list.findViewById(R.id.pageup).isEnabled());
		click(list, R.id.pagedown);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("路灯不亮", text(row(list, 0), R.id.case_title));
		assertFalse(list.findViewById(R.id.pagedown).isEnabled());
		click(list, R.id.pageup);
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void caseDetailsWithOpinionsAndPictures() throws Exception {
		CaseListActivity list = myCases(hub());
		row(list, 1).findViewById(R.id.detail_btn).performClick(); // 1005 绿化带内堆放杂物
		final CaseDetailActivity detail = start(CaseDetailActivity.class, waitNext(list));
		final View screen = detail.getWindow().getDecorView();
		final ImageView pic = (ImageView) detail.findViewById(R.id.casepic);
		final ImageView pic2 = (ImageView) detail.findViewById(R.id.casepic2);
		// The pictures load after the screen opens, so the test waits until both views hold
		// bitmaps.
		waitFor(() -> hasPicture(pic) && hasPicture(pic2));
		assertEquals("中山南路56号", text(screen, R.id.locate_detail_tv));
		assertEquals("绿化带内堆放杂物", text(screen, R.id.reason_detail_tv));
		assertEquals("已结案", text(screen, R.id.casestate_tv));
		assertEquals("已清理绿化带杂物", text(screen, R.id.caseadvice_tv));
		assertEquals("已清理干净，满意", text(screen, R.id.caseinspect_tv));
		assertEquals("2014-05-20 16:00", text(screen, R.id.casedate_tv));
		// Each shown bitmap must equal, pixel for pixel, the image the server serves for that
		// attachment.
		assertTrue(served("case1005-1.png").sameAs(((BitmapDrawable) pic.getDrawable()).getBitmap()));
		assertTrue(served("case1005-2.png").sameAs(((BitmapDrawable) pic2.getDrawable()).getBitmap()));
	}

	@Test
	public void caseDetailWithOnePicture() throws Exception {
		JSONObject c = serverCase("1005");
		// Keeps only the first "|"-separated link, leaving one attachment for case 1005.
		c.put("Attachment", c.getString("Attachment").split("\\|")[0]);
		CaseListActivity list = myCases(hub());
		row(list, 1).findViewById(R.id.detail_btn).performClick();
		CaseDetailActivity detail = start(CaseDetailActivity.class, waitNext(list));
		final ImageView pic = (ImageView) detail.findViewById(R.id.casepic);
		waitFor(() -> hasPicture(pic));
		assertFalse(hasPicture((ImageView) detail.findViewById(R.id.casepic2)));
	}

	/** 核查列表第 position 行（已处理）的案件，rework 时选“不满意返工”并填写核查意见；返回后台的案件 */
	private JSONObject verify(CaseListActivity list, int position, String caseId, boolean rework) throws Exception {
		// Holds the server's case so the caller can read the stored state and feedback after the
		// submit.
		JSONObject c = serverCase(caseId);
		row(list, position).findViewById(R.id.detail_btn).performClick();
		Intent request = waitNext(list);
		final CaseFeedbackActivity feedback = start(CaseFeedbackActivity.class, request);
		View screen = feedback.getWindow().getDecorView();
		assertEquals(c.getString("Evtdescribe"), text(screen, R.id.reason_detail_tv));
		assertEquals("已处理", text(screen, R.id.casestate_tv));
		assertEquals(c.getString("BlyjFeedbackInfo"), text(screen, R.id.caseadvice_tv));
		// The inspection-opinion area stays hidden until "不满意返工" (radio1) is picked.
		assertEquals(View.GONE, feedback.findViewById(R.id.caseinspect_ly).getVisibility());
		if (rework) {
			click(feedback, R.id.radio1);
			assertEquals(View.VISIBLE, feedback.findViewById(R.id.caseinspect_ly).getVisibility());
			type(feedback, R.id.caseinspect_et, "广告牌仍然松动");
		}
		takePhoto(feedback, 0xFF33CC66);
		takePhoto(feedback, 0xFF6633CC);
		click(feedback, R.id.submit_bt);
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Forwards the feedback result to the list so that it can show the new state the caller
		// checks.
		shadowOf(list).receiveResult(request, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
		// Both verification photos must be stored as two "|"-separated links.
		assertEquals(2, c.getString("HcyjAttachment").split("\\|").length);
		return c;
	}

	@Test
	public void verifyHandledCases() throws Exception {
		CaseListActivity list = myCases(hub());
		// Rows 0 and 3 are the two 已处理 seed cases, 广告牌松动 and 人行道砖破损. Rework stores STATE 6, shown
		// as 返工; accepting stores STATE 5 with an empty opinion, shown as 已结案.
		JSONObject c = verify(list, 0, "1006", true);
		assertEquals(6, c.getInt("STATE"));
		assertEquals("广告牌仍然松动", c.getString("HcyjFeedbackInfo"));
		assertEquals("返工", text(row(list, 0), R.id.case_state));

		c = verify(list, 3, "1003", false);
		assertEquals(5, c.getInt("STATE"));
		assertEquals("", c.getString("HcyjFeedbackInfo"));
		assertEquals("已结案", text(row(list, 3), R.id.case_state));
	}

	/** 后台回答里没有 info 时，核查照样报告成功 */
	@Test
	public void verifyWhenReplyLacksInfo() throws Exception {
		CaseListActivity list = myCases(hub());
		row(list, 0).findViewById(R.id.detail_btn).performClick();
		final CaseFeedbackActivity feedback = start(CaseFeedbackActivity.class, waitNext(list));
		takePhoto(feedback, 0xFF33CC66);
		takePhoto(feedback, 0xFF6633CC);
		// The reply carries isSuccess but no info field.
		answering("{\"isSuccess\":true}");
		click(feedback, R.id.submit_bt);
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void caseMapStopsLocatingWhenDestroyed() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Runs the map screen through its full lifecycle up to destroy; no location listener may
		// stay registered afterwards.
		Robolectric.buildActivity(CaseMapActivity.class).setup().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void helpOpensFromHub() {
		CaseMainActivity hub = hub();
		click(hub, R.id.case_help);
		CaseHelpActivity help = start(CaseHelpActivity.class, shadowOf(hub).getNextStartedActivity());
		// The title text ends with a space.
		assertEquals("市民城管通 ", text(help.getWindow().getDecorView(), R.id.titlemsg));
		ArrayList<View> found = new ArrayList<View>();
		// The notice text must appear in exactly one view; the back button must then finish the
		// screen.
		help.getWindow().getDecorView().findViewsWithText(found, "案件办理须知", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		click(help, R.id.title_btn_back);
		assertTrue(help.isFinishing());
	}
}
