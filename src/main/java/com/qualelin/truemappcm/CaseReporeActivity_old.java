/*
 * Runs a case-report form with a department spinner filled from string resources and a radio group
 * that picks action type "1" or "2". Two linked spinners take their entries and ids from the
 * hard-coded parallel tables below. The radio choice decides which table pair feeds dalei_spinner,
 * and each dalei selection rebuilds xiaolei_spinner from the matching row. A map screen started
 * for a result fills lat and lon, and the camera button saves a photo under DCIM. submit checks
 * the text fields, the type and the location, posts everything to GlobeVriable.URL through
 * HttpUtil, and returns to CaseMainActivity once the server reports success.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseReporeActivity_old extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * These request codes let onActivityResult tell the returned screens apart, so each must
	 * differ from the others, including REQUEST_CODE_RECORD_GEOPOINT below.
	 */
	private final static int REQUEST_CODE_TAKE_PHOTO = 100;
	private final static int REQUEST_CODE_RECORD_VIDEO = 102;
	private final static int REQUEST_CODE_RECORD_AUDIO = 101;
	private EditText name_et,tel_et,idno_et;
	/**
	 * Coordinates stay as the strings returned by the map screen; submit refuses to send while
	 * either one is still empty.
	 */
	private String lat="",lon="";	
	private final static int REQUEST_CODE_RECORD_GEOPOINT = 109;
	/**
	 * Set by takePhoto before the camera starts, so the result toast can show where the picture
	 * was written.
	 */
	String mImagePath;
	/**
	 * These defaults match the first radio button, and onCheckedChanged keeps the pair in step
	 * with the checked button; submit sends both and uses the id to choose which tables to index.
	 */
	private String actionTypeName="事件";
	private String actionTypeID="1";
	private Spinner  department_spinner,dalei_spinner,xiaolei_spinner;
	private EditText locate_detail_et,reason_detail_et;
	private ArrayAdapter<String>  daleiAdapter, xiaoleiAdapter;
	/**
	 * Loaded from two resource arrays in initViews; submit reads both at the same spinner
	 * position, so the arrays must have equal length and matching order.
	 */
	private String[] department_names,department_ids;	
	/**
	 * dalei_1 and dalei_id_1 are parallel, so spinner position i maps to the name and id at the
	 * same index; position 0 sends Maintypeid "11".
	 */
	private String[] dalei_1={"市容环境","宣传广告","施工管理","突发事件","街面秩序","扩展事件"};
	private String[] dalei_2={"公用设施","道路交通","市容环境","园林绿化","房屋土地","其他设施","扩展部件","部件更新"};
	private String[] dalei_id_1={"11","12","13","14","15","16"};
	private String[] dalei_id_2={"17","18","19","20","21","22","23","24"};
	/**
	 * Row i holds the xiaolei names shown when dalei position i is chosen under type "1". It must
	 * have the same length as row i of xiaolei_id_1, since submit indexes both with the same pair
	 * of positions.
	 */
	private String[][] xiaolei_1={
			{"公厕环境卫生","车行道破损","人行道破损","盲道破损","路牙石破损","沟槽未修复","积存垃圾渣土","违法搭建","暴露垃圾","道路不洁","水域不洁","绿地脏乱","废弃车辆","废弃家具设备","非装饰性树挂","河堤破损","道路遗撒","建筑物外立面不洁","水域秩序问题","焚烧垃圾树叶","油烟污染","动物尸体清理","擅自饲养家禽家畜","其他市容环境问题"},
			{"擅自搭建气模拱门条幅布幔","擅自设置空漂空幔气球","违法涂写张贴小广告","违法设置店招店牌","占道广告牌","街头散发广告","广告招牌破损","违章户外广告设施","存量大型户外广告","新增违法店招店牌"},
			{"施工扰民","工地扬尘","施工废弃料","施工占道","道路掘路","其它施工管理问题","工地墙体广告"},
			{"路面塌陷","自来水管破裂","燃气管道破裂","下水道堵塞或破损","热力管道破裂","道路积水","架空线缆损坏","群发性事件","其它突发事件","道路积雪积冰"},
			{"无照经营游商","流浪乞讨","占道废品收购","店外经营","机动车乱停放","非机动车乱停放","乱堆物堆料","商业噪音","沿街晾挂","非法出版物销售","空调室外机低挂","其它街面秩序问题","黑车拉客","露天烧烤"},
			{"农贸市场涨市","经营性露天演出","维修清洗污染路面","毁绿、占绿","构筑物遗留障碍","施工无防护","占道促销宣传","户外广告设施","店招店牌","私扯乱搭电线","占用公共自行车停车泊位","加气站","擅自挖掘道路","新增户外广告设施","存量大型户外广告","LDE屏","违章接坡","违法搭建","三轮车违法行驶","承重墙开门开窗","施工车辆带泥行驶","改变房屋使用性能"}
		};
	private String[][] xiaolei_2={
			{"上水井盖","污水井盖","雨水井盖","雨水箅子","电力井盖","路灯井盖","通讯井盖","电视井盖","网络井盖","燃气井盖","消防设施","无主井盖","通讯交接箱","电力设施","立杆","路灯","地灯","景观灯","报刊亭","电话亭","邮筒","信息亭","健身设施","供水器箱","变压器箱","监控电子眼","治安岗亭","热力井盖","公安井盖","自动售货机","中水井盖","公交井盖","输油气井盖","特殊井盖","民用水井","燃气调压站箱","高压线铁塔","售货亭"},
			{"停车场","停车咪表","公交站亭","出租车站牌","过街天桥","地下通道","高架立交桥","跨河桥","交通标志牌","交通信号灯","交通护栏","存车支架","路名牌","交通信号设施","交通岗亭","道路信息显示屏","道路隔音屏"},
			{"垃圾间楼","垃圾箱","广告牌匾","污水口监测站","气象检测站","噪声显示屏","公厕指示牌","环保监测站","灯箱霓虹灯","公共厕所","化粪池"},
			{"行道树","护树设施","花架花钵","绿地","雕塑","街头坐椅","绿地维护设施","喷泉","古树名木","绿地护栏"},
			{"宣传栏","公房地下室","人防工事"},
			{"重大危险源","工地建筑工地","水域附属设施","水域护栏","港监设施","防汛墙"},
			{"通讯基站","电子屏","旅游景点标志示牌","城管监控","公共自行车","其他扩展类","止车杆石","店招店牌"},
			{"部件更新"}
		}
	;
	/**
	 * Example under type "1": dalei position 0 and xiaolei position 0 send Subtypeid "20306"
	 * together with the first name in row 0 of xiaolei_1.
	 */
	private String[][] xiaolei_id_1={			
			{"20306","20212","20213","20214","20215","20216","20228","20229","20230","20231","20232","20233","20234","20235","20236","20238","20239","20240","20241","20242","20243","20244","20245","20246"},
			{"20307","20308","20309","20144","20169","20170","20171","20202","20224","20226"},
			{"20172","20173","20174","20175","20176","20177","20221"},
			{"20178","20179","20180","20181","20182","20183","20184","20185","20186","20255"},
			{"20187","20188","20189","20190","20191","20192","20193","20194","20195","20196","20197","20198","20247","20248"},
			{"20126","20128","20141","20143","20145","20146","20147","20203","20204","20208","20209","20210","20217","20218","20219","20220","20249","20250","20251","20252","20253","20254"}
		};
	/**
	 * There is one row per entry of dalei_2, and the last row has a single entry, so picking the
	 * last dalei item under type "2" leaves one xiaolei choice, which sends Subtypeid "20201".
	 */
	private String[][] xiaolei_id_2={
			{"20300","20301","20302","20303","20304","20305","20123","20124","20125","20127","20129","20130","20131","20132","20133","20134","20135","20136","20137","20138","20139","20140","20142","20148","20149","20199","20200","20256","20257","20258","20259","20260","20261","20262","20263","20264","20265","20266"},
			{"20150","20151","20152","20153","20154","20155","20156","20157","20158","20159","20160","20161","20267","20268","20269","20270","20271"},
			{"20275","20276","20277","20278","20279","20280","20162","20163","20272","20273","20274"},
			{"20281","20282","20283","20284","20285","20286","20287","20288","20164","20165"},
			{"20289","20290","20166"},
			{"20291","20292","20293","20294","20295","20296"},
			{"20297","20298","20299","20205","20206","20207","20211","20227"},
			{"20201"}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_report_old);
		// initViews must run after setContentView because it looks up every view by id.
		initViews();
	}
	public void initViews(){
		((TextView)findViewById(R.id.titlemsg)).setText("案件上报");
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.submit_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
		findViewById(R.id.locate_bt).setOnClickListener(this);
		findViewById(R.id.update_bt).setOnClickListener(this);

		RadioGroup actionType_rg=(RadioGroup)findViewById(R.id.actionType_rg);
		actionType_rg.setOnCheckedChangeListener(this);
		// The names feed the spinner, while the ids are read only at submit time, using the same
		// position.
		department_names=CaseReporeActivity_old.this.getResources().getStringArray(R.array.report_department);
		department_ids=CaseReporeActivity_old.this.getResources().getStringArray(R.array.report_department_id);
		department_spinner=(Spinner) findViewById(R.id.department_spinner);
		ArrayAdapter<String> departmentAdapter=new ArrayAdapter<String>(this,
				 android.R.layout.simple_spinner_item,department_names); 
		department_spinner.setAdapter(departmentAdapter);
		dalei_spinner=(Spinner) findViewById(R.id.dalei_spinner);
		xiaolei_spinner=(Spinner) findViewById(R.id.xiaolei_spinner);
		// The dalei list follows whichever button the layout checks at start; any state other than
		// the first button gets the type "2" list.
		if(actionType_rg.getCheckedRadioButtonId()==R.id.actionType1_rb){
			daleiAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dalei_1);
			dalei_spinner.setAdapter(daleiAdapter);
			// Registering this activity as listener lets onItemSelected fill xiaolei_spinner from
			// the row matching the chosen dalei position.
			dalei_spinner.setOnItemSelectedListener(this);
		}else{
			daleiAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dalei_2);
			dalei_spinner.setAdapter(daleiAdapter);
			dalei_spinner.setOnItemSelectedListener(this);
		}
		locate_detail_et=(EditText) findViewById(R.id.locate_detail_et);
		reason_detail_et=(EditText) findViewById(R.id.reason_detail_et);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Swapping daleiAdapter replaces the dalei list, and the re-registered listener rebuilds
		// the xiaolei list from the tables of the newly chosen type.
		switch (checkedId) {
		case R.id.actionType1_rb:
			actionTypeID="1";
			actionTypeName="事件";
			daleiAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dalei_1);
			dalei_spinner.setAdapter(daleiAdapter);
			dalei_spinner.setOnItemSelectedListener(this);
			break;
		case R.id.actionType2_rb:
			actionTypeID="2";
			actionTypeName="部件";
			daleiAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dalei_2);
			dalei_spinner.setAdapter(daleiAdapter);
			dalei_spinner.setOnItemSelectedListener(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Cancel, the title back button and the hardware back key all go through exit; locate
		// waits for the map screen's answer under REQUEST_CODE_RECORD_GEOPOINT.
		switch (v.getId()) {
		case R.id.update_bt:
			takePhoto();
			break;
		case R.id.submit_bt:
			submit();
			break;
		case R.id.cancel_bt:
			exit();
			break;
		case R.id.locate_bt:
			Intent intent=new Intent(this,CaseMapActivity.class);
			startActivityForResult(intent, REQUEST_CODE_RECORD_GEOPOINT);
			break;
		case R.id.title_btn_back:
			exit();
			break;
		default:
			break;
		}
	}
	
	private void takePhoto() {
		// The photo goes to the public DCIM folder; when that lookup returns null, a toast asks
		// for a storage card and no camera is started.
		File pictureDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (pictureDir != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMmddHHmmss");
			String imageName = sdf.format(new Date()) + ".jpg";
			mImagePath = pictureDir.getAbsolutePath() + "/" + imageName;
			Uri uri = Uri.fromFile(new File(mImagePath));
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Passing the file Uri as EXTRA_OUTPUT asks the camera app to write the full image to
			// mImagePath instead of returning it in the result.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(captureIntent,
					REQUEST_CODE_TAKE_PHOTO);
		} else {
			Toast.makeText(getApplicationContext(), R.string.insert_sdcard,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO:
			// Only a successful capture is reported; a cancelled camera leaves mImagePath set but
			// shows nothing.
			if (resultCode == RESULT_OK) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.take_photo_completely, mImagePath),
						Toast.LENGTH_LONG).show();
			}
			break;
		case REQUEST_CODE_RECORD_AUDIO:
			if (resultCode == RESULT_OK && data != null) {
				// The returned content Uri is queried and its DATA column read to get the file
				// path shown in the toast; an empty cursor shows the failure message instead.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor.moveToFirst()) {
					String savePath = cursor.getString(cursor.getColumnIndex(
							MediaStore.Audio.AudioColumns.DATA));
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.record_audio_completely,
									savePath), Toast.LENGTH_LONG).show();
					cursor.close();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.record_audio_failed, Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case REQUEST_CODE_RECORD_VIDEO:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor.moveToFirst()) {
					String savePath = cursor.getString(cursor.getColumnIndex(
							MediaStore.Video.VideoColumns.DATA));
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.record_video_completely,
									savePath), Toast.LENGTH_LONG).show();
					cursor.close();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.record_video_failed, Toast.LENGTH_LONG)
							.show();
				}
							}
			break;
		case REQUEST_CODE_RECORD_GEOPOINT:
			// the map screen returns no data when it is left without choosing a point
			if (data!=null && lat!=null && lon!=null){
			// Each coordinate arrives as a String extra named "lat" or "lon" and replaces the
			// empty default that submit checks.
			lat = data.getExtras().getString("lat");
			lon = data.getExtras().getString("lon");
			}else{
				Toast.makeText(this, "请选择事发地点！", Toast.LENGTH_SHORT).show();
			}
			// The pair is logged whether or not a point was chosen, so a cancelled pick logs the
			// previous values.
			Log.e("map_location", lat+":"+lon);
			break;
		default:
			break;
		}
	}
	
	private void submit(){
		// Checks run in order: location text, reason, type, then coordinates. The first failure
		// shows its toast and returns before the progress dialog opens, so no request is sent.
		String locate_detail=locate_detail_et.getEditableText().toString();
		if (locate_detail ==null || "".equals(locate_detail)){
			AndroidUtil.Toast(this, "位置描述不可为空");
			return;
		}
		String reason_detail=reason_detail_et.getEditableText().toString();
		if (reason_detail ==null || "".equals(reason_detail)){
			AndroidUtil.Toast(this, "原因不可为空");
			return;
		}
		if (("".equals(actionTypeName))||("".equals(actionTypeID))){
			AndroidUtil.Toast(this, "请选择事件类型");
			return;
		}
		if (("".equals(lon))||("".equals(lat))){
			AndroidUtil.Toast(this, "请选择位置");
			return;
		}
		// The dialog stays open until one of the handler callbacks below dismisses it.
		AndroidUtil.showProgressDialog(this, "", "提交中,请稍候");
		RequestParams params=new RequestParams();
		params.put("method", "CasesReported");
		// Credentials from GlobeVriable go with every report, alongside the method name
		// "CasesReported".
		params.put("user", GlobeVriable.USER);
		params.put("pwd", GlobeVriable.PWD);
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("EventTypeId",actionTypeID);
		params.put("EventTypeName",actionTypeName);
		// The action type id picks which table pair is indexed, and both spinners' current
		// positions serve as the indices, so they must point into the tables that built the lists
		// now shown.
		if("1".equals(actionTypeID)){
			params.put("Maintypeid",dalei_id_1[dalei_spinner.getSelectedItemPosition()]);
			params.put("Maintypename",dalei_1[dalei_spinner.getSelectedItemPosition()]);
			params.put("Subtypeid",xiaolei_id_1[dalei_spinner.getSelectedItemPosition()][xiaolei_spinner.getSelectedItemPosition()]);
			params.put("Subtypename",xiaolei_1[dalei_spinner.getSelectedItemPosition()][xiaolei_spinner.getSelectedItemPosition()]);
		}else{
			params.put("Maintypeid",dalei_id_2[dalei_spinner.getSelectedItemPosition()]);
			params.put("Maintypename",dalei_2[dalei_spinner.getSelectedItemPosition()]);
			params.put("Subtypeid",xiaolei_id_2[dalei_spinner.getSelectedItemPosition()][xiaolei_spinner.getSelectedItemPosition()]);
			params.put("Subtypename",xiaolei_2[dalei_spinner.getSelectedItemPosition()][xiaolei_spinner.getSelectedItemPosition()]);
		}
		// Department code and name come from the parallel resource arrays at the same position.
		params.put("DeptCode",department_ids[department_spinner.getSelectedItemPosition()]);
		params.put("DeptName",department_names[department_spinner.getSelectedItemPosition()]);
		params.put("Evtaddress",locate_detail);
		params.put("Evtdescribe",reason_detail);
		HttpUtil.post(GlobeVriable.URL, params, new JsonHttpResponseHandler() {

			// hands the server's verdict on to handleSuccessJsonMessage as code 1 or 2
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// A missing or non-boolean "isSuccess" key throws JSONException, which is only
					// printed, so neither code 1 nor code 2 is sent.
					boolean isSuccess=jsonObject.getBoolean("isSuccess");
					if(isSuccess){
						sendSuccessMessage(1,  "succuessed");
					}else{
						sendSuccessMessage(2,  "failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				// Network or HTTP failures close the dialog and show the same failure string used
				// for a rejected report.
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			protected void handleSuccessJsonMessage(int what, Object response) {
				super.handleSuccessJsonMessage(what, response);
				AndroidUtil.dismissProgressDialog();
				switch (what) {
				case 1:
					AndroidUtil.Toast(CaseReporeActivity_old.this, "提交成功");
					// On success the form is left for CaseMainActivity with the same slide
					// animation as exit, and this activity is finished.
					Intent intent = new Intent(CaseReporeActivity_old.this,CaseMainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					CaseReporeActivity_old.this.finish();
					break;
				case 2:
					// A rejected report keeps the form open with its entries, so the user can
					// correct them and resend.
					Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// Only dalei_spinner is handled here; position picks the row of xiaolei_1 or xiaolei_2
		// according to the current action type, and a new adapter replaces the old xiaolei list.
		case R.id.dalei_spinner:
			if("1".equals(actionTypeID)){
				xiaoleiAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, xiaolei_1[position]);
				xiaolei_spinner.setAdapter(xiaoleiAdapter);
				xiaoleiAdapter.notifyDataSetChanged();
			}else{
				xiaoleiAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, xiaolei_2[position]);
				xiaolei_spinner.setAdapter(xiaoleiAdapter);
				xiaoleiAdapter.notifyDataSetChanged();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public void exit() {
		// Leaving opens CaseMainActivity with a right-slide transition and then finishes this
		// screen, so the form's entries are discarded.
		startActivity(new Intent(this,CaseMainActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exit like the cancel button, and the event is then still
		// passed to the default handler, as are all other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
