/*
 * Lets the user inspect a case. It shows the case's address, description, state and handling note
 * from the "detail" extra, collects two pictures and an optional inspection note, and submits them
 * to the server. Each picture is picked through OpenMediaActivity; onActivityResult shows it, and
 * lessenUriImage downsamples it, writes a compressed PNG to external storage and stores it in
 * upLoadFile, then upLoadFile2. The radio group sets inspectNo, which decides whether the note row
 * shows and whether a note is required. submit validates the input, sends method IsReworkOrClosed,
 * and on success returns the list position and chosen state to the caller with result code 1000.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseFeedbackActivity extends Activity implements View.OnClickListener {
	private TextView caseadvice_tv,locate_detail_tv,reason_detail_tv,casestate_tv;
	private EditText caseinspect_et;
	private Button mButtonPic;
	private ImageView imageView1,imageView2,imageView3;
	/**
	 * Filled in pick order by lessenUriImage; submit requires both to be non-empty files.
	 */
	private File upLoadFile, upLoadFile2;
	private String caseinspect,caseId;

	/**
	 * The state sent to the server. It starts as "5", the value radio0 sets; radio1 sets "6",
	 * which also makes the inspection note required.
	 */
	String inspectNo = "5";
    /**
     * Row index from the caller's "position" extra, or -1 if absent; returned unchanged on a
     * successful submit.
     */
    private int position;
	private TableRow caseinspect_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_feedback);
		initViews();
	}

	public void initViews() {
		((TextView) findViewById(R.id.titlemsg)).setText("案件核查");
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.submit_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
		caseinspect_ly = (TableRow) findViewById(R.id.caseinspect_ly);
		mButtonPic = (Button) findViewById(R.id.update_bt);
		mButtonPic.setOnClickListener(this);
		
		
		locate_detail_tv = (TextView) findViewById(R.id.locate_detail_tv);
		reason_detail_tv = (TextView) findViewById(R.id.reason_detail_tv);
		casestate_tv = (TextView) findViewById(R.id.casestate_tv);
		caseadvice_tv = (TextView) findViewById(R.id.caseadvice_tv);
		
		imageView1 = (ImageView) findViewById(R.id.upload_iv_1);
		imageView2 = (ImageView) findViewById(R.id.upload_iv_2);
		
		
		caseinspect_et = (EditText) findViewById(R.id.caseinspect_et);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener()  { 
            
            // Choosing radio1 shows the note row, and submit then rejects an empty note; radio0
            // hides the row, and the note is not sent.
            public  void  onCheckedChanged(RadioGroup group, int checkedId)  { 
                    switch (checkedId)  { 
                    case  R.id.radio0: 
                        inspectNo = "5";
                        caseinspect_ly.setVisibility(View.GONE);
                            break ; 
                    case  R.id.radio1: 
                        inspectNo = "6";
                        caseinspect_ly.setVisibility(View.VISIBLE);
                            break ; 
                    } 
            } 
      }); 
		
		
		Intent intent = getIntent();
		String jsonString = intent.getStringExtra("detail");
		position =  intent.getIntExtra("position", -1);
		resolveJson(jsonString);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the picture pick started from update_bt; the chosen path comes back in
		// the "filepath" extra.
		if(requestCode == 2){
			if(resultCode == RESULT_OK && null != data){
				Bitmap bitmap;
				// This null check runs before lessenUriImage assigns upLoadFile. So the first pick
				// lands in imageView1, and every later pick replaces imageView2 and upLoadFile2.
				if(null != upLoadFile){
					String urlpath = data.getStringExtra("filepath");
					bitmap = lessenUriImage(urlpath);
					imageView2.setImageBitmap(bitmap);
				}else{
					String urlpath = data.getStringExtra("filepath");
					bitmap = lessenUriImage(urlpath);
					imageView1.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	/**
	 * Decodes the picture downscaled so its height is near 300 pixels and saves a PNG copy under
	 * qualelin on external storage with a random UUID name. It records that file as the next
	 * upload and returns the decoded bitmap.
	 */
	public Bitmap lessenUriImage(String urlpath) {  
        Bitmap bit = null;
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(urlpath, options);  
        options.inJustDecodeBounds = false;  
        int height = options.outHeight;  
        // For example, height 1200 gives 4.0 and inSampleSize 4. Height 250 gives 0.83, which
        // truncates to 0, so it is raised to 1 and the image decodes at full size.
        float sz = height / 300.0F;  
        int be = (int) sz;  
        if (be <= 0) {  
            be = 1;  
        }  
        options.inSampleSize = be;  
        bit = BitmapFactory.decodeFile(urlpath, options);
        File f = new File(Environment.getExternalStorageDirectory().getPath()+"/qualelin/"+UUID.randomUUID().toString()+"-compress.png");
        f.getParentFile().mkdirs(); //目录不存在时先建目录，否则写不出压缩图
        try {
			FileOutputStream fileOutputStream = new FileOutputStream(f);
			// PNG is lossless and ignores the quality value 10; the size saving comes from the
			// downsampling.
			if(bit.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream)){
				fileOutputStream.flush();  
				fileOutputStream.close();  
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Uses the same test as onActivityResult, so each image view stays paired with its upload
		// file.
		if(null != upLoadFile){
			upLoadFile2 = f;
		}else{
			upLoadFile = f;
		}
        return bit;  
   }
	
	/**
	 * Keeps CaseID in caseId for submit. A parse failure is only printed, which leaves caseId null
	 * and the fields empty.
	 */
	private void resolveJson(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			caseId = jsonObject.getString("CaseID");
			String locate_detail = jsonObject.getString("Evtaddress");
			String reason_detail = jsonObject.getString("Evtdescribe");
			int casestate = jsonObject.getInt("STATE");
			String caseadvice = jsonObject.getString("blyj");
			
			locate_detail_tv.setText(locate_detail);
			reason_detail_tv.setText(reason_detail);
			// STATE indexes AndroidUtil.stateRes, so it must be within that array's range.
			casestate_tv.setText(AndroidUtil.stateRes[casestate]);
			caseadvice_tv.setText(caseadvice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			exit();
			break;
		case R.id.cancel_bt:
			exit();
			break;
		case R.id.submit_bt:
			submit();
			break;
		case R.id.update_bt:
			startActivityForResult(new Intent(this, OpenMediaActivity.class), 2);
			break;
		default:
			break;
		}
	}
	
	private void submit(){
		// Checks run in order: first picture, second picture, then the note only when inspectNo is
		// "6". Each failure shows a toast and sends nothing.
		caseinspect = caseinspect_et.getEditableText().toString();
		if(null == upLoadFile || upLoadFile.length() <= 0){
			AndroidUtil.Toast(this, "请选择图片");
			return;
		}
		
		if(null == upLoadFile2 || upLoadFile2.length() <= 0){
			AndroidUtil.Toast(this, "请选择第二张图片");
			return;
		}
		
		if("6".equals(inspectNo) && (null == caseinspect || "".equals(caseinspect))){
			AndroidUtil.Toast(this, "核查意见不可为空");
			return;
		}
		AndroidUtil.showProgressDialog(this, "", "提交数据中.请稍候...");
        RequestParams params = new RequestParams();
        params.put("method", "IsReworkOrClosed");
		params.put("strCaseID", caseId);
		// The note is sent only with state "6"; with "5" it is dropped even if the user typed one.
		if ("6".equals(inspectNo)) {
			params.put("strFeedbackInfo", caseinspect);
		}
		params.put("State", inspectNo);
		Log.e("sss",inspectNo);
		try {
			// Attaching a file can throw FileNotFoundException; it is printed and the request is
			// still sent.
			params.put("eventpic", upLoadFile);
			params.put("eventpic2", upLoadFile2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler(){
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				AndroidUtil.dismissProgressDialog();
				Toast.makeText(CaseFeedbackActivity.this.getApplicationContext(),"网速不给力哦，请稍后再试！",Toast.LENGTH_LONG).show();
			}
			@Override
			protected void handleSuccessJsonMessage(int what, Object obj) {
				super.handleSuccessJsonMessage(what, obj);
				AndroidUtil.dismissProgressDialog();
				switch(what){
				case 1:
					AndroidUtil.Toast(CaseFeedbackActivity.this, "提交成功");
					Intent intent = new Intent(CaseFeedbackActivity.this, CaseListActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("state", inspectNo);
					// Result code 1000 with position and state lets the caller update that row;
					// the animation override then comes before finish, as in exit().
					setResult(1000, intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					finish();
					break;
				case 2:
					Toast.makeText(CaseFeedbackActivity.this.getApplicationContext(),"提交失败,请重新提交",Toast.LENGTH_LONG).show();
					break;
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					boolean isSuccess = response.getBoolean("isSuccess");
					// optInt yields 0 when info is missing, which counts as a failure below. On an
					// unsuccessful reply, any info other than 0 or 1 sends no message, so neither
					// branch of handleSuccessJsonMessage runs.
					int info = response.optInt("info");
					if(isSuccess){
						sendSuccessMessage(1, "succuessed");
					}else if (info == 0 || info == 1) { 
						sendSuccessMessage(2, "failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without isSuccess is treated as a failed submit.
					sendSuccessMessage(2, "failed");
				}
			}
			
		});
	}
	
	public void exit() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exit() runs first, and the key is then still passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
