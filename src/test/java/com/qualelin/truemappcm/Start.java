/*
 * Prints what the main screen shows when the app talks to CityServer. GlobeVriable.URL is set
 * before MainActivity is built, so every request the screen makes goes to this server. The server
 * is stopped once the text has been printed.
 */
package com.qualelin.truemappcm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.Util.GlobeVriable;
import com.qualelin.stub.CityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 应用的启动入口（不属于测试）：启动后台替代服务，在 Robolectric 中打开主界面并打印界面上的文字。
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		CityServer server = CityServer.start();
		GlobeVriable.URL = server.url();
		System.out.println("后台替代服务: " + GlobeVriable.URL);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(main.getWindow().getDecorView(), "");
		server.stop();
	}

	/**
	 * Walks the tree depth first and skips a hidden view together with its whole subtree. Buttons
	 * are TextView subclasses, so their labels print too. The indent is passed on unchanged, so
	 * every line shares the caller's prefix.
	 */
	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			System.out.println(indent + "[" + ((TextView) v).getText() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
