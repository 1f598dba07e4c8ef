/*
 * Checks the main menu: its plain entries open their screens, while the case and user-centre
 * entries go through login until loggedIn() has run. Login is driven through the form, and its
 * outcome is read from the static fields of AndroidUtil and GlobeVriable. It also covers a wrong
 * password and an empty phone number, neither of which may log in.
 */
package com.qualelin.truemappcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * Clicks the entry and returns the intent it started, without starting the target.
	 */
	private Intent open(MainActivity main, int id) {
		click(main, id);
		return shadowOf(main).getNextStartedActivity();
	}

	private String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		MainActivity main = start(MainActivity.class, null);
		assertEquals(RccxActivity.class.getName(), target(open(main, R.id.main_rccx)));
		assertEquals(RccxBmjkActivity.class.getName(), target(open(main, R.id.main_bmjk)));
		assertEquals(RdwtActivity.class.getName(), target(open(main, R.id.main_rdwt)));
		assertEquals(WlzzActivity.class.getName(), target(open(main, R.id.main_wlzz)));
		assertEquals(WjdcActivity.class.getName(), target(open(main, R.id.main_wjdc)));
		// The hotline entry dials instead of opening a screen; the number comes from
		// GlobeVriable.RXDH.
		Intent dial = open(main, R.id.main_rxdh);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + GlobeVriable.RXDH, dial.getDataString());
	}

	@Test
	public void caseAndUserEntriesAskForLoginFirst() {
		MainActivity main = start(MainActivity.class, null);
		Intent intent = open(main, R.id.main_case);
		assertEquals(LoginActivity.class.getName(), target(intent));
		// The intent action tells LoginActivity which screen asked for login: caseinfo for cases,
		// userinfo for the user centre.
		assertEquals("com.qualelin.truemappcm.caseinfo", intent.getAction());
		intent = open(main, R.id.main_userinfo);
		assertEquals(LoginActivity.class.getName(), target(intent));
		assertEquals("com.qualelin.truemappcm.userinfo", intent.getAction());

		// Once logged in, both entries open their screens directly.
		loggedIn();
		assertEquals(CaseMainActivity.class.getName(), target(open(main, R.id.main_case)));
		assertEquals(UserInfoActivity.class.getName(), target(open(main, R.id.main_userinfo)));
	}

	@Test
	public void loginReachesCaseHub() throws Exception {
		// With the caseinfo action, a successful login leads straight to the case hub.
		LoginActivity login = start(LoginActivity.class, new Intent("com.qualelin.truemappcm.caseinfo"));
		type(login, R.id.telephone_input, TEL);
		type(login, R.id.password_input, PWD);
		click(login, R.id.login_btn);
		Intent next = waitNext(login);
		assertEquals(CaseMainActivity.class.getName(), target(next));
		assertTrue(AndroidUtil.isLogin);
		assertEquals(TEL, GlobeVriable.USER);
		JSONObject user = server.user(TEL);
		// userinfo keeps the user name at index 0, the email at index 4 and the sex at index 3,
		// where SEX "False" becomes 女 and anything else 男.
		assertEquals(user.getString("USERNAME"), AndroidUtil.userinfo[0]);
		assertEquals(user.getString("EMAIL"), AndroidUtil.userinfo[4]);
		assertEquals("False".equals(user.getString("SEX")) ? "女" : "男", AndroidUtil.userinfo[3]);
	}

	@Test
	public void loginFromUserCentreLandsThere() throws Exception {
		// With the userinfo action, login returns to MainActivity, which then opens the user
		// centre itself.
		LoginActivity login = start(LoginActivity.class, new Intent("com.qualelin.truemappcm.userinfo"));
		type(login, R.id.telephone_input, TEL);
		type(login, R.id.password_input, PWD);
		click(login, R.id.login_btn);
		MainActivity main = start(MainActivity.class, waitNext(login));
		assertEquals(UserInfoActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void wrongPasswordShowsFailure() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent("com.qualelin.truemappcm.caseinfo"));
		type(login, R.id.telephone_input, TEL);
		type(login, R.id.password_input, "wrong");
		click(login, R.id.login_btn);
		waitToast(login.getString(R.string.login_failed));
		assertFalse(AndroidUtil.isLogin);
		// A failed login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyPhoneSendsNothing() {
		LoginActivity login = start(LoginActivity.class, new Intent("com.qualelin.truemappcm.caseinfo"));
		// An empty phone number is refused on the device with a toast, and no request reaches the
		// server.
		type(login, R.id.telephone_input, "");
		type(login, R.id.password_input, PWD);
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.input_telephone), ShadowToast.getTextOfLatestToast());
		assertFalse(AndroidUtil.isLogin);
		assertEquals(0, server.requests());
	}
}
