/*
 * Base for the app's UI tests. Before each test it starts a local city server, points the app's
 * URL at it, and resets the login globals. After each test it stops that server and any recording
 * server a test started. Helpers start activities with Robolectric, type into and click views, and
 * keep running the main looper until a condition, next activity or toast shows up.
 */
package com.qualelin.truemappcm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;
import com.qualelin.stub.CityServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 测试公共部分：启动后台替代服务，驱动界面，等待 loopj 回调 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Phone number and password the tests log in with.
	 */
	protected static final String TEL = "13800000000";
	protected static final String PWD = "123456";
	/**
	 * A new server is started for each test.
	 */
	protected CityServer server;
	/**
	 * Set only when a test calls answering; stopped in stopServer.
	 */
	private HttpServer answering;

	@Before
	public void startServer() throws Exception {
		server = CityServer.start();
		GlobeVriable.URL = server.url();
		GlobeVriable.USER = null;
		GlobeVriable.PWD = null;
		// Resets the login and agreement flags so that no login state carries over from an earlier
		// test.
		AndroidUtil.isLogin = false;
		AndroidUtil.isRead = false;
		// The app reads the device ID, which needs READ_PHONE_STATE.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		server.stop();
		if (answering != null) {
			// A delay of 0 stops the recording server at once.
			answering.stop(0);
		}
	}

	/** 改用只回答 reply 的后台，记下它收到的请求（"方法 地址 正文"） */
	protected List<String> answering(final String reply) throws IOException {
		// The handler adds entries on the server's thread while the test reads them, so a
		// concurrent list is used.
		final List<String> requests = new CopyOnWriteArrayList<String>();
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/phone.aspx", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		answering.start();
		// Redirects the app to the recording server in place of the city server.
		GlobeVriable.URL = "http://127.0.0.1:" + answering.getAddress().getPort() + "/phone.aspx";
		return requests;
	}

	/** 以用户身份登录（直接设置登录后的状态） */
	protected void loggedIn() {
		GlobeVriable.USER = TEL;
		GlobeVriable.PWD = PWD;
		AndroidUtil.isLogin = true;
	}

	/**
	 * A null intent becomes an explicit one; setClass also makes intents taken from
	 * getNextStartedActivity target the class under test.
	 */
	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), c);
		}
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** 空转主线程直到条件成立（loopj 把回调交给主线程） */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/** 等到界面启动下一个 Activity，返回其 Intent */
	protected Intent waitNext(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the result is stored in the
		// array rather than fetched again.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	protected void waitToast(final String text) throws Exception {
		// Only the latest toast is compared, so an older matching toast does not count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the text of a TextView under the given root view.
	 */
	protected String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
