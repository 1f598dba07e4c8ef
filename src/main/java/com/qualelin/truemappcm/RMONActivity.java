/*
 * Shows a map with the device location and one marker per search result, and plays a live video
 * stream for the marker the user taps. onCreate wires the views, centers the map on GlobeVriable's
 * coordinates, and starts location updates. It then runs initMap, which builds the OverItemT
 * markers on a worker thread and posts them to the static handler, and initRMON, which creates
 * mLiveControl. A marker tap requests that record's attributes over HTTP, and the success callback
 * passes the returned IP to setUrl, which builds playURL and calls startVideo. LiveControl reports
 * status through onMessageCallback into MyHandler, which shows toasts. The static fields are
 * shared by the activity, the nested overlay and the handlers, so onCreate and initRMON must run
 * before any marker tap reaches setUrl.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.live.LiveCallBack;
import com.live.LiveControl;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.OverlayItem;
import com.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMONActivity extends Activity implements View.OnClickListener,SurfaceHolder.Callback,LiveCallBack{
	private String TAG = "sss";
	/**
	 * Static so the static nested overlay and its HTTP callback can show toasts and dialogs.
	 */
	static Context context;//上下文界面
	private String url;
	/**
	 * The map's own overlay list; onCreate, locate and the static handler add to and clear it.
	 */
	private static List<Overlay> list;
	private static MapController mMapController =  null;
	private static MapView mMapView = null;
	private static MyLocationOverlay mMyLocation;
	private LocationManager m_locationManager;
	/**
	 * Panel that holds the surface view and progress bar; startVideo shows it, and initMap and the
	 * close button hide it.
	 */
	private static RelativeLayout surfaceViewLayout;
	//vnssdk需要用到的变量
    private String  mAddress = "http://172.16.64.88:80";
	/**
	 * Passed to LiveControl.setLiveParams together with playURL in startVideo.
	 */
	private static String mUserName = "admin";
	private static String mPassword = "YOUR_PASSWORD";
	private String  mMac = "";
	private int mLineID = 0;
    /**
     * Static so the static startVideo can reach it; it is null until initRMON runs.
     */
    private static LiveControl mLiveControl = null;
    private VMSNetSDK mVmsNetSDK = null;
    private ServInfo mServInfo =  null;
    private String mSessionId = "";
    private int mStreamType = -1;
    private RealPlayURL mRealPlayURL = null;
    private String mSessionID  = "";
    private CameraInfo mCameraInfo = new CameraInfo();
    private static SurfaceView mSurfaceView = null;
    private static ProgressBar mProgressBar = null;
	/**
	 * Set in onCreate and returned by getInstance.
	 */
	private static  RMONActivity singleton = null;
	private static String playURL = "";
	/**
	 * A Handler made with the default constructor is bound to the thread that constructs the
	 * activity, so status codes from LiveControl are handled on that thread.
	 */
	private Handler mMessageHandler = new MyHandler();
	private boolean mIsAudioOpen = false;
	private boolean mIsRecord = false;
	private long mStreamRate = 0;
	private String mMagUrl = "";//多媒体
	//消息
	public static final int LKJK = 10001 ;
	public static final int JQJK = 10002 ; 
	public static final int FXJK = 10003 ; 
	public static final int SJJK = 10004 ; 
	public static final int DWDJK = 10005 ; 
	public static final int JGLHJK = 10006 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rmon);
		context =this;
		singleton = this;
		surfaceViewLayout =(RelativeLayout)findViewById(R.id.SurfaceViewLayout);
		
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		TextView  titleTv =  (TextView) findViewById(R.id.titlemsg); 		
		String text = getIntent().getStringExtra("serch");//获取title名
		titleTv.setText(text);
		
		mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView);       
		mSurfaceView.getHolder().addCallback(this);
		mProgressBar = (ProgressBar)findViewById(R.id.liveProgressBar);
		mProgressBar.setVisibility(View.GONE);
		
		findViewById(R.id.bt_location).setOnClickListener(this);
		findViewById(R.id.close_tv).setOnClickListener(this);
		mMapView = (MapView)findViewById(R.id.mapview);
		mMapView.setBuiltInZoomControls(true);//启用内置缩放
		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		// GeoPoint takes microdegrees; for example, a latitude of 30.5 becomes (int)(30.5*1E6) =
		// 30500000.
		mMapController.setCenter(new GeoPoint((int)(GlobeVriable.LAT*1E6), (int)(GlobeVriable.LOG*1E6)));

		list =  mMapView.getOverlays();
		// Starts from an empty overlay list, so the location overlay is the first item added.
		list.clear();// 加入前先清空
		
		// 加入当前位置标志
		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mMyLocation = new MyLocationOverlay(this, mMapView);
		mMyLocation.enableCompass();
		mMyLocation.enableMyLocation();
		list.add(mMyLocation);
		// 注册位置变更事件监听器
		if (m_locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			m_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, mMyLocation);
		} else if (m_locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			m_locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1, mMyLocation);
		}
		
		// initRMON must run before any marker tap, because setUrl and startVideo use mLiveControl.
		initMap();//把点位显示在地图上
		initRMON();//视频车的API
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "onDestroy");
		// 停止定位
		m_locationManager.removeUpdates(mMyLocation);
		mMyLocation.disableCompass();
		mMyLocation.disableMyLocation();
		// 销毁地图
		mMapView = null;
	}

	/**
	 * Re-registers location updates, makes sure the location overlay is on the map, and animates
	 * to the last known fix. If there is no fix yet, getMyLocation is null, so it shows a failure
	 * toast and animates to the GlobeVriable default point instead.
	 */
	private void locate() {
		// 启用测量位置
		AndroidUtil.Toast(context, "正在定位，请等待……");
		m_locationManager.removeUpdates(mMyLocation);// 先取消注册
		if (!list.contains(mMyLocation)) {
			list.add(mMyLocation);
		}
		// 重新注册
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			m_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, mMyLocation);
		} else if (m_locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			m_locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1, mMyLocation);
		}
		GeoPoint point = mMyLocation.getMyLocation();
		if (point != null) {// 画面移动到这个位置
			mMapView.getController().animateTo(point);
		} else {
			AndroidUtil.Toast(context, "定位失败，请重新定位！");
            GeoPoint p = new GeoPoint((int)(GlobeVriable.LAT*1E6), (int)(GlobeVriable.LOG*1E6));
            mMapView.getController().animateTo(p);			
		}
	}
	/**
	 * Returns the instance stored by onCreate; if none exists, it constructs an RMONActivity that
	 * has not been through onCreate.
	 */
	public static RMONActivity getInstance() {
		if (singleton == null)
			singleton = new RMONActivity();
		return singleton;
	}
	//把点位显示在地图上
	private void initMap(){
		// Hides the video panel whenever the markers are rebuilt.
		if(surfaceViewLayout.getVisibility()==View.VISIBLE){
			surfaceViewLayout.setVisibility(View.GONE);
		}
		
		
		
		// The OverItemT constructor walks the whole search result array, so it runs on a worker
		// thread. The finished overlay is posted as a what==9 message, and the overlay list is
		// changed only in the handler.
		new Thread()
		{
			@Override
			public void run()
			{

				//在中心加标志
				Drawable marker = getResources().getDrawable(R.drawable.icon_video); 
				OverItemT mOverlay = new OverItemT(marker,context);//加载点图标
				//发送消息
				Message message = handler.obtainMessage();
				message.what = 9;
				message.obj = mOverlay;
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * For what==9, replaces all overlays with the location overlay followed by the markers,
	 * redraws, and re-centers on the default point; a null overlay is ignored.
	 */
	private static Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 9:
					OverItemT mOverlay = (OverItemT)msg.obj;
					if (null != mOverlay)
					{
						list.clear();// 加入前先清空
						//加入当前位置标志
						list.add(mMyLocation);
						list.add(mOverlay);
						mMapView.invalidate();
						mMapController.animateTo(new GeoPoint((int)(GlobeVriable.LAT * 1e6),
								(int)(GlobeVriable.LOG *1e6)));
					}
					break;
			}
		}
	};
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * Builds the stream URL by putting the IP between a fixed prefix and a fixed suffix, then
	 * starts playback. It relies on the static views and mLiveControl that onCreate and initRMON
	 * set up.
	 */
	static void setUrl(String ip){
		
		playURL = new StringBuffer().append("rtsp://203.0.113.10:554/hc8://").append(ip)
		  		.append(":8000:0:1:admin:YOUR_PASSWORD:MCU")
			    .toString();
		Log.e("sss", ip);
	      startVideo();

	}
	/**
	 * Registers this activity as the LiveCallBack, so playback status arrives in
	 * onMessageCallback.
	 */
	private void initRMON(){
		/* 2 获取VMS Net  SDK 接口类对象 */  	            
         mVmsNetSDK = VMSNetSDK.getInstance(); 
         mServInfo = new ServInfo();	
		 mRealPlayURL = new RealPlayURL();
		 //视频车
		 mLiveControl = new LiveControl(RMONActivity.this);
		 mLiveControl.setLiveCallBack(this);
		 //打开mVinsNetSDK 日志
		 mVmsNetSDK.openLog(true);
	}
	//播放视频
	private static void startVideo()
	{
		// The panel and progress bar are shown on the calling thread; the player work then runs on
		// a new thread.
		surfaceViewLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		
			new Thread()
			{
				//获取播放视频地址
				public void run()
				{
					super.run();
					mLiveControl.setLiveParams(playURL, mUserName, mPassword);
					// 正在播放则先停止
					if (LiveControl.LIVE_PLAY == mLiveControl.getLiveState())
					{
						mLiveControl.stop();
					}
					//播放
					if (LiveControl.LIVE_INIT == mLiveControl.getLiveState())
					{
						mLiveControl.startLive(mSurfaceView);
					}
				}	
			}.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
			int arg3) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		
	}
	/**
	 * When the surface that playback draws into is destroyed, it ends any recording and then stops
	 * playback.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		//Java和Native代码互调
	     if (null != mLiveControl)
	        {
	            if (mIsRecord)
	            {
	                mLiveControl.stopRecord();
	                mIsRecord = false;
	            }
	            
	            mLiveControl.stop();                  
	        }       
	}
	@Override
	public void onMessageCallback(int arg0) {
		// Forwards the status code to mMessageHandler, so the toasts and view changes run on that
		// handler's thread.
		sendMessageCase(arg0);
	}
	public long getStreamRate()
	{
		return mStreamRate;
	}
	/**
	 * The code travels in arg1, not in what, and MyHandler switches on arg1; nothing is sent if
	 * the handler is null.
	 */
	private void sendMessageCase(int messageID)
	{
		if (null != mMessageHandler)
		{
			Message msg = Message.obtain();
			msg.arg1 = messageID;
			mMessageHandler.sendMessage(msg);			
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_location:
				locate();
				break;
			// Close hides the video panel and stops the stream only when it is currently playing;
			// if the panel is already hidden, nothing happens.
			case R.id.close_tv:
				//关闭
				if(surfaceViewLayout.getVisibility()==View.VISIBLE){
					surfaceViewLayout.setVisibility(View.GONE);
					
					//停止
					if (LiveControl.LIVE_PLAY == mLiveControl
							.getLiveState()) {
						mLiveControl.stop();
					}
					
				}
				break;
			case R.id.title_btn_back:
				this.finish();
				
				break;

			default:
				break;
		}
	}
	/**
	 * Opens RccxBmjkActivity with a slide-right transition.
	 */
	private void exit(){
		Intent intent = new Intent(this,
				RccxBmjkActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK){
		    finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Marker overlay built from SearchActivity.mJSONArray, which keeps a marker index to record
	 * index mapping so a tap can find its record. Tapping a marker highlights it, fetches the
	 * record's attributes, and centers the map on it.
	 */
	static class OverItemT extends ItemizedOverlay<OverlayItem> implements Overlay.Snappable
	{
		private Context mContext;  
		/**
		 * Static default marker; both constructors replace it, and addItem applies it to new
		 * items.
		 */
		private static Drawable mMaker = null;
		private double mLon;
		private double mLat;
		//定义地图覆盖物
		public OverItemT(Drawable marker) 
		{
			super(mMaker = boundCenterBottom(marker));//设置覆盖物图标
		}
		public OverItemT(Drawable marker,Context context) 
		{
			super(mMaker = boundCenterBottom(marker));//设置覆盖物图标
			this.mContext  = context;
			//获取经纬度信息
			if(SearchActivity.mJSONArray != null){
				Log.e("sss", SearchActivity.mJSONArray.length()+"-");
				for(int i=0;i<SearchActivity.mJSONArray.length();i++)
				{
					try {
						String zuobiao = SearchActivity.mJSONArray.getJSONObject(i).optString("XY");
						if(zuobiao != null && !zuobiao.equals("")){
							mLon = Double.valueOf(log(zuobiao));
							mLat = Double.valueOf(lat(zuobiao));
							GeoPoint point = new GeoPoint((int)(mLat*1E6), (int)(mLon*1E6));
							GeoList.add(new OverlayItem(point, " ", " "));
							// Skipped entries leave gaps, so this records the array index. For
							// example, if only entries 0 and 2 have XY, marker 1 maps to record 2.
							RecordIndex.add(i);
							populate();
						}
					} catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// 经度
		private static String log(String xy) {
			int endIndex = xy.indexOf(",");
			return xy.substring(0, endIndex);
		}
		// 纬度
		private static String lat(String xy) {
			int beginIndex = xy.indexOf(",");
			return xy.substring(beginIndex + 1);
		}
		/**
		 * The position in this list is the item index that createItem and onTap use.
		 */
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();//地理标注置
		private List<Integer> RecordIndex = new ArrayList<Integer>();//各标注在结果数组中的位置
		@Override
		protected OverlayItem createItem(int i) 
		{
			return  GeoList.get(i);
		}
		@Override
		public int size() {
			return GeoList.size();
		}
		
		//加标注置
		public  void addItem(OverlayItem item) 
		{
			item.setMarker(mMaker);  
	        GeoList.add(item); 		   
		}
		/**
		 * Index of the marker currently shown with the pressed icon, or -1 when none is.
		 */
		private int lastI = -1;
		//标注置触控事件
		@Override
		protected boolean onTap(int tapIndex) 
		{
			// Restores the normal icon on the previously tapped marker and gives the pressed icon
			// to this one; tapping the same marker again changes nothing.
			if(tapIndex != lastI)
			{
				if(-1 != lastI)
				{
					GeoList.get(lastI).setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_video)));//设置点图标	
				}
				GeoList.get(tapIndex).setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_video_pressed)));//设置点图标
				lastI = tapIndex;
			}
			try {
				//获取这个点的ID
				String RecordID = SearchActivity.mJSONArray.getJSONObject(RecordIndex.get(tapIndex)).optString("ID");
				Log.e("RecordID:",RecordID);
				GetPoiMsg(RecordID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	  		GeoPoint itemPoint = GeoList.get(tapIndex).getPoint();
	  		mMapView.getController().animateTo(itemPoint);
			return super.onTap(tapIndex);
		}
		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {
			return super.onTouchEvent(e, mapView);
		}
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
			return super.onKeyUp(keyCode, event, mapView);
		}
		@Override
		public boolean onTrackballEvent(MotionEvent m, MapView mapView) {
			return super.onTrackballEvent(m, mapView);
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
		 * Public wrapper for the protected populate(); addItem does not call it, so added items
		 * show only after this runs.
		 */
		public void Populate(){
			populate();
		}
		private void GetPoiMsg(String RecordID){
			Log.e("运行","0"+RecordID );
			// The progress dialog shown here is cancelled in onFailure, handleSuccessJsonMessage,
			// and onSuccess.
			AndroidUtil.showProgressDialog(context, "","正在查询，请稍后……");
			RequestParams params = new RequestParams();
			params.put("method", "GetPOI_Attribute_Record");
			params.put("RecordID", RecordID);
			HttpUtil.get(GlobeVriable.URL, params,new JsonHttpResponseHandler() {
						private String name;
						private String address;
						private String ip;
						private String casename1;
						//请求失败
						public void onFailure(Throwable t) {
							Log.e("WangFang", " onFailure" + t.toString());
							AndroidUtil.mProgressDialog.cancel();
							Toast.makeText(context, "由于网络原因加载失败", Toast.LENGTH_SHORT).show();
						}
						//成功获取消息
						protected void handleSuccessJsonMessage(final int what,final Object object) 
						{
							super.handleSuccessJsonMessage(what, object);
							if (AndroidUtil.mProgressDialog != null)
							{
								AndroidUtil.mProgressDialog.cancel();
							}
							// A what of 1 shows a failure toast; the 0 sent from onSuccess shows
							// nothing.
							switch (what) {
							case 1:
								Toast.makeText(context, "获取信息失败！", Toast.LENGTH_LONG).show();
								break;
							}
						}
						
						public void onSuccess(JSONObject response) {
							System.out.println("jArray===" + response);
							try {
								if (AndroidUtil.mProgressDialog != null)
								{
									AndroidUtil.mProgressDialog.cancel();
								}
								// getBoolean throws JSONException when isSuccess is missing, and
								// the catch below swallows it.
								boolean isSuccess = response.getBoolean("isSuccess");
								if (isSuccess) 
								{
									this.sendSuccessMessage(0, "");//设定成功消息
									JSONArray jArray = new JSONObject(response.toString()).optJSONArray("dt");
									//存放数据的键分别为:名称、地址、IP
									name = jArray.getJSONObject(0).optString("Record_Value");
									address = jArray.getJSONObject(2).optString("Record_Value");
									ip = jArray.getJSONObject(4).optString("Record_Value");
									setUrl(ip);
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	//回应的信息
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Switches on arg1 as set by sendMessageCase. Failure codes such as 10001 and 10006
            // hide the progress bar, and 10006 also stops the stream; a successful display also
            // hides it.
            switch (msg.arg1)
            {
                case LiveControl.RTSP_SUCCESS:
                {
                    UtilToast.showToast(RMONActivity.this, "启动取流成功");
                    break;
                }
                case 10001:
                {
                    UtilToast.showToast(RMONActivity.this, "开启播放库失败");
                    if (null != mProgressBar)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                case LiveControl.STOP_SUCCESS:
                {
                    UtilToast.showToast(RMONActivity.this, "停止成功");
                    break;
                }
                case LiveControl.PLAY_DISPLAY_SUCCESS:
                {
                    UtilToast.showToast(RMONActivity.this, "播放成功");
                    if (null != mProgressBar)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                case 10006:
                {
                    UtilToast.showToast(RMONActivity.this, "RTSP链接失败");
                    if (null != mProgressBar)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if (null != mLiveControl)
                    {
                        mLiveControl.stop();
                    }
                    break;
                }
                case 10007:
                {
                    UtilToast.showToast(RMONActivity.this, "获取OSD时间失败");
                    break;
                }
                case 10008:
                {
                    UtilToast.showToast(RMONActivity.this, "SD卡不可用");
                    break;
                }
                case 10009:
                {
                    UtilToast.showToast(RMONActivity.this, "SD卡空间不足");
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Always returns false.
     */
    protected boolean isRouteDisplayed() {
		return false;
	}
}
