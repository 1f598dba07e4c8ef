package com.qualelin.Util;

import android.app.Activity;
import android.location.LocationManager;
import android.provider.Settings;

public class AutoOpenGPS extends Activity {  
	 //开启关闭GPS功能  
     public void openGPSSettings() {  
    	boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(getContentResolver(),LocationManager.GPS_PROVIDER);
         if (gpsEnabled) {  
        	 Settings.Secure.setLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER,false);
         } else {  
        	 Settings.Secure.setLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER,true);
         }  
     }  

 }
