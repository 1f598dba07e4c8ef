/*
 * Drives the account screens through the app's real HTTP calls to a local city server. It covers
 * registering with a texted code and then logging in, refused registrations, resetting a forgotten
 * password, and editing details and the password. One test swaps in a server that always refuses
 * and records requests, to check that every password-carrying request is a POST. Helpers start
 * each screen with the case-info action, fill fields, click, and wait for the next activity or
 * toast.
 */
package com.qualelin.truemappcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.qualelin.Util.AndroidUtil;

import java.util.List;

import org.junit.Test;

public class AccountTest extends AppTest {
	/**
	 * Intent action used to start the login and register screens.
	 */
	private static final String CASEINFO = "com.qualelin.truemappcm.caseinfo";
	/**
	 * A number the server does not know yet, used for new registrations.
	 */
	private static final String NEW_TEL = "13912345678";

	/** 登录，返回登录后打开的界面 */
	private Intent login(String tel, String pwd) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent(CASEINFO));
		type(login, R.id.telephone_input, tel);
		type(login, R.id.password_input, pwd);
		click(login, R.id.login_btn);
		return waitNext(login);
	}

	/**
	 * Fills every registration field, with the password twice, but does not submit.
	 */
	private RegisterActivity register(String tel, String pwd, String code) throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent(CASEINFO));
		type(register, R.id.telephone_input, tel);
		type(register, R.id.password_input, pwd);
		type(register, R.id.confirm_pwd_input, pwd);
		type(register, R.id.code_et, code);
		return register;
	}

	/**
	 * Opens the agreement screen from the intent the register screen started, ticks the agreement
	 * box, and confirms.
	 */
	private void readAgreement(RegisterActivity register) {
		click(register, R.id.to_registration);
		RegistrationActivity agreement = start(RegistrationActivity.class, shadowOf(register).getNextStartedActivity());
		((CheckBox) agreement.findViewById(R.id.argeed_ck)).setChecked(true);
		click(agreement, R.id.register_bt);
	}

	@Test
	public void registerWithCodeThenLogIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent(CASEINFO));
		click(login, R.id.register_btn);
		RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		type(register, R.id.telephone_input, NEW_TEL);
		// Asks the server to issue a code for the number; the toast confirms the request
		// succeeded.
		click(register, R.id.get_code_bt);
		waitToast("请求成功");
		type(register, R.id.password_input, "abcdef");
		type(register, R.id.confirm_pwd_input, "abcdef");
		// Takes the code the server issued for the number.
		type(register, R.id.code_et, server.code(NEW_TEL));
		readAgreement(register);
		click(register, R.id.register_btn);
		assertEquals(CaseMainActivity.class.getName(), waitNext(register).getComponent().getClassName());
		assertNotNull(server.user(NEW_TEL));
		assertEquals(CaseMainActivity.class.getName(), login(NEW_TEL, "abcdef").getComponent().getClassName());
	}

	@Test
	public void registerRefusals() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent(CASEINFO));
		type(register, R.id.telephone_input, NEW_TEL);
		click(register, R.id.get_code_bt);
		waitToast("请求成功");
		register = register(NEW_TEL, "abcdef", server.code(NEW_TEL));
		// Submitting before reading the agreement is refused at once with a toast.
		click(register, R.id.register_btn);
		assertEquals("请先阅读注册协议", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// Picks a code that is sure to differ from the one issued.
		register = register(NEW_TEL, "abcdef", "000000".equals(server.code(NEW_TEL)) ? "111111" : "000000");
		readAgreement(register);
		click(register, R.id.register_btn);
		waitToast("验证码错误");
		// A wrong code creates no user on the server.
		assertNull(server.user(NEW_TEL));

		// TEL is already registered, so this attempt fails with the register_failed1 message.
		register = register(TEL, "abcdef", "123456");
		readAgreement(register);
		click(register, R.id.register_btn);
		waitToast(register.getString(R.string.register_failed1));
	}

	@Test
	public void findPasswordThenLogInWithIt() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent(CASEINFO));
		click(login, R.id.findpwd_tv);
		FindPwdActivity1 find = start(FindPwdActivity1.class, shadowOf(login).getNextStartedActivity());
		type(find, R.id.telephone_input, TEL);
		click(find, R.id.get_code_bt);
		// Waits until the server has issued a code for TEL before reading it.
		waitFor(() -> server.code(TEL) != null);
		type(find, R.id.code_et, server.code(TEL));
		type(find, R.id.password_input, "newpass");
		type(find, R.id.confirm_pwd_input, "newpass");
		click(find, R.id.commit);
		Intent back = waitNext(find);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// The login screen is reopened with an action set on its intent.
		assertNotNull(back.getAction());
		assertEquals(CaseMainActivity.class.getName(), login(TEL, "newpass").getComponent().getClassName());
	}

	/** 带密码的请求都用 POST：密码放在正文里，不进网址 */
	@Test
	public void passwordsGoInPostBodies() throws Exception {
		// Every request gets the same failure reply, so each screen sends exactly one request and
		// stops.
		List<String> requests = answering("{\"isSuccess\":false,\"info\":0}");
		LoginActivity login = start(LoginActivity.class, new Intent(CASEINFO));
		type(login, R.id.telephone_input, TEL);
		type(login, R.id.password_input, PWD);
		click(login, R.id.login_btn);
		RegisterActivity register = register(NEW_TEL, "abcdef", "123456");
		readAgreement(register);
		click(register, R.id.register_btn);
		FindPwdActivity1 find = start(FindPwdActivity1.class, null);
		type(find, R.id.telephone_input, TEL);
		type(find, R.id.code_et, "123456");
		type(find, R.id.password_input, "newpass");
		type(find, R.id.confirm_pwd_input, "newpass");
		click(find, R.id.commit);
		// The change-password, details and case-search screens below need the logged-in state.
		loggedIn();
		ChangePwdActivity change = start(ChangePwdActivity.class, null);
		type(change, R.id.oldpwd_et, PWD);
		type(change, R.id.newpwd_et, "654321");
		type(change, R.id.newpwd_c_et, "654321");
		click(change, R.id.commit);
		click(start(UpdateUserInfoActivity.class, null), R.id.commit);
		click(start(CaseMainActivity.class, null), R.id.case_search);
		// Six requests are expected: login, register, password reset, password change, details
		// update and case search.
		waitFor(() -> requests.size() == 6);
		for (String request : requests) {
			// The space after the path shows the URI has no query string, so the password can only
			// be in the body.
			assertTrue(request, request.startsWith("POST /phone.aspx "));
		}
	}

	@Test
	public void editDetailsAndChangePassword() throws Exception {
		login(TEL, PWD);
		UserInfoActivity info = start(UserInfoActivity.class, null);
		click(info, R.id.update_userinfo_ly);
		UpdateUserInfoActivity update = start(UpdateUserInfoActivity.class, shadowOf(info).getNextStartedActivity());
		// The name field starts out filled from the cached user info.
		assertEquals(AndroidUtil.userinfo[0], text(update.getWindow().getDecorView(), R.id.username_et));
		type(update, R.id.username_et, "李四");
		type(update, R.id.birthday_et, "1990-01-02");
		type(update, R.id.email_et, "lisi@example.com");
		// radio1 is stored on the server as SEX "False" and cached locally as 女.
		click(update, R.id.radio1);
		click(update, R.id.commit);
		assertEquals(UserInfoActivity.class.getName(), waitNext(update).getComponent().getClassName());
		assertEquals("李四", server.user(TEL).getString("USERNAME"));
		assertEquals("False", server.user(TEL).getString("SEX"));
		assertEquals("李四", AndroidUtil.userinfo[0]);
		assertEquals("女", AndroidUtil.userinfo[3]);

		click(info, R.id.pwdchange_ly);
		ChangePwdActivity change = start(ChangePwdActivity.class, shadowOf(info).getNextStartedActivity());
		type(change, R.id.oldpwd_et, PWD);
		type(change, R.id.newpwd_et, "654321");
		type(change, R.id.newpwd_c_et, "654321");
		click(change, R.id.commit);
		// A successful password change returns to MainActivity.
		assertEquals(MainActivity.class.getName(), waitNext(change).getComponent().getClassName());
		assertEquals(CaseMainActivity.class.getName(), login(TEL, "654321").getComponent().getClassName());
	}

	@Test
	public void changePasswordRefusals() throws Exception {
		loggedIn();
		ChangePwdActivity change = start(ChangePwdActivity.class, null);
		type(change, R.id.oldpwd_et, PWD);
		type(change, R.id.newpwd_et, "654321");
		// The two new passwords differ.
		type(change, R.id.newpwd_c_et, "654322");
		click(change, R.id.commit);
		waitToast("两次密码不一致");
		// Empty new passwords are refused.
		type(change, R.id.newpwd_et, "");
		type(change, R.id.newpwd_c_et, "");
		click(change, R.id.commit);
		waitToast("密码不可为空");
		// A wrong old password fails on the server.
		type(change, R.id.oldpwd_et, "wrong");
		type(change, R.id.newpwd_et, "654321");
		type(change, R.id.newpwd_c_et, "654321");
		click(change, R.id.commit);
		waitToast("修改失败");
		// After all three refusals the original password still logs in.
		assertEquals(CaseMainActivity.class.getName(), login(TEL, PWD).getComponent().getClassName());
	}
}
