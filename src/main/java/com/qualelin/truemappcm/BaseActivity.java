/*
 * Subclasses get a window without a title bar, because the feature is requested before
 * super.onCreate.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
