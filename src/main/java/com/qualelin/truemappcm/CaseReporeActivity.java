/*
 * Builds a case-report form: a map screen supplies coordinates and an address, a picker screen
 * (request code 1) or the camera result path supplies photos, and submit sends the description,
 * location and two image files to GlobeVriable.URL. Each returned image is shrunk and rewritten to
 * a new file, and the fields upLoadFile and upLoadFile2 carry those files from onActivityResult to
 * submit. The camera path samples the photo down, rotates it by its EXIF orientation and
 * re-encodes it as JPEG until it fits within about 500 KB. Cancel, the title back button and the
 * Back key all return to CaseMainActivity.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.Jsonservices.HttpUtil;
import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseReporeActivity extends Activity implements View.OnClickListener {

	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private TextView lonlatTextView;
	private EditText locate_detail_et;
	private EditText reason_detail_et;
	/**
	 * Both start empty, so submit refuses to send until the map screen has returned coordinates;
	 * onActivityResult keeps the previous value when a key is missing.
	 */
	private String lat="";//纬度
	private String lon="";//经度
	
	 /**
	  * First image file, which submit requires to exist and be non-empty; the camera path points
	  * it at the small-image path before compressImage writes into it.
	  */
	 File upLoadFile;
	 /**
	  * Second image file, set by lessenUriImage only once upLoadFile is already set, so any later
	  * pick replaces this one rather than the first.
	  */
	 File upLoadFile2;
	 /**
	  * Filled with both image files in submit just before the request is built.
	  */
	 File[] uploadFiles = new File[2];
	 
	List<File> filelist = new ArrayList<File>();
	final private  static int REQUEST_CODE_TAKE_PHOTO = 100; // 拍照
	final private  static int REQUEST_CODE_RECORD_GEOPOINT = 109; // 录入位置

	/**
	 * mImagePath is the full-size camera output and mImagePath_small the target of its compressed
	 * copy; takePhoto sets both from one timestamp.
	 */
	String mImagePath,mImagePath2; 
	String mImagePath_small;
	String mImagePath_small_s;
	String filePath;
	Bitmap object;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_report);
		initViews();
	}
	/**
	 * 控件初始化
	 */
	public void initViews() {
		((TextView) findViewById(R.id.titlemsg)).setText("我要报案");
		findViewById(R.id.title_btn_back).setOnClickListener(this); // 返回按钮
		findViewById(R.id.submit_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
		findViewById(R.id.locate_bt).setOnClickListener(this);
		findViewById(R.id.update_bt).setOnClickListener(this);
		locate_detail_et=(EditText) findViewById(R.id.locate_detail_et);
		reason_detail_et=(EditText) findViewById(R.id.reason_detail_et);
		imageView1 = (ImageView) findViewById(R.id.upload_iv_1);
		imageView2 = (ImageView) findViewById(R.id.upload_iv_2);
		lonlatTextView=(TextView) findViewById(R.id.locate_lonlat);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_bt:
			// Request code 1 is matched as a literal in onActivityResult, which reads the chosen
			// file path from the "filepath" extra.
			startActivityForResult(new Intent(this,OpenMediaActivity.class),1);
			break; 
		case R.id.submit_bt:           //提交
			submit();
		break;
		case R.id.cancel_bt:           //取消，取消成功之后会跳转到首页
			exit();  
			break;
		case R.id.locate_bt:            //定位
			// The map screen is expected to return lat, lon and address extras, read under
			// REQUEST_CODE_RECORD_GEOPOINT.
			Intent intent= new Intent (this,CaseMapActivity.class);
			startActivityForResult(intent,REQUEST_CODE_RECORD_GEOPOINT); //跳转到地图
			break;

		case R.id.title_btn_back:
			exit();
			break;

		default:
			break;
		}

	}
	/**
	 * Names three DCIM files from the current second as yyyyMMddHHmmss.jpg, with "s" and "ss"
	 * suffixes for the smaller copies. Passing the full-size file's Uri as EXTRA_OUTPUT makes the
	 * camera write its image to mImagePath; the intent is pinned to the com.android.camera package
	 * only when that package has a launch intent.
	 */
	private void takePhoto() {
		File dir = null;
		dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// A null DCIM directory shows the insert_sdcard message instead of starting the camera.
		if (dir != null) { 
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			String fName=f.format(new Date())+".jpg";
			String fName2=f.format(new Date())+"s"+".jpg";
			String fName3=f.format(new Date())+"ss"+".jpg";
			mImagePath = dir.getAbsolutePath() + "/" + fName;
			mImagePath_small = dir.getAbsolutePath() + "/" + fName2;
			mImagePath_small_s=dir.getAbsolutePath()+"/"+fName3;
			Uri uri = Uri.fromFile(new File(mImagePath));

			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			Intent intent_camera = getPackageManager()
					.getLaunchIntentForPackage("com.android.camera");
			if (intent_camera != null) {
				intent.setPackage("com.android.camera");
			}
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);

			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} else
			Toast.makeText(getApplicationContext(), R.string.insert_sdcard, Toast.LENGTH_SHORT)
					.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The picked image goes to imageView2 when upLoadFile already holds a file, otherwise to
		// imageView1; lessenUriImage then fills the matching file slot with the same test, so the
		// view is chosen before that slot changes.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if(data!=null){
					if(upLoadFile!=null){
						String picPath2=data.getStringExtra("filepath");
						imageView2.setImageBitmap(lessenUriImage(picPath2));
					}else{
				String picPath=data.getStringExtra("filepath");
				imageView1.setImageBitmap(lessenUriImage(picPath));}
				}
			}
			break;
		case REQUEST_CODE_TAKE_PHOTO:// 拍照返回
			if (resultCode == Activity.RESULT_OK) {
				if (mImagePath != null && !"".equals(mImagePath)) {
					Toast.makeText(getApplicationContext(), "选择图片成功",
							Toast.LENGTH_LONG).show();
					
					if(mImagePath!=null && !"".equals(mImagePath)){
						
						File f=new File(mImagePath);
						 // upLoadFile must point at the small path before getimage runs, because
						 // compressImage writes its final JPEG into upLoadFile.
						 upLoadFile=new File(mImagePath_small);
						 Log.e("sss", "file_size---"+f.length()/1024/1024);
						 getimage(mImagePath);
						
					}
				} else {
					Toast.makeText(getApplicationContext(), "选择图片失败",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case REQUEST_CODE_RECORD_GEOPOINT:
			// Extras are copied only for keys present; since lat and lon start as empty strings,
			// the null test below passes even when no coordinates came back, and the label then
			// shows just ",".
			if(data!=null){
				if(data.getExtras().containsKey("lat")) {
					lat=data.getExtras().getString("lat");
				}
				if(data.getExtras().containsKey("lon")) {
				lon=data.getExtras().getString("lon");
				
				}
				if(data.getExtras().containsKey("address")){
					locate_detail_et.setText(data.getExtras().getString("address"));
				}
				if(lat!=null&&lon!=null){
				lonlatTextView.setText(lon+","+lat);
				Toast.makeText(getApplicationContext(),
						"选择位置成功", Toast.LENGTH_LONG).show();
				
				}else{
					Toast.makeText(this,"请选择事发地点！",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this,"请选择事发地点！",Toast.LENGTH_SHORT).show();
			}
			Log.e("map_location", lat+":"+lon);
			break;
		default:
			break;
		}

	}
	/**
	 * A bounds-only decode gives the height, and the sample size is that height divided by 300: a
	 * 3000-pixel-tall image gives 10, a 200-pixel one gives 0, raised to 1. The decoded bitmap is
	 * written as PNG to a new UUID-named file under qualelin on external storage, and that file
	 * becomes upLoadFile, or upLoadFile2 when upLoadFile is already set.
	 */
	public Bitmap lessenUriImage(String path) {  
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 此时返回bm为空
		options.inJustDecodeBounds = false;
		int be =(int)( options.outHeight / (float) 300 );
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options); 
		
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/qualelin/"+UUID.randomUUID().toString()+"-compress.png");
		// The parent directory is created so FileOutputStream can open the new file.
		if (!file.exists()) { 
            File vDirPath = file.getParentFile(); 
            vDirPath.mkdirs(); 
        } 
		try { 
            FileOutputStream out; 
            out = new FileOutputStream(file); 
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 10, out)) { 
                out.flush(); 
                out.close(); 
            } 
        } catch (FileNotFoundException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
		
		// 第一张图片存入upLoadFile，之后的存入upLoadFile2
		if(upLoadFile!=null){
			upLoadFile2=file;
		}else{
			upLoadFile=file;
		}
		return bitmap;
	}
    /** 
     * 把图片以JPEG质量压缩后写入文件 
     * @param bmp 
     * @param file 
     */  
    public static void compressBmpToFile(Bitmap bmp, File file){  
          
    	if(file.exists()){
    		
    		file.exists();
    	}
    	
       
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        int options=20;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);  
        try {  
            FileOutputStream fos = new FileOutputStream(file);  
            fos.write(baos.toByteArray());  
            fos.flush();  
            fos.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }  
    /**
     * Reads bounds first, then picks an integer sample size against a 480 by 800 box: a portrait
     * image wider than 480 is divided by width, a landscape image taller than 800 by height. For
     * example 3000x4000 gives 3000/480 = 6, 4000x3000 gives 3000/800 = 3, and a square image keeps
     * 1. The decoded bitmap is rotated by its EXIF angle and passed to compressImage.
     */
    private void getimage(String srcPath) {  
        BitmapFactory.Options newOpts = new BitmapFactory.Options();  
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
        newOpts.inJustDecodeBounds = true;  
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空  
          
        int w = newOpts.outWidth;   
        int h = newOpts.outHeight;  
        Log.e("sss","outWidth---+"+w+"-----outHeight"+h);
        float hh = 800f;//这里设置高度为800f  
        float ww = 480f;//这里设置宽度为480f  
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
        int be = 1;//be=1表示不缩放  
        if (w < h && w > ww) {//如果宽度大的话根据宽度固定大小缩放  
        	Log.e("sss","aaa");

            be = (int) (newOpts.outWidth / ww);  
        } else if (w > h && h > hh) {//如果高度高的话根据高度固定大小缩放  
        	Log.e("sss","bbb");

            be = (int) (newOpts.outHeight / hh);  
        }
        if (be <= 0)  
            be = 1;  
        newOpts.inSampleSize = be;//设置缩放比例  
        Log.e("sss","be---"+be);
          
          
        newOpts.inJustDecodeBounds = false;  
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  
        Log.e("sss","bitmap"+bitmap.getByteCount()/1024/1024);
        // The angle is read from mImagePath, the camera's full-size file, which is also the
        // srcPath passed from onActivityResult.
        int degree = readPictureDegree(mImagePath);  
        
        if (degree != 0) {  
            bitmap = rotateBitmap(bitmap, degree);  
  
        }  
  
        compressImage(bitmap);//压缩好比例大小后再进行质量压缩  
    }  
      
    /**
     * Starts at JPEG quality 90 and lowers it by 10 while the encoded size exceeds 500 whole
     * kilobytes: 900 KB at 90, then 600 KB at 80, then 450 KB at 70 stops at 70. The final bytes
     * overwrite upLoadFile, so that field must be set first.
     */
    private  void compressImage(Bitmap image) {  
          
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
       image.compress(Bitmap.CompressFormat.JPEG, 90, baos);//质量压缩方法，这里90表示压缩质量，把压缩后的数据存放到baos中  
        int options = 90;  
        Log.e("sss","aaaa----"+baos.toByteArray().length);
        while ( baos.toByteArray().length / 1024>500) {      //循环判断如果压缩后图片是否大于500kb,大于继续压缩         
        	Log.e("sss","bbbb----"+baos.toByteArray().length);

            options -= 10;//每次都减少10  
            baos.reset();//重置baos即清空baos  
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
              
        }  
        FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(upLoadFile);
			fileOutputStream.write(baos.toByteArray());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}  
    }  
    /**
     * Only the three rotation tags map to 90, 180 or 270; normal, flipped or missing orientation
     * and any read error give 0, which getimage treats as no rotation.
     */
    public int readPictureDegree(String path) {  
        int degree  = 0;  
        try {  
                ExifInterface exifInterface = new ExifInterface(path);  
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
                Log.e("sss","orientation-----"+orientation);
                switch (orientation) {  
                case ExifInterface.ORIENTATION_ROTATE_90:  
                        degree = 90;  
                        break;  
                case ExifInterface.ORIENTATION_ROTATE_180:  
                        degree = 180;  
                        break;  
                case ExifInterface.ORIENTATION_ROTATE_270:  
                        degree = 270;  
                        break;  
                }  
        } catch (IOException e) {  
                e.printStackTrace();  
        }  
        return degree;  
} 
/**
 * Applies the rotation through a matrix in createBitmap with filtering; a null input returns null,
 * and on OutOfMemoryError the input is returned unrotated.
 */
public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
    if (bitmap == null)
        return null;
    Bitmap bMapRotate = null;
    Matrix matrix = new Matrix();
    matrix.reset();
    matrix.postRotate(degrees);
    try{
    	bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);

	  }
	  catch(OutOfMemoryError ex){
	      //继续使用原来的 bitmap
	      bMapRotate=bitmap;
	    }
    return bMapRotate;
}
/**
 * Writes bmp as JPEG at quality 100 to filename and returns the result of compress; a null bitmap
 * returns false before any file is opened.
 */
public  boolean saveBitmap2file(Bitmap bmp, String filename) {
    if (bmp == null)
        return false;
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    int quality = 100;
    OutputStream stream = null;
    try {
        stream = new FileOutputStream(filename);
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    }
    return bmp.compress(format, quality, stream);
}
	/*
	 * 将表单提交至服务器
	 * */
	private void submit(){
		// Checks run in order description, map coordinates, address, first image, second image,
		// and only the first failing one is toasted, so an empty description is reported even when
		// no image is chosen.
		String reason_detail=reason_detail_et.getEditableText().toString();

		if(reason_detail!=null&&!"".equals(reason_detail)){

			if(lon!=null&&lat!=null&&!"".equals(lon)&&!"".equals(lat)){
				String locate_detail=locate_detail_et.getEditableText().toString();
		if(locate_detail!=null&&!"".equals(locate_detail)){
			// Both files need non-zero length; File.length() returns 0 for a file that does not
			// exist, so a missing file fails here too.
			if(upLoadFile!=null&&upLoadFile.length()>0){
				if(upLoadFile2!=null&&upLoadFile2.length()>0){
				
				//参数
		AndroidUtil.showProgressDialog(this, "", "提交中,请稍候");
		
		RequestParams params=new RequestParams();
		
		params.put("method", "CasesReported");
		params.put("user",GlobeVriable.USER );
		params.put("pwd", GlobeVriable.PWD);
		params.put("lon", lon);
		params.put("lat",lat );
		params.put("Evtaddress", locate_detail);
		params.put("Evtdescribe", reason_detail);
		uploadFiles[0] = upLoadFile;
		uploadFiles[1]=upLoadFile2;
		
		try {
			params.put("eventpic", upLoadFile);
			params.put("eventpic2", upLoadFile2);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// onSuccess turns isSuccess and info into code 1 or 2 via sendSuccessMessage, the same
		// codes handleSuccessJsonMessage switches on below; with isSuccess false and info other
		// than 0 or 1, no code is sent.
		HttpUtil.get(GlobeVriable.URL, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject jsonObject) {
				try {
					boolean isSuccess=jsonObject.getBoolean("isSuccess");
					int info=jsonObject.getInt("info");
					Log.e("sss", "isSuccess" + isSuccess);
					if(isSuccess){
						sendSuccessMessage(1, "succuessed");
					}
					else{
						if(info==0||info==1){
						sendSuccessMessage(2, "failed");
					}
				}
				} catch (JSONException e) {
				e.printStackTrace();
			}
 
				}
				@Override
				protected void handleFailureMessage(Throwable arg0, String arg1) {
					super.handleFailureMessage(arg0, arg1);
					AndroidUtil.dismissProgressDialog();
					Toast.makeText(getApplicationContext(), "网速不给力哦，请稍后再试！", Toast.LENGTH_LONG).show();
				}
				@Override
				protected void handleSuccessJsonMessage(int what, Object arg1) {
				super.handleSuccessJsonMessage(what, arg1);
				switch (what) {
				// On success the form is replaced by CaseMainActivity and finished.
				case 1:
					//提交成功
					AndroidUtil.dismissProgressDialog();
					AndroidUtil.Toast(CaseReporeActivity.this, "提交成功");
					Intent intent=new Intent(CaseReporeActivity.this,CaseMainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					CaseReporeActivity.this.finish();
					break;
				case 2:
					//提交失败
					AndroidUtil.dismissProgressDialog();
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				}
		});
				}
				else{
					AndroidUtil.Toast(this, "请选择第二张图片");
				}
			}
			else {
				AndroidUtil.Toast(this, "请选择图片");
			}
			}else{
				AndroidUtil.Toast(this, "请输入位置描述");
			}
			}else{
				AndroidUtil.Toast(this,"请在地图上定位");
			}
	}else {
		AndroidUtil.Toast(this, "请输入问题描述");
	}
		
	}
	
	/**
	 * Starts CaseMainActivity with the slide-in animation and finishes this activity, so the form
	 * does not stay on the back stack.
	 */
	public void exit() {
		Intent intent = new Intent(this, CaseMainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		finish();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key runs exit before the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();

		}
		return super.onKeyDown(keyCode, event);
	}

}
