/*
 * Lets the user pick a case location on a map. onCreate centres the map on the global LAT/LOG at
 * zoom 14, then installs MyOverlay for tap markers and a MyLocationOverlay fed by GPS, or by
 * network when GPS is off. A map tap or a successful locate() starts a TGeoDecode reverse lookup,
 * whose answer fills address in onGeoDecodeResult. The confirm button returns the point in
 * degrees, the address and a "location_ok" flag under result code 109. onDestroy stops the
 * location updates and the compass.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;

import java.util.List;

/**
 * @Description 案件地图选点界面
 * @ClassName CaseMapActivity.java
 */
public class CaseMapActivity extends Activity implements TGeoDecode.OnGeoResultListener{
	private MapView mMapView = null;	
	/**
	 * Holds the chosen point. It stays null until locate() gets a fix or the overlay draws a tap,
	 * and the confirm button does nothing while it is null.
	 */
	private GeoPoint geoPoint = null;
	private Context context = null;
	public static Context mCon = null;
	MyLocationOverlay mMyLocation = null;
	private List<Overlay> list;
	private LocationManager m_locationManager;
	private TextView address_tv;
	/**
	 * Holds the last full name from a successful reverse lookup. It starts empty and may still
	 * describe the previous point while a lookup is pending.
	 */
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_map);
		context = this;
		mMapView = (MapView) findViewById(R.id.main_mapview); 
		mMapView.displayZoomControls(true);
		MapController mMapController = mMapView.getController();//得到mMapView的控制权,可以用它控制和驱动平移和缩放 
		mMapController.setZoom(14);//设置地图zoom级别
		// Degrees times 1E6 become integer microdegrees; for example, 30.5 becomes 30500000. The
		// cast truncates any smaller fraction.
		mMapController.setCenter(new GeoPoint((int) (GlobeVriable.LAT * 1E6), (int) (GlobeVriable.LOG * 1E6)));
		mCon = CaseMapActivity.this; 
		address_tv = (TextView) this.findViewById(R.id.address);
		list = mMapView.getOverlays();//获取地图上的图层，可以添加自己的图层
		// The map's overlays are cleared so that only the tap overlay and the location overlay are
		// active.
		list.clear();
		list.add(new MyOverlay(this));//叠加层（自己实现的）显示的图标
		m_locationManager = (LocationManager)getSystemService(this.LOCATION_SERVICE);//获取用来访问系统位置服务的句柄
		mMyLocation = new MyLocationOverlay(this, mMapView);
		mMyLocation.enableCompass();
		mMyLocation.enableMyLocation();
		list.add(mMyLocation);
		// Updates are requested every 1000 ms or 1 m of movement. GPS is preferred, network is the
		// fallback, and with neither enabled no updates are requested.
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			m_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, mMyLocation);
		} else if (m_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			m_locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1, mMyLocation);
		} 
		Button bt = (Button) findViewById(R.id.case_map_btn);
		bt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(geoPoint != null){
				Intent intent = new Intent(CaseMapActivity.this,
						CaseReporeActivity.class);
				intent.putExtra("lon",
						String.valueOf(geoPoint.getLongitudeE6() / 1e6));
				intent.putExtra("lat",
						String.valueOf(geoPoint.getLatitudeE6() / 1e6));
				intent.putExtra("address", address);
				intent.putExtra("location_ok", "isOk");
				Log.e("lat==", String.valueOf(geoPoint.getLatitudeE6()));
				Log.e("lon==", String.valueOf(geoPoint.getLongitudeE6()));
				setResult(109, intent);
				finish();
				}
			}
		});
		findViewById(R.id.location).setOnClickListener(	new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				//判断GPS是否开启
				if(!alm.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					//提示用户开启GPS
					showOpenGpsDialog(CaseMapActivity.this);
				}else
				{
					locate();
				}
			}
		});
		
	}
	
	/**
	 * 提示用户在设置中打开GPS
	 * @param context
	 */

	public void showOpenGpsDialog(Context context) { 
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("如需获取更精确的位置服务，请您在设置中打开GPS")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {   
				@Override   
				public void onClick(DialogInterface dialog, int whichButton) {
				Intent callGPSSettingIntent = new Intent( 

						Settings.ACTION_LOCATION_SOURCE_SETTINGS);   
				// The settings screen is started from the context passed to the method.
				context.startActivity(callGPSSettingIntent);   
				}    
				}).setNegativeButton("取消",

				new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
				dialog.dismiss(); 
				}   
				}).show(); 

}
	
	/**
	 * 定位当前位置
	 */
	private void locate() {
		
		AndroidUtil.Toast(context, "正在定位，请等待……");
		// Removing and then re-requesting restarts the updates. The location overlay is re-added
		// if it has been taken off the map.
		m_locationManager.removeUpdates(mMyLocation);
		if(!list.contains(mMyLocation)){
			list.add(mMyLocation);
		}
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			m_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, mMyLocation);
		} else if (m_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			m_locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1, mMyLocation);
		}
		// This reads the overlay's current fix. Right after the request it can still be null,
		// because updates arrive asynchronously.
		GeoPoint point = mMyLocation.getMyLocation();
		if (point != null){
			MapController mMapController = mMapView.getController();
			mMapController.animateTo(point);
			geoPoint = point;
			TGeoDecode decoder = new TGeoDecode(this);
			decoder.search(geoPoint);
		} else {
			AndroidUtil.Toast(context, "定位失败，请重新定位！");
			// The fallback only moves the map to the global centre and leaves geoPoint unchanged.
			GeoPoint mp = new GeoPoint((int) (GlobeVriable.LAT * 1E6), (int) (GlobeVriable.LOG * 1E6));
			MapController mMapController = mMapView.getController();
			mMapController.animateTo(mp);
		}
	}
	
	//覆盖物
	public class MyOverlay extends Overlay{
		private Context mCon = null;
		private OverlayItem mItem = null;
		private Paint mPaint = null;
		
		//构造函数
		public MyOverlay(Context con){
			mCon = con;
			mPaint = new Paint();//画笔
		}
		
		
		/**
		 * A tap records the point as the marker item and starts a reverse lookup. The redraw then
		 * copies the point into geoPoint.
		 */
		public boolean onTap(GeoPoint p,MapView mapView){//点监听
			mItem = new OverlayItem(p, "Tap", p.toString());//p.toString 获取当前坐标点
			TGeoDecode decode = new TGeoDecode(CaseMapActivity.this);
			decode.search(p);//得到当前点信息
			mapView.postInvalidate();
			return true;	
		}

		public void draw(Canvas canvas, MapView mapView, boolean shadow){//画图标和图标上方的文字
			super.draw(canvas, mapView, shadow);		
			if(mItem!=null){
				mPaint.setColor (android.graphics.Color.RED);//画笔颜色
				Drawable d = mCon.getResources().getDrawable(R.drawable.poiresult);
				// geoPoint is reassigned from the tapped item on every draw, so once the map
				// redraws the last tap replaces a point set by locate().
				geoPoint = mItem.getPoint();
				Point point = mapView.getProjection().toPixels(geoPoint, null);
				// The icon's bottom centre is anchored on the point; for example, a 32x40 icon at
				// (100,200) gets bounds (84,160,116,200).
				d.setBounds(point.x - d.getIntrinsicWidth() / 2, point.y - d.getIntrinsicHeight(), point.x + d.getIntrinsicWidth() / 2, point.y);
				d.draw(canvas);
				Rect bounds = new Rect();
				mPaint.getTextBounds(mItem.getSnippet(), 0, mItem.getSnippet().length(), bounds);
				// The point's text is centred horizontally at the icon's top edge.
				canvas.drawText(mItem.getSnippet(), point.x-bounds.width()/2, point.y-d.getIntrinsicHeight(), mPaint);
			}
		}
	}
	/**
	 * 捕获按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 MapController mMapController;
		 mMapController = mMapView.getController();
		 // Any key press stops a running pan animation before normal key handling.
		 mMapController.stopAnimation(false);
		 return super.onKeyDown(keyCode, event);
		}
	/**
	 * 捕获按键事件
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing without setResult returns no location to the caller.
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定位
		m_locationManager.removeUpdates(mMyLocation);
		mMyLocation.disableCompass();
		mMyLocation.disableMyLocation();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onGeoDecodeResult(TGeoAddress addr, int errCode) {
		// Only error code 0 updates the address. Any other code leaves the previous text in place.
		if (errCode == 0) {
			address = addr.getFullName();
			address_tv.setText("地址："+address);
		}
	}
}
