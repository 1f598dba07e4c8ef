/*
 * Handles the JSON reply to a map-item detail request by filling static fields on MMapActivity and
 * then showing its bottom popup. onSuccess closes the shared AndroidUtil progress dialog and reads
 * the name, the address and up to two attribute name/value pairs from the "dt" array. It then
 * sends code 0, and handleSuccessJsonMessage builds the popup text from those same static fields.
 * That order matters, because the popup reads only what onSuccess stored.
 */
package com.qualelin.truemappcm;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.qualelin.Util.AndroidUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MapItemInfoHandler extends JsonHttpResponseHandler {
	final MMapActivity.OverItemT overItemT;

		MapItemInfoHandler(MMapActivity.OverItemT overItemT) {
		this.overItemT = overItemT;
	}

	@Override
				public void onFailure(Throwable arg0) {
					Log.e("LiuZe", " onFailure" + arg0.toString());
					AndroidUtil.mProgressDialog.cancel();
					Toast.makeText(MMapActivity.mCon, "由于网络原因加载失败",
							Toast.LENGTH_SHORT).show();
				}

	@Override
	protected void handleSuccessJsonMessage(int what, Object arg1) {
        super.handleSuccessJsonMessage(what, arg1);
        if (AndroidUtil.mProgressDialog != null) {
            AndroidUtil.mProgressDialog.cancel();
        }
        // Case 0 builds the case line from the static pairs. For example, casename1 "Type",
        // casename0 "A", casename2 "Kind" and casename02 "B" give "Type:A  Kind:B". An empty
        // casename1 with a non-empty casename0 still yields a leading ":".
        switch (what) {

            case 0:
            	MMapActivity.textlin.setText("名称:"+MMapActivity.name);
            	MMapActivity.textpopu.setText(MMapActivity.address);
                MMapActivity.popu_adress.setText("地址:"+MMapActivity.address);
                String casetext = "";
            	if(!MMapActivity.casename1.equals("")){
            		casetext=casetext+MMapActivity.casename1;
            	}
            	if(!MMapActivity.casename0.equals("")){
            		casetext=casetext+":"+MMapActivity.casename0;
            	}
            	if(!MMapActivity.casename2.equals("")){
            		casetext=casetext+"  "+MMapActivity.casename2;
            	}
            	if(!MMapActivity.casename02.equals("")){
            		casetext+=":"+MMapActivity.casename02;
            	}
            	MMapActivity.popucase.setText(casetext);
                // initPopWindow runs before popWin is shown at the bottom of rela. The route
                // controls are hidden and the go-here button and address row are shown for this
                // item.
                MMapActivity.initPopWindow();
                MMapActivity.mRoadClean.setVisibility(View.GONE);
                MMapActivity.mRoadLine.setVisibility(View.GONE);
            	MMapActivity.gotohere.setVisibility(View.VISIBLE);
            	MMapActivity.popu_adress.setVisibility(View.VISIBLE);
            	MMapActivity.popWin.showAtLocation(MMapActivity.rela, Gravity.BOTTOM,0, 0);
                break;
            case 1:
                Toast.makeText(MMapActivity.mCon, "获取信息失败！",Toast.LENGTH_LONG).show();
                break;

        }

    }

				@Override
				public void onSuccess(JSONObject response) {
					Log.e("运行", "1");
					System.out.println("jArray===" + response);

					try {
						if (AndroidUtil.mProgressDialog != null) {
							AndroidUtil.mProgressDialog.cancel();
						}
						// 若jsonObject中isSuccess属性值为true则解析返回的属性信息
						boolean isSuccess = response.getBoolean("isSuccess");
						if (isSuccess) {
							JSONArray jArray =new JSONObject(response.toString()).optJSONArray("dt");
							System.out.println("jArray===" + jArray);
							
							// Elements are read by position: 0 is the name and 2 the address,
							// while 1 is skipped. An array with fewer than three elements makes
							// getJSONObject throw; the catch logs it and no code is sent.
							MMapActivity.name = jArray.getJSONObject(0).optString("Record_Value");
							Log.e("name==",MMapActivity.name);
							MMapActivity.address = jArray.getJSONObject(2).optString("Record_Value");
							Log.e("address==",MMapActivity.address+"---"+jArray.length());
							// With exactly four elements, one pair comes from index 3. With five
							// or more, pairs come from indexes 3 and 4, and any later elements are
							// ignored. With three, all pairs are cleared. Clearing stops values
							// from a previously tapped item appearing in this popup.
							if(jArray.length()>3&&jArray.length()<5){
								MMapActivity.casename0 = jArray.getJSONObject(3).optString("Record_Value");
								Log.e("address==1111111",MMapActivity.address);
								MMapActivity.casename1 = jArray.getJSONObject(3).optString("AttributeName");
								MMapActivity.casename02="";
								MMapActivity.casename2="";
							}else if(jArray.length()>4){
								MMapActivity.casename0 = jArray.getJSONObject(3).optString("Record_Value");
								Log.e("address==1111111",MMapActivity.address);
								MMapActivity.casename1 = jArray.getJSONObject(3).optString("AttributeName");
								
								MMapActivity.casename02 = jArray.getJSONObject(4).optString("Record_Value");
								MMapActivity.casename2 = jArray.getJSONObject(4).optString("AttributeName");
							}else{
								MMapActivity.casename0="";
								MMapActivity.casename1="";
								MMapActivity.casename02="";
								MMapActivity.casename2="";
							}
							sendSuccessMessage(0, "");
						}
					} catch (JSONException e) {
						Log.e("address==999999", String.valueOf(e.getMessage()));
						e.printStackTrace();
					}
				}
	}
