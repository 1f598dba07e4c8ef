/*
 * Displays the places of one search category on a map and plans routes to them. onCreate reads the
 * category from the intent, inflates the detail popup, sets up the map and location overlay, and
 * starts a background thread that builds a marker overlay from SearchActivity.mJSONArray and hands
 * it to the main-thread handler. Tapping a marker highlights it, makes it the route destination
 * and fetches its details over HTTP into a popup. The popup buttons start a driving or bus search
 * from the starting position, and the results replace the map overlays. Many fields are static so
 * the static nested overlay can reach the popup views, the map and the destination.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.TBusRoute;
import com.fenvalio.android.maps.TDrivingRoute;
import com.fenvalio.android.maps.TDrivingRouteResult;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.TTransitLine;
import com.fenvalio.android.maps.TTransitResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMapActivity extends Activity implements
		TDrivingRoute.OnDrivingResultListener, TGeoDecode.OnGeoResultListener,
		View.OnClickListener, TBusRoute.OnTransitResultListener {
	/**
	 * The activity as a context, shared with the static nested overlay and the background thread;
	 * onCreate sets it before AboutMap starts that thread.
	 */
	static Context mCon;
	public static Button mRoadLine;
	public static Button mRoadClean;
	static MapController mMapController;
	private static MapView mMapView;
	private List<Overlay> list;
	private MyLocationOverlay mMyLocation;
	private LocationManager m_locationManager;
	/**
	 * Route endpoints: mStart is fixed in onCreate to the first known position, and mEnd is set by
	 * tapping a marker and cleared by the clean button; both must be non-null before either route
	 * button plans a route.
	 */
	private static GeoPoint mStart = null;
	private static GeoPoint mEnd = null;
	private static PopupWindow routeDetailPop;
	static PopupWindow popWin;
	/**
	 * Passed as the pass-through point list of the driving search; nothing here adds to it, so
	 * routes run straight from start to end.
	 */
	private ArrayList<GeoPoint> mPoints = new ArrayList<GeoPoint>();
	/**
	 * Grows with each reverse-geocode result appended by onGeoDecodeResult.
	 */
	private String currAddr = "";
	static TextView popu_adress, textpopu, textlin,popucase;
	static LinearLayout populay;
	static Button gotohere;
	private static Button gotohere1;
	static GeoPoint point = null;
	static String name = "", address = "",casename0="",casename02="",casename1="",casename2="";
	/**
	 * Category taken from the intent; it picks the title and, in AboutMap and onTap, which marker
	 * icons are used.
	 */
	public static String text;
	/**
	 * Popup layout inflated once in Aboutpopu and reused by every window that initPopWindow
	 * creates.
	 */
	private static View view;
	static RelativeLayout rela;
	private EditText etServh;
	private Location location;
	TTransitResult mResult;
	private float x;
	private float y;

	Runnable serchPOIRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg1 = new Message();
			msg1.what = 0;
			handler.sendMessage(msg1);
		}
	};

	/**
	 * Created on the main thread with the activity, so its messages run there. Message 1 recentres
	 * on point and reverse-geocodes it; message 9 attaches a marker overlay built elsewhere.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("code", "handleMessage:" + msg.what);
			switch (msg.what) {
			case 1:
				Log.e("point==", point.toString());
				mMapController.setCenter(point);
				TGeoDecode decode = new TGeoDecode(MMapActivity.this);
				decode.search(point);
				break;
			case 9:
				// 后台线程构造好的POI图层
				OverItemT overItemT = (OverItemT) msg.obj;
				if (overItemT != null) {
					list.add(overItemT);
					mMapView.invalidate();
					// GeoPoint takes micro-degrees, so the default degrees are scaled by 1E6, e.g.
					// 31.5 becomes 31500000.
					mMapController.animateTo(new GeoPoint((int) (GlobeVriable.LAT * 1E6),
							(int) (GlobeVriable.LOG * 1E6)));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Listener-only instance that just recentres the map; the route buttons create their own
	 * TDrivingRoute with the activity as listener, so drawing routes happens in onDrivingResult.
	 */
	TDrivingRoute route = new TDrivingRoute(new TDrivingRoute.OnDrivingResultListener() {
		@Override
		public void onDrivingResult(TDrivingRouteResult result, int errCode) {
			if (errCode == 0) {
				GeoPoint point = result.getCenterPoint();
				mMapView.getController().animateTo(point);
				mMapView.postInvalidate();
			}
		}
	});

	protected boolean isRouteDisplayed() {
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Screen size is kept for initRoutePopWindow, which sizes the route popup from it.
		Display disp = this.getWindow().getWindowManager().getDefaultDisplay();
		width = disp.getWidth();
		height = disp.getHeight();

		Log.e("onCreate", "onCreate");
		mCon = this;
		TextView eText = (TextView) findViewById(R.id.titlemsg);
		// The intent must carry a "serch" string extra; without extras this throws, and a null
		// value would make the category checks in the background thread throw.
		text = this.getIntent().getExtras().getString("serch");// 获取传递的数据
		System.out.println("text==" + text);
		eText.setText(text + "查询");
		Button back = (Button) this.findViewById(R.id.title_btn_back);
		back.setOnClickListener(this);
		ImageButton location = (ImageButton) findViewById(R.id.location);
		location.setOnClickListener(this);
		mRoadLine = (Button) findViewById(R.id.roadline);
		mRoadLine.setOnClickListener(this);
		mRoadClean = (Button) findViewById(R.id.roadclean);
		mRoadClean.setOnClickListener(this);
		
		// Order matters: text and mCon are set above because AboutMap's thread reads them, and
		// AboutMap creates mMyLocation before it is queried below.
		Aboutpopu();
		AboutMap();

		try {
			// The location overlay has usually not received a fix this early, so a null result or
			// a NullPointerException both fall back to the default coordinates.
			point = mMyLocation.getMyLocation();
			System.out.println("point===" + point);
			if (point == null) {
				Log.v("qualelin", "网络定位异常");
				point = new GeoPoint((int) (GlobeVriable.LAT * 1E6),
						(int) (GlobeVriable.LOG * 1E6));
			}
		} catch (NullPointerException e) {
			Log.e("gps定位", "不能正常定位,获取不到当前位置信息");
			point = new GeoPoint((int) (GlobeVriable.LAT * 1E6),
					(int) (GlobeVriable.LOG * 1E6));
		}
		// 当前位置作为路线规划的起点
		mStart = point;
		Log.v("point", point.toString());
		// The decoded address arrives through onGeoDecodeResult and is appended to currAddr.
		TGeoDecode decode = new TGeoDecode(MMapActivity.this);
		decode.search(point);

		// Must exist before a driving result arrives, since onDrivingResult fills and adds this
		// overlay.
		mDrivingOverlay = new DrivingOverlay(this);

	}

	private void AboutMap() {
		// 构造地图视图
		mMapView = (MapView) findViewById(R.id.main_mapview);// 添加控件
		mMapView.setBuiltInZoomControls(true);
		// 获取控制器对象以便操控地图中心点以及层级
		mMapController = mMapView.getController();
		// 设置显示层级
		mMapController.setZoom(15);// 参数为级别
		// 设置地图中心点
		mMapController.setCenter(new GeoPoint((int) (GlobeVriable.LAT * 1E6),
				(int) (GlobeVriable.LOG * 1E6)));

		// 获取地图图层
		list = mMapView.getOverlays();
		// Drops whatever overlays the map held, so the list starts with the location overlay
		// alone.
		list.clear();

		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 实例化我位置所在处图层
		mMyLocation = new MyLocationOverlay(MMapActivity.this, mMapView);
		mMyLocation.enableCompass();
		mMyLocation.enableMyLocation();
		// 初始把当前位置添加到 地图数组中
		list.add(mMyLocation);
		// GPS is preferred and the network provider is used only when GPS is off; with neither
		// enabled no updates are requested and callers fall back to the defaults. Updates come at
		// most every 1000 ms or 1 m.
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			m_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, mMyLocation);
		else if (m_locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			m_locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1, mMyLocation);
		// Building the overlay parses every search record, so it runs off the main thread and is
		// delivered to the handler as message 9.
		new Thread() {
			public void run() {
				Drawable marker = null;
				// Any category other than the four named ones gets the bus icon; onTap uses the
				// same mapping for normal and pressed icons.
				if (text.equals("自行车")) {
					marker = getResources().getDrawable(R.drawable.bicycle);
				} else if (text.equals("公厕")) {
					marker = getResources().getDrawable(R.drawable.toilet);
				} else if (text.equals("停车场")) {
					marker = getResources().getDrawable(R.drawable.park);
				} else if (text.equals("洗车引导")) {
					marker = getResources().getDrawable(R.drawable.washing);
				} else {
					marker = getResources().getDrawable(R.drawable.bus);
				}
				OverItemT mOverlay = new OverItemT(marker, mCon);

				Message msg = handler.obtainMessage();
				msg.what = 9;
				msg.obj = mOverlay;
				handler.sendMessage(msg);

			};
		}.start();
	}

	/**
	 * Inflates the POI popup once into static fields; rela is the activity's own layout, used as
	 * the anchor for every popup. Both go-here buttons are handled in onClick.
	 */
	private void Aboutpopu() {
		view = this.getLayoutInflater().inflate(R.layout.popuwindow, null);
		textpopu = (TextView) view.findViewById(R.id.popu_text);
		popu_adress = (TextView) view.findViewById(R.id.popu_adress);
		textlin = (TextView) view.findViewById(R.id.popu_lin);
		popucase=(TextView)view.findViewById(R.id.popu_case);
		populay = (LinearLayout) view.findViewById(R.id.popu_lay);
		rela = (RelativeLayout) findViewById(R.id.rela_map);
		
		gotohere = (Button) view.findViewById(R.id.btn_gotohere);
		gotohere1=(Button) view.findViewById(R.id.btn_gotohere1);
		
		gotohere.setOnClickListener(this);
		gotohere1.setOnClickListener(this);
		
	}
	/**
	 * Re-registers location updates, makes sure the location overlay is on the map, and moves to
	 * the current fix or, if none is known yet, to the default coordinates with a failure toast.
	 */
	private void locate(){
		// 定位操作
		AndroidUtil.Toast(mCon, "正在定位，请等待……");
		// Dropping the registration first lets the provider be chosen again, so a provider enabled
		// since onCreate is picked up.
		m_locationManager.removeUpdates(mMyLocation);
		// The contains check stops a second copy being added when the overlay is already present.
		if (!list.contains(mMyLocation)) {
			list.add(mMyLocation);
		}
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			m_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, mMyLocation);
		else if (m_locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			m_locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1, mMyLocation);
		GeoPoint myPoint = mMyLocation.getMyLocation();
		if (myPoint != null) {
			mMapView.getController().animateTo(myPoint);
		} else {
			AndroidUtil.Toast(mCon, "定位失败，请重新定位！");
			myPoint = new GeoPoint((int) (GlobeVriable.LAT * 1E6),
					(int) (GlobeVriable.LOG * 1E6));
			mMapView.getController().animateTo(myPoint);
		}
	}

	
	class MyOverlay extends MyLocationOverlay {
		public int getLocationTime = 0;
		public int getPointTime = 0;
		private Location myLocation;

		public MyOverlay(Context context, MapView mapView) {
			super(context, mapView);
			getLocationTime = 0;
			getPointTime = 0;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop");
		// Static fields outlive the activity, so the tapped name and address are cleared when it
		// stops.
		name = "";
		address = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "onDestroy");
		// Unregisters the location listener and turns off compass and location tracking so the
		// overlay stops listening after the activity is gone.
		m_locationManager.removeUpdates(mMyLocation);
		mMyLocation.disableCompass();
		mMyLocation.disableMyLocation();
		mMapView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("OnPause", "OnPause");
	}

	private int width;
	private int height;
	/**
	 * Dismisses the POI popup and any earlier route popup, then shows a new one centred on rela.
	 * Width is screen width minus 160 px; height is content height plus 60, capped at screen
	 * height minus 200, e.g. on a 1280 px screen content of 400 gives 460 and content of 1150
	 * gives 1080.
	 */
	public void initRoutePopWindow(int m_height,View view) {
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
		}
		if (routeDetailPop != null && routeDetailPop.isShowing()) {
			routeDetailPop.dismiss();
			routeDetailPop = null;
		}
		int route_width = width - 160;
		int route_height = 0;
		if (m_height < (height - 200)) {
			route_height = m_height + 60;
		} else {
			route_height = height - 200;
		}
		routeDetailPop = new PopupWindow(view, route_width,
				route_height, false);
		// 需设置一下此参数，点击外边可消失
		routeDetailPop.setFocusable(true);
		routeDetailPop.setOutsideTouchable(true);
		// 点击menu以外区域无响应，以此设置
		routeDetailPop.setBackgroundDrawable(new BitmapDrawable());
		routeDetailPop.setAnimationStyle(R.style.AnimationPreview);
		// 设置显示PopupWindow
		routeDetailPop.showAtLocation(rela, Gravity.CENTER, 0, 0);

	}
	/**
	 * Converts full-width characters to ASCII: the ideographic space 12288 becomes a plain space,
	 * and 65281 to 65374 are shifted down by 65248, so full-width A (65313) becomes A (65). Other
	 * characters stay as they are; input must not be null.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;

				continue;
			}
			// Both bounds are exclusive, so exactly 65281 to 65374 are shifted.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Replaces full-width brackets, exclamation mark, colon and comma with ASCII ones, deletes 『
	 * and 』, then trims.
	 */
	public static String stringFilter(String str)
	{
		String s = str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":").replaceAll("，", ",");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}
	/**
	 * Creates a fresh popup over the shared view each call; callers fill the views and show it.
	 * Focusable, outside-touchable and a background drawable together let a tap outside close it.
	 */
	public static void initPopWindow() {

		popWin = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// 需设置一下此参数，点击外边可消失
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// 点击menu以外区域无响应，以此设置
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setAnimationStyle(R.style.AnimationPreview);
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
		}
	}

	/**
	 * Returns the text before the first comma, the longitude part of a "lon,lat" pair; with no
	 * comma indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
	 */
	private static String log(String xy) {
		int endIndex = xy.indexOf(",");
		return xy.substring(0, endIndex);
	}

	/**
	 * Returns the text after the first comma, e.g. "121.47,31.23" gives "31.23"; with no comma
	 * beginIndex + 1 is 0 and the whole string comes back.
	 */
	private static String lat(String xy) {
		int beginIndex = xy.indexOf(",");

		return xy.substring(beginIndex + 1);
	}

	/**
	 * One marker per search record whose XY field parses; skipped records shift positions, so
	 * RecordIndex maps each marker back to its record.
	 */
	static class OverItemT extends ItemizedOverlay<OverlayItem> implements
			Overlay.Snappable { // snappable属性的图层可以进行点击操作
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private List<Integer> RecordIndex = new ArrayList<Integer>(); // 各标注在结果数组中的位置
		/**
		 * Static, so addItem uses the marker of the most recently built overlay.
		 */
		private static Drawable mMaker = null;
		private Context mContext;
		/**
		 * -1 means no marker is highlighted yet.
		 */
		private int lastI = -1;
		private double mLon;
		private double mLat;

		public OverItemT(Drawable marker, Context context) {
			// boundCenterBottom anchors the marker's bottom centre on the point; the same bounded
			// drawable is kept in mMaker.
			super(mMaker = boundCenterBottom(marker));

			mContext = context;
			System.out.println("SearchActivity.mJSONArray===="
					+ SearchActivity.mJSONArray);
			if (SearchActivity.mJSONArray != null) {
				// A missing XY gives an empty string, which has no comma and throws in log;
				// non-numeric parts throw NumberFormatException; either way that record is
				// skipped.
				for (int i = 0; i < SearchActivity.mJSONArray.length(); i++) {
					String zuobiao;
					try {
						zuobiao = SearchActivity.mJSONArray.getJSONObject(i)
								.optString("XY");

						mLon = Double.valueOf(log(zuobiao));
						mLat = Double.valueOf(lat(zuobiao));
						// Records store longitude first, but GeoPoint takes latitude first, both
						// in micro-degrees.
						GeoPoint point = new GeoPoint((int) (mLat * 1E6),
								(int) (mLon * 1E6));
						GeoList.add(new OverlayItem(point, " ", " "));
						// Example: if records 0 and 2 parse and 1 fails, GeoList holds two items
						// and RecordIndex is [0, 2].
						RecordIndex.add(i);
						// populate makes the overlay re-read size and createItem, so it must
						// follow every change to GeoList before drawing.
						Populate();
					} catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
						e.printStackTrace();
					}

				}
			}

		}

		public void Populate() {
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		@Override
		public int size() {

			return GeoList.size();
		}

		/**
		 * The item gets the shared marker but is not shown until Populate runs again.
		 */
		public void addItem(OverlayItem item) {
			item.setMarker(mMaker);
			GeoList.add(item);
		}

		@Override
		protected boolean onTap(int i) {
			if (i != lastI) {
				if (-1 != lastI) {
					if (text.equals("自行车")) {
						GeoList.get(lastI)
								.setMarker(
										boundCenterBottom(mContext
												.getResources().getDrawable(
														R.drawable.bicycle)));
					} else if (text.equals("公厕")) {
						GeoList.get(lastI)
								.setMarker(
										boundCenterBottom(mContext
												.getResources().getDrawable(
														R.drawable.toilet)));
					} else if (text.equals("停车场")) {
						GeoList.get(lastI)
								.setMarker(
										boundCenterBottom(mContext
												.getResources().getDrawable(
														R.drawable.park)));
					} else if (text.equals("洗车引导")) {
						GeoList.get(lastI)
								.setMarker(
										boundCenterBottom(mContext
												.getResources().getDrawable(
														R.drawable.washing)));
					} else {
						GeoList.get(lastI)
								.setMarker(
										boundCenterBottom(mContext
												.getResources().getDrawable(
														R.drawable.bus)));
					}
				}
				if (text.equals("自行车")) {
					GeoList.get(i)
							.setMarker(
									boundCenterBottom(mContext.getResources()
											.getDrawable(
													R.drawable.bicycle_pressed)));
				} else if (text.equals("公厕")) {
					GeoList.get(i)
							.setMarker(
									boundCenterBottom(mContext.getResources()
											.getDrawable(
													R.drawable.toilet_pressed)));
				} else if (text.equals("停车场")) {
					GeoList.get(i)
							.setMarker(
									boundCenterBottom(mContext.getResources()
											.getDrawable(
													R.drawable.park_pressed)));
				} else if (text.equals("洗车引导")) {
					GeoList.get(i)
							.setMarker(
									boundCenterBottom(mContext.getResources()
											.getDrawable(
													R.drawable.washing_pressed)));
				} else {
					GeoList.get(i)
							.setMarker(
									boundCenterBottom(mContext.getResources()
											.getDrawable(
													R.drawable.bus_pressed)));
				}

				lastI = i;
			}
			// The marker position is mapped through RecordIndex to its record's ID; the popup
			// appears only when the HTTP reply arrives.
			try {
				String RecordID = SearchActivity.mJSONArray.getJSONObject(RecordIndex.get(i))
						.optString("ID");
				Log.e("RecordID:", RecordID);
				GetPoiMsg(RecordID);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("name:address====" + name + ":" + address);
			GeoPoint itemPoint = GeoList.get(i).getPoint();
			mMapView.getController().animateTo(itemPoint);
			// The tapped point becomes the destination used by both route buttons.
			mEnd = itemPoint;
			return super.onTap(i);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {

			return super.onTouchEvent(event, mapView);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {

			return super.onKeyUp(keyCode, event, mapView);
		}

		@Override
		public boolean onTrackballEvent(MotionEvent event, MapView mapView) {

			return super.onTrackballEvent(event, mapView);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			super.draw(canvas, mapView, shadow);
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {

			return super.draw(canvas, mapView, shadow, when);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {

			return super.onTap(p, mapView);
		}
		/**
		 * 查询详细POI信息
		 * @param RecordID
		 */
		private void GetPoiMsg(String RecordID) {
			Log.e("运行", "0"+RecordID);
			AndroidUtil.showProgressDialog(mCon, "","正在查询，请稍后……");
			RequestParams params = new RequestParams();
			params.put("method", "GetPOI_Attribute_Record");
			params.put("RecordID", RecordID);
			HttpUtil.get(GlobeVriable.URL, params, new AsyncHttpResponseHandler() {
				public void onSuccess(String value) {
					AndroidUtil.dismissProgressDialog();
					Log.e("结果", value+"");
		        	String rName = "", rAddr = "",roadline="",tel="",casenam0="";
					try {
						JSONArray mJSONArray = new JSONObject(value).optJSONArray("List");
						if (mJSONArray != null) {
							// An empty List makes getJSONObject(0) throw; the catch leaves the
							// strings empty and the popup still shows.
							JSONObject json = mJSONArray.getJSONObject(0);
							rName = json.optString("POI_NAME");
							rAddr = json.optString("POI_ADDR");
							roadline=json.optString("Road_section");
							tel=json.optString("TelNum");
							casenam0=json.optString("casenum02");
							System.out.println("rAddr===" + rAddr+":roadline===" + roadline);
							// Android's optString returns the text "null" for JSON null values,
							// which is why the checks here compare against that string.
							if (rAddr == null || rAddr.equals("null")) {
								rAddr = "无";
							}
							roadline = roadline.replace("(", "[");
							roadline = roadline.replace(")", "]");
							if(!roadline.equals("null")){
								textlin.setText("[路线]"+roadline);
							}else{
								textlin.setText("[路线]"+"无");
							}
						} else {
							// A reply with no List array gets placeholder text in every field.
							rName = "无";
							rAddr = "无";
							roadline="无";
							textlin.setText("[路线]"+roadline);
						}
						
						

					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("rName===" + rName + ":rAddr===" + rAddr+":roadline===" + roadline+":tel===" + tel);
					// A new window is built over the shared popup views, so the text set below
					// appears in it.
					initPopWindow();
		        	textpopu.setText("[名称]"+rName);
		        	if(name.equals("null")){
		        		name="无";
		        	}
		        	popu_adress.setText("[地址]"+rAddr);
		        	// Cleared first so text from an earlier tap does not pile up; when tel is
		        	// "null" the fallback text is appended instead of a phone line.
		        	popucase.setText("");
		        	if(!casenam0.equals("null")){
		        		popucase.append("[案件名]"+casenam0+"\n");
		        	}
		        	if(!tel.equals("null")){
		        		popucase.append("[电话]"+tel);
		        	}
		        	if(tel.equals("null")){
		        		popucase.append("无");
		        	}
					popWin.showAtLocation(rela, Gravity.CENTER, 0, 0);
				}
				
				public void onFailure(int arg0 , org.apache.http.Header[] arg1,
						byte[] arg2, Throwable arg3) {
					AndroidUtil.dismissProgressDialog();
					Log.e("运行", "Fail");
					Log.e("运行", arg2+"");
					Log.e("运行", arg3+"");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			locate();
			break;
		case R.id.roadclean:
			// Hides the route buttons, forgets the destination and rebuilds the overlays as the
			// location overlay plus a new marker overlay using poiresult_sel, which also drops any
			// highlight.
			mRoadClean.setVisibility(View.GONE);
			mRoadLine.setVisibility(View.GONE);
			mEnd = null;
			List<Overlay> list = mMapView.getOverlays();
			list.clear();
			list.add(mMyLocation);

			Drawable marker = getResources().getDrawable(
					R.drawable.poiresult_sel);
			OverItemT mOverlay = new OverItemT(marker, mCon);
			list.add(mOverlay);
			break;
		case R.id.roadline:
			// Depends on routeDetailPop from an earlier driving result; this button is made
			// visible only in onDrivingResult.
			routeDetailPop.showAtLocation(rela, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_gotohere:
			if (mStart != null && mEnd != null) {
				AndroidUtil.Toast(mCon, "正在规划线路，请等待……");
				// The activity is the listener, so the result comes back in onDrivingResult.
				TDrivingRoute route = new TDrivingRoute(this);
				route.startRoute(mStart, mEnd, mPoints, 0);
				System.out.println("===0");
			} else {
				Toast.makeText(MMapActivity.this, "请选择你要去的位置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_gotohere1:
			if (mStart != null && mEnd != null) {
				AndroidUtil.Toast(mCon, "正在规划线路，请等待……");
				// The activity is the listener, so the plans come back in onTransitResult.
				TBusRoute route = new TBusRoute(this);
				route.startRoute(mStart, mEnd, 1);
			} else {
				Toast.makeText(MMapActivity.this, "请选择你要去的位置",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_btn_back:
			 // Ends the whole process; with no break it falls through to default.
			 System.exit (0) ;
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}

	private DrivingOverlay mDrivingOverlay;
	/**
	 * Collects segment descriptions of one driving result; emptied after each successful display.
	 */
	private static String routeDescription = "";
	private View routeView;
	private TextView routeTitle;
	private TextView routeDetail;
	private int route_height;

	@Override
	public void onDrivingResult(TDrivingRouteResult result, int errCode) {
		if (errCode == 0) {
			mDrivingOverlay.setDrivingResult(result);// 将路线设置到的DrivingOverlay图层.
			GeoPoint point = result.getCenterPoint();
			mMapView.getController().animateTo(point);
			if (mDrivingOverlay != null) {
				mMapView.getOverlays().remove(mDrivingOverlay); // 先移除上次规划的线路
			}
			// Clearing also removes the marker overlay, so after a route only location and route
			// remain until the clean button restores the markers.
			list.clear();
			list.add(mMyLocation); // 注意此处，清空图层后需要把自己自行添加到图层中。
			list.add(mDrivingOverlay); // 添加路线到图层中
			mMapView.postInvalidate();
			// Segment descriptions are joined with no separator between them.
			int size = result.getSegmentCount();
			for (int i = 0; i < size; i++) {
				routeDescription = routeDescription + result.getSegDescription(i);
			}
			Log.e("LZ", routeDescription);
			if (routeDescription == null) {
				Toast.makeText(mCon, "路线规划出错！请重新规划", Toast.LENGTH_SHORT).show();
				textlin.setText("");
				textpopu.setText("");
				popucase.setText("");
				return;
			}
			mRoadClean.setVisibility(View.VISIBLE);
			mRoadLine.setVisibility(View.VISIBLE);
			routeView = View.inflate(mCon, R.layout.route_popuwindow, null);
			routeTitle = (TextView) routeView.findViewById(R.id.poputext);
			routeDetail = (TextView) routeView.findViewById(R.id.popu_lin);
			routeTitle.setText("行车线路：");

			String s_length = "";
			int length = result.getLength();
			// Lengths are in metres: 999 shows as 999 m, and 1234 shows as 1.2 km through the
			// "0.0" format.
			if (length < 1000) {
				s_length = length + "米";
			} else {
				DecimalFormat format = new DecimalFormat("0.0");
				s_length = format.format(length / 1000.0) + "公里";
			}
			// ToDBC runs first and already turns full-width punctuation in 65281 to 65374 into
			// ASCII; stringFilter then handles 【】 and 『』, which lie outside that range.
			routeDescription = ToDBC(routeDescription);
			routeDescription = stringFilter(routeDescription);
			routeDetail.setText("长度：" + s_length + "\n描述：" + routeDescription);
			// The popup is shown twice: at once with the last known height (0 the first time),
			// then after layout with the measured height, and that second call dismisses the first
			// window. The listener removes itself after its first run.
			ViewTreeObserver vto = routeDetail.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					route_height = routeDetail.getHeight();
					Log.e("sss", route_height + "");
					initRoutePopWindow(route_height, routeView);
					routeDetail.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			});
			initRoutePopWindow(route_height, routeView);
			// Reset so the next driving result starts from an empty description.
			routeDescription = "";
		} else {
			Toast.makeText(this, "规划出错！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onGeoDecodeResult(TGeoAddress addr, int errCode) {
		// Addresses accumulate, since currAddr is never reset.
		currAddr += addr.getAddress();
	}

	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 回退键
		{
			// The back key ends the whole process.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	private BusOverlay mBusOverlay = null;

	@Override
	public void onTransitResult(TTransitResult result, int arg1) {

		if (result == null || result.getTransitLines().size() == 0) {
			Toast.makeText(mCon, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mResult = result;
		String[] res = new String[result.getTransitLines().size()];
		for (int i = 0; i < result.getTransitLines().size(); i++) {
			TTransitLine line = result.getTransitLines().get(i);
			StringBuffer strInfo = new StringBuffer();
			String s_length = "", s_time = "";
			// Example: 2500 m shows as 2.50 km, while exactly 1000 shows as 1000 m.
			if (line.getLength() > 1000) {
				DecimalFormat format = new DecimalFormat("##0.00");
				String length = format.format((float) line.getLength() / 1000);
				s_length = length + "公里";

			} else {
				s_length = line.getLength() + "米";
			}

			// Example: 135 minutes gives 2 hours 15 minutes; exactly 60 stays as 60 minutes.
			if (line.getCostTime() > 60) {
				int hour = line.getCostTime() / 60;
				int minute = line.getCostTime() % 60;
				s_time = hour + "时" + minute + "分";
			} else {
				s_time = line.getCostTime() + "分";
			}
			strInfo.append("方案" + (i + 1) + "-").append(line.getName() + ",")
					.append("里程:" + s_length + ",").append("用时：" + s_time);
			res[i] = strInfo.toString();

		}
		AlertDialog alertDialog = new AlertDialog.Builder(mCon).setTitle("选择方案")
				.setItems(res, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A bus plan has no route-detail popup, so only the clean button is shown.
						mRoadLine.setVisibility(View.GONE);
						mRoadClean.setVisibility(View.VISIBLE);
						if (mBusOverlay != null) {
							list.remove(mBusOverlay);
							mBusOverlay = null;
						}
						mBusOverlay = new BusOverlay(mCon);
						// which is the index of the chosen line; mResult keeps the latest result
						// for this callback.
						mBusOverlay.initBus(mCon, mResult, which);
						// Clearing also removes the markers and any driving route, leaving only
						// the location overlay and the chosen plan.
						list.clear();
						list.add(mMyLocation);
						list.add(mBusOverlay);
					}
				}).create();
		alertDialog.show();

	}
}
