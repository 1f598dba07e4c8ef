/*
 * Lets the user pick or capture media and hands a file path plus a MIME-style type back to the
 * calling activity. onCreate shows only the camera icon, and a tap on it runs photoFromMobile,
 * which launches the camera with a fresh target file. onActivityResult matches the request code,
 * builds a result intent with "filepath" and "filetype" extras, and finishes. The static filepath
 * field carries the chosen path from launch to result, and the tempFile field does the same for
 * the album crop request.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.util.UUID;

public class OpenMediaActivity extends Activity implements View.OnClickListener
{
	private final int FILE_RESULT = 1;
	private final String IMAGE_TYPE = "image/*";
	private final String VIDEO_TYPE = "video/*";
	/**
	 * Request codes that onActivityResult compares against to tell which launched activity has
	 * returned.
	 */
	private static final int CAMERA_CODE = 2;
	private final int IMAGE_CODE = 3;
	private final int VIDEO_CODE = 4;
	private ImageView ivPic;
	private ImageView ivCamera;
	/**
	 * Static, so the path chosen before the camera starts is still readable by any instance of
	 * this class in the same process; the video branch also falls back to it.
	 */
	private static String filepath = null;
	/**
	 * Set by photoFromAlbums before the picker starts; the IMAGE_CODE branch reads its path, so
	 * that result must follow a photoFromAlbums call.
	 */
	private File tempFile;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_openmedia);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		ivPic.setOnClickListener(this);
		ivPic.setVisibility(View.GONE);
		ivCamera = (ImageView) findViewById(R.id.iv_camera);
		ivCamera.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void photoFromAlbums()
	{
		// A random UUID name gives each request its own file; the mapapp directory is created
		// first so the picker can write there.
		String filename = UUID.randomUUID().toString();
		tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/mapapp/" + filename + ".jpg");
		if (!tempFile.exists())
		{
			File vDirPath = tempFile.getParentFile();
			vDirPath.mkdirs();
		}

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Asks the picker to crop to a 1:1 ratio and write the result into tempFile through the
		// "output" extra.
		intent.putExtra("crop", "true");
		// 设置宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(tempFile));
		startActivityForResult(intent, IMAGE_CODE);
	}

	private void photoFromMobile()
	{
		String filename = UUID.randomUUID().toString();
		filepath = Environment.getExternalStorageDirectory().getPath() + "/mapapp/" + filename + ".jpg";
		File vFile = new File(filepath);
		if (!vFile.exists())
		{
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		}
		// With EXTRA_OUTPUT the camera writes the image to this file, so onActivityResult reports
		// the stored filepath rather than reading the returned intent.
		Uri uri = Uri.fromFile(vFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAMERA_CODE);
	}

	// 如果从相册中选择头像,需要裁剪图片
	private Intent doPickPhotoFromGallery()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/jpg");
		intent.putExtra("crop", "true");
		// 设置宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_camera:
				photoFromMobile();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (CAMERA_CODE == requestCode && resultCode == Activity.RESULT_OK)
		{
			Intent intent = new Intent();
			intent.putExtra("filepath", filepath);
			intent.putExtra("filetype", IMAGE_TYPE);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		// This branch does not check resultCode, and it reports VIDEO_CODE (4) as the result code,
		// so the caller must compare against 4, not RESULT_OK.
		if (VIDEO_CODE == requestCode)
		{
			if (null != data)
			{
				Uri videoUri = data.getData();
				// Resolves the returned content URI to a filesystem path by reading the DATA
				// column of the first row of the query.
				Cursor cur = this.managedQuery(videoUri, null, null, null, null);
				cur.moveToFirst();
				filepath = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
				Intent intent = new Intent();
				intent.putExtra("filepath", filepath);
				intent.putExtra("filetype", VIDEO_TYPE);
				setResult(VIDEO_CODE, intent);
				finish();
			}
			// data가 null이면 저장해 둔 파일 경로 사용
			else if (null != filepath)
			{
				File vFile = new File(filepath);
				// Fallback: returns the stored path only if that file exists and is not empty;
				// otherwise the activity stays open.
				if (vFile.exists() && vFile.length() > 0)
				{
					Intent intent = new Intent();
					intent.putExtra("filepath", filepath);
					intent.putExtra("filetype", VIDEO_TYPE);
					setResult(VIDEO_CODE, intent);
					finish();
				}
			}
		}
		// Album crop finished: returns tempFile's path, which the picker was told to write to.
		if (IMAGE_CODE == requestCode && resultCode == Activity.RESULT_OK)
		{
			Intent intent = new Intent();
			intent.putExtra("filepath", tempFile.getPath());
			intent.putExtra("filetype", IMAGE_TYPE);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
