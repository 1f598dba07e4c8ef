/*
 * Robolectric tests for the map screens, each driving the app as a user would: search() walks from
 * the main screen through a category screen and the search screen into a map activity, handing
 * each started intent to the next screen. Expected data comes from server.places for a category
 * ID. point() and points() turn each place's XY field into GeoPoints, and markers() reads the POI
 * overlay's items back so the two lists can be compared in order. tap() and tapForDetails()
 * convert a GeoPoint to screen pixels with the map's own projection and send a touch. The tests
 * then check popups, route overlays, dialogs, toasts and camera playback state.
 */
package com.qualelin.truemappcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.qualelin.Util.AutoOpenGPS;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.OverlayItem;
import com.live.LiveControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MapTest extends AppTest {
	/**
	 * Category IDs passed to server.places to fetch the list a screen is expected to mark: BIKE
	 * for the bike query, ROAD_CAMERA for the road-condition cameras.
	 */
	private static final String BIKE = "3651cc38-cdcd-47a7-9992-0394329d1215";
	private static final String ROAD_CAMERA = "5923374a-50bc-4312-8ad9-292ebfc7bf75";

	/** 从主界面进入分类界面，点分类按钮，等查询结果打开地图界面 */
	private <T extends Activity> T search(int entry, Class<? extends Activity> menu, int button, Class<T> result)
			throws Exception {
		// The first two hops read the intent each screen has already started, so the extras set by
		// the app carry forward. The last hop goes through waitNext because the search screen
		// opens the map only after its query returns.
		MainActivity main = start(MainActivity.class, null);
		click(main, entry);
		Activity category = start(menu, shadowOf(main).getNextStartedActivity());
		click(category, button);
		SearchActivity search = start(SearchActivity.class, shadowOf(category).getNextStartedActivity());
		return start(result, waitNext(search));
	}

	/** 等 POI 图层加到地图上，返回它 */
	private ItemizedOverlay<?> waitMarkers(MapView map) throws Exception {
		// A size of two means the POI layer has joined the layer already at index 0. The cast on
		// the next line fails if something else sits at index 1.
		waitFor(() -> map.getOverlays().size() == 2);
		return (ItemizedOverlay<?>) map.getOverlays().get(1);
	}

	private List<GeoPoint> markers(ItemizedOverlay<?> overlay) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < overlay.size(); i++) {
			// createItem is protected, so it is reached by reflection. Items are read in index
			// order, and assertEquals on lists compares element by element, so markers must appear
			// in the same order as the server's places.
			OverlayItem item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ClassParameter.from(int.class, i));
			points.add(item.getPoint());
		}
		return points;
	}

	/** 地点的坐标：XY 为 "经度,纬度" */
	private GeoPoint point(JSONObject place) {
		// XY is "longitude,latitude", so xy[1] goes first into the GeoPoint. For example,
		// "117.5,34.25" gives GeoPoint(34250000, 117500000). The (int) cast truncates rather than
		// rounds. An empty XY splits into a single empty element, so xy[1] throws; call this only
		// on places that have coordinates.
		String[] xy = place.optString("XY").split(",");
		return new GeoPoint((int) (Double.valueOf(xy[1]) * 1E6), (int) (Double.valueOf(xy[0]) * 1E6));
	}

	/**
	 * Converts every place, so it throws if any place has a blank XY. Tests that blank a place
	 * build their expected list by hand instead.
	 */
	private List<GeoPoint> points(JSONArray places) throws Exception {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < places.length(); i++)
			points.add(point(places.getJSONObject(i)));
		return points;
	}

	/** 像用户一样点地图上的一点 */
	private void tap(MapView map, GeoPoint p) {
		// Pixels are computed from the map's current centre and zoom, so the tap lands on the
		// marker only if the map does not move between this line and the dispatch.
		Point px = map.getProjection().toPixels(p, null);
		long now = SystemClock.uptimeMillis();
		// Down and up use the same pixel and the same time. The movement is therefore zero, well
		// within touch slop, and MapView.onTouchEvent treats the pair as a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px.x, px.y, 0));
	}

	private PopupWindow latestPopup() {
		// Returns the most recently created popup recorded by the application shadow. This may be
		// null before any popup has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 点标注，等详情弹窗出现 */
	private View tapForDetails(MapView map, GeoPoint p) throws Exception {
		// Captured before tapping so the wait below needs a new popup. Otherwise a popup still
		// showing from an earlier step, such as the route popup, would satisfy it at once.
		PopupWindow before = latestPopup();
		tap(map, p);
		waitFor(() -> latestPopup() != before && latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	private Overlay route(MapView map, Class<?> c) throws Exception {
		// The route layer replaces the POI layer at index 1, so the overlay count stays two and
		// only the class check tells the two layers apart.
		waitFor(() -> map.getOverlays().size() == 2 && c.isInstance(map.getOverlays().get(1)));
		return map.getOverlays().get(1);
	}

	@Test
	public void everydayPlacesOnMapWithDetailsAndRoutes() throws Exception {
		// 设备已有定位：路线从用户所在处出发，“定位”移到那里
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The fix is simulated before the map activity starts, so a location is already known when
		// the screen comes up and routes can start from it.
		fix.setLatitude(34.268);
		fix.setLongitude(117.18);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		MMapActivity act = search(R.id.main_rccx, RccxActivity.class, R.id.rccx_zxc_btn, MMapActivity.class);
		MapView map = (MapView) act.findViewById(R.id.main_mapview);
		assertEquals("自行车查询", text(act.getWindow().getDecorView(), R.id.titlemsg));
		JSONArray places = server.places(BIKE);
		// Every place the server returns must be marked, in the same order.
		assertEquals(points(places), markers(waitMarkers(map)));
		GeoPoint start = new GeoPoint(34268000, 117180000);
		click(act, R.id.location);
		// The location button is expected to centre the map exactly on the fix, expressed in
		// millionths of a degree.
		assertEquals(start, map.getMapCenter());

		// Index 1 is used, so the server must return at least two bike places.
		JSONObject place = places.getJSONObject(1);
		GeoPoint end = point(place);
		View details = tapForDetails(map, end);
		assertEquals("[名称]" + place.getString("POI_NAME"), text(details, R.id.popu_text));
		assertEquals("[地址]" + place.getString("POI_ADDR"), text(details, R.id.popu_adress));
		// Parentheses in Road_section are expected as square brackets in the popup, e.g. "A(B)"
		// shows as "[路线]A[B]".
		assertEquals("[路线]" + place.getString("Road_section").replace("(", "[").replace(")", "]"),
				text(details, R.id.popu_lin));
		// Case name and phone number share one TextView, separated by a newline.
		assertEquals("[案件名]" + place.getString("casenum02") + "\n[电话]" + place.getString("TelNum"),
				text(details, R.id.popu_case));

		// 驾车去这里：路线画在地图上，路线详情列出各段
		details.findViewById(R.id.btn_gotohere).performClick();
		List<GeoPoint> driving = ((DrivingOverlay) route(map, DrivingOverlay.class)).getPoints();
		assertEquals(start, driving.get(0));
		assertEquals(end, driving.get(driving.size() - 1));
		PopupWindow routePop = latestPopup();
		assertTrue(routePop.isShowing());
		// The expected route has an east leg shown in kilometres, then a north leg shown in whole
		// metres. The destination must therefore lie east of the fix and close to its latitude.
		assertTrue(text(routePop.getContentView(), R.id.popu_lin)
				.matches("长度：[\\d.]+公里\\n描述：从起点向东行驶[\\d.]+公里;向北行驶\\d+米,到达终点。"));
		// Dismissing and then clicking the roadline button must show the same popup object again,
		// not a new one.
		routePop.dismiss();
		click(act, R.id.roadline);
		assertTrue(routePop.isShowing());

		// 清除路线后标注回来，公交去这里：选一个方案画在地图上
		click(act, R.id.roadclean);
		// Clearing the route restores the POI layer with the full, ordered marker list.
		assertEquals(points(places), markers(waitMarkers(map)));
		details = tapForDetails(map, end);
		details.findViewById(R.id.btn_gotohere1).performClick();
		// The transit plans arrive later, so the wait covers both the dialog appearing and its
		// items being set.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
		AlertDialog plans = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(plans).getItems();
		// Two plans are expected: walk, bus, walk first, then walk, subway, walk.
		assertEquals(2, items.length);
		assertTrue(items[0].toString().matches("方案1-步行-公交-步行,里程:[\\d.]+公里,用时：\\d+分"));
		assertTrue(items[1].toString().startsWith("方案2-步行-地铁-步行,"));
		shadowOf(plans).clickOnItem(0);
		List<GeoPoint> bus = ((BusOverlay) route(map, BusOverlay.class)).getPoints();
		assertEquals(start, bus.get(0));
		assertEquals(end, bus.get(bus.size() - 1));
		assertEquals(View.VISIBLE, act.findViewById(R.id.roadclean).getVisibility());

		// 清除路线后去处已清空，弹窗里再点驾车去这里
		click(act, R.id.roadclean);
		assertTrue(latestPopup().isShowing());
		details.findViewById(R.id.btn_gotohere).performClick();
		waitToast("请选择你要去的位置");
		// With no destination chosen, no driving layer may appear at index 1; this assumes the
		// overlay list still has two entries.
		assertFalse(map.getOverlays().get(1) instanceof DrivingOverlay);
	}

	@Test
	public void placeWithoutCoordinatesIsLeftOffTheMap() throws Exception {
		// 第一处没有坐标：其余地点照常标出，点第二处显示第二处的详情
		JSONArray places = server.places(BIKE);
		// Blanks the first place's coordinates before the search runs.
		places.getJSONObject(0).put("XY", "");
		MMapActivity act = search(R.id.main_rccx, RccxActivity.class, R.id.rccx_zxc_btn, MMapActivity.class);
		MapView map = (MapView) act.findViewById(R.id.main_mapview);
		JSONObject place = places.getJSONObject(1);
		// Built by hand because point() would throw on the blanked place. The two-element list
		// means the server must return exactly three bike places.
		assertEquals(List.of(point(place), point(places.getJSONObject(2))), markers(waitMarkers(map)));
		assertEquals("[名称]" + place.getString("POI_NAME"), text(tapForDetails(map, point(place)), R.id.popu_text));
	}

	@Test
	public void mapScreensStopLocatingWhenDestroyed() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The same intent is reused for both activities: setClass changes it in place and returns
		// it.
		Intent intent = new Intent().putExtra("serch", "自行车");
		Robolectric.buildActivity(MMapActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MMapActivity.class))
				.setup().destroy();
		Robolectric.buildActivity(RMONActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), RMONActivity.class))
				.setup().destroy();
		// After both screens are set up and destroyed, no location listener may remain registered
		// with the LocationManager.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void gpsSwitchOpensLocationSettings() {
		AutoOpenGPS gps = Robolectric.buildActivity(AutoOpenGPS.class).setup().get();
		gps.openGPSSettings();
		// openGPSSettings must start an intent whose action opens the system location settings
		// screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gps).getNextStartedActivity().getAction());
	}

	@Test
	public void failedQueryShowsMessage() throws Exception {
		// 后台没有这个类别时 isSuccess 为 false
		Intent intent = new Intent().putExtra("typeID", "00000000-0000-0000-0000-000000000000").putExtra("serch", "自行车");
		SearchActivity search = start(SearchActivity.class, intent);
		// A failed query must show this toast, finish the search screen and start no other screen.
		waitToast("查询失败!");
		assertTrue(search.isFinishing());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void publicCameraPlaysAndStops() throws Exception {
		// Reaches RMONActivity from the public-monitoring category via the road-camera button.
		RMONActivity act = search(R.id.main_bmjk, RccxBmjkActivity.class, R.id.rccx_bmjk_lkjk, RMONActivity.class);
		MapView map = (MapView) act.findViewById(R.id.mapview);
		assertEquals("路况监控", text(act.getWindow().getDecorView(), R.id.titlemsg));
		JSONArray cameras = server.places(ROAD_CAMERA);
		assertEquals(points(cameras), markers(waitMarkers(map)));
		View video = act.findViewById(R.id.SurfaceViewLayout);
		// The video area stays hidden until a camera is tapped.
		assertEquals(View.GONE, video.getVisibility());

		JSONObject camera = cameras.getJSONObject(1);
		tap(map, point(camera));
		// Read after the tap from the static field on RMONActivity. The same object is then
		// checked for play and, later, for stop.
		LiveControl live = ReflectionHelpers.getStaticField(RMONActivity.class, "mLiveControl");
		waitFor(() -> live.getLiveState() == LiveControl.LIVE_PLAY);
		waitToast("播放成功");
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.liveProgressBar).getVisibility());
		// The play URL must embed the tapped camera's IP followed by port 8000.
		assertTrue(live.getUrl().contains("/hc8://" + camera.getString("IP") + ":8000:"));

		click(act, R.id.close_tv);
		waitToast("停止成功");
		// Stopping returns the controller to LIVE_INIT and hides the video area again.
		assertEquals(LiveControl.LIVE_INIT, live.getLiveState());
		assertEquals(View.GONE, video.getVisibility());
	}

	@Test
	public void cameraWithoutCoordinatesIsLeftOffTheMap() throws Exception {
		// 第一台没有坐标：点地图上的第二台，播放的是第二台
		JSONArray cameras = server.places(ROAD_CAMERA);
		cameras.getJSONObject(0).put("XY", "");
		// A distinct IP is given to the second camera, so the URL check proves which camera plays.
		JSONObject camera = cameras.getJSONObject(1).put("IP", "127.0.0.2");
		RMONActivity act = search(R.id.main_bmjk, RccxBmjkActivity.class, R.id.rccx_bmjk_lkjk, RMONActivity.class);
		MapView map = (MapView) act.findViewById(R.id.mapview);
		// A one-element list means the server must return exactly two road cameras, with the
		// blanked one left off the map.
		assertEquals(List.of(point(camera)), markers(waitMarkers(map)));
		tap(map, point(camera));
		LiveControl live = ReflectionHelpers.getStaticField(RMONActivity.class, "mLiveControl");
		waitFor(() -> live.getLiveState() == LiveControl.LIVE_PLAY);
		assertTrue(live.getUrl().contains("/hc8://" + camera.getString("IP") + ":8000:"));
	}
}
