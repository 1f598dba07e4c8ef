/*
 * Activity subclass whose single method starts the platform location-source settings screen
 * through an Intent.
 */
package com.qualelin.Util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class AutoOpenGPS extends Activity {  
	 //打开位置设置，由用户开启关闭GPS功能  
     public void openGPSSettings() {  
    	 startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
     }  

 }
