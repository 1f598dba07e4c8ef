/*
 * Returns 1 or 0 when isSuccess in the JSON reply is true or false, and -1 when parsing or reading
 * that key fails.
 */
package com.qualelin.Util;

import android.util.Log;

import org.json.JSONObject;

public class ParserJSON {
	public static int getLoginResult(String jsonObj) {
		try {
			JSONObject jsonObject = new JSONObject(jsonObj);
			boolean isSucess = jsonObject.getBoolean("isSuccess");
			if (isSucess) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			Log.e("json", e.getMessage());
			return -1;
		}
	}
}
