/*
 * Drives the account screens under Robolectric against the test server held by AppTest. It covers
 * register, password and SMS login, password recovery and change, logout, and automatic login
 * again. Each test works through the screens' own views with AppTest's click, type and waitFor. It
 * checks what the user would see (field errors, toasts, titles) plus the stored account and
 * preferences.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmebex.security.Encrypt;
import com.torriza.client.fragment.my.FragmentChangePwd;
import com.torriza.client.fragment.my.FragmentMySetting;
import com.torriza.client.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTest {

	@Test
	public void registerAndLoginWithPassword() throws Exception {
		register(PHONE, PWD);
		assertEquals("注册成功", toast());
		LoginActivity login = login(PHONE, PWD);
		assertTrue(login.isFinishing());
		// Checks what a login leaves behind: the account in MyApplication, the
		// Encrypt.encryptToMD5 hash of the password under "LoginMM", the phone under "LoginPhone",
		// and a session cookie starting "sid=".
		assertEquals(PHONE, MyApplication.getAccount().phone);
		assertEquals(Encrypt.encryptToMD5(PWD), PreferenceUtil.getString(login, "LoginMM", ""));
		assertEquals(PHONE, PreferenceUtil.getString(login, "LoginPhone", ""));
		assertTrue(PreferenceUtil.getString(login, "Cookie", "").startsWith("sid="));
	}

	@Test
	public void loginRefusesBadInputAndAWrongPassword() throws Exception {
		register(PHONE, PWD);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Shows the password form, then checks the field errors in order: an empty phone, a phone
		// that is too short, and an empty password.
		click(login, R.id.btn_login_normal);
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", ((EditText) login.findViewById(R.id.et_name)).getError().toString());
		type(login, R.id.et_name, "12345");
		type(login, R.id.et_pass, PWD);
		click(login, R.id.btn_login);
		assertEquals("请输入正确的手机号", ((EditText) login.findViewById(R.id.et_name)).getError().toString());
		type(login, R.id.et_name, PHONE);
		type(login, R.id.et_pass, "");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ((EditText) login.findViewById(R.id.et_pass)).getError().toString());
		type(login, R.id.et_pass, "wrong1");
		click(login, R.id.btn_login);
		// Only the server finds the wrong password, so its answer arrives later as an alert
		// dialog; the screen stays open and no account is set.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
		assertNull(MyApplication.getAccount());
	}

	@Test
	public void smsCodeLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("注册", ((TextView) login.findViewById(R.id.right_name)).getText().toString());
		type(login, R.id.et_phone, PHONE);
		click(login, R.id.btn_get_code);
		waitFor(() -> login.findViewById(R.id.view_step2).getVisibility() == View.VISIBLE);
		// The phone is shown grouped 3-4-4 on the code step.
		assertEquals("138 0013 8000", ((TextView) login.findViewById(R.id.tv_phone)).getText().toString());
		String sent = server.authcode(PHONE);
		// Retry must make the server issue a new code, so the test waits until the code differs
		// from the first one.
		click(login, R.id.tv_retry);
		waitFor(() -> !sent.equals(server.authcode(PHONE)));
		// Types a code certain to be wrong: "111111" if the real one is "000000", else "000000".
		type(login, R.id.et_check_code, "000000".equals(server.authcode(PHONE)) ? "111111" : "000000");
		click(login, R.id.btn_next);
		assertEquals("验证码有误", ((EditText) login.findViewById(R.id.et_check_code)).getError().toString());
		type(login, R.id.et_check_code, server.authcode(PHONE));
		click(login, R.id.btn_next);
		waitFor(login::isFinishing);
		assertEquals(PHONE, MyApplication.getAccount().phone);
		// Clearing the account and starting the app again checks that an SMS login is also
		// restored at start.
		MyApplication.setAccount(null);
		startApp();
		waitFor(() -> MyApplication.getAccount() != null);
	}

	@Test
	public void registerRefusesAShortPasswordAndATakenPhone() throws Exception {
		register(PHONE, PWD);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_reg_mobile, PHONE);
		type(reg, R.id.et_check_code, "123456");
		type(reg, R.id.et_reg_pass, "12345");
		// A five-character password gets the 6-12 length error on the field. With a valid password
		// the taken phone fails at the server, and the screen stays open.
		click(reg, R.id.btn_reg_ok);
		assertEquals("请输入6-12位长度密码", ((EditText) reg.findViewById(R.id.et_reg_pass)).getError().toString());
		type(reg, R.id.et_reg_pass, PWD);
		click(reg, R.id.btn_reg_ok);
		waitFor(() -> "注册失败".equals(toast()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void findPasswordByPhoneAndCode() throws Exception {
		register(PHONE, PWD);
		GetPwdActivity find = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
		// The registration code is kept so the wait below can tell when the recovery code has been
		// issued.
		String registerCode = server.authcode(PHONE);
		type(find, R.id.et_phone, PHONE);
		click(find, R.id.bt_get_code);
		waitFor(() -> !registerCode.equals(server.authcode(PHONE)));
		type(find, R.id.et_code, server.authcode(PHONE));
		click(find, R.id.bt_next);
		type(find, R.id.et_new_pwd, "newpass");
		type(find, R.id.et_confirm_pwd, "newpass");
		click(find, R.id.bt_commit);
		waitFor(find::isFinishing);
		// Logging in with the new password proves the reset reached the server.
		assertTrue(login(PHONE, "newpass").isFinishing());
	}

	@Test
	public void changePasswordThenLogoutFromTheSettings() throws Exception {
		MainActivity main = startLoggedIn();
		click(main, R.id.tab_2);
		click(main, R.id.item_setting);
		waitFor(() -> "设置".equals(title(main)));
		click(main, R.id.item_change_pwd);
		waitFor(() -> main.findViewById(R.id.et_old_pwd) != null);
		type(main, R.id.et_old_pwd, PWD);
		type(main, R.id.et_new_pwd, "newpass");
		type(main, R.id.et_new_pwd_confirm, "newpass");
		click(main, R.id.btn_ok);
		// Saving the new password returns to the settings screen, whose title the wait looks for.
		waitFor(() -> "设置".equals(title(main)));
		click(main, R.id.btn_logout);
		waitFor(() -> MyApplication.getAccount() == null);
		assertEquals("退出成功", toast());
		// After logout the My tab shows the login button again, and the changed password still
		// works.
		waitFor(() -> "我的".equals(title(main)));
		assertEquals("登录", ((TextView) main.findViewById(R.id.right_name)).getText().toString());
		assertTrue(login(PHONE, "newpass").isFinishing());
	}

	@Test
	public void savedPasswordLogsInAtTheMainScreensStart() throws Exception {
		register(PHONE, PWD);
		login(PHONE, PWD);
		// Once the account is cleared, only what the login saved remains, so the login at start
		// must come from it.
		MyApplication.setAccount(null);
		startApp();
		waitFor(() -> MyApplication.getAccount() != null);
		assertEquals(PHONE, MyApplication.getAccount().phone);
	}

	@Test
	public void anExpiredSessionAndTheRegisterBroadcastLogInAgain() throws Exception {
		MainActivity main = startLoggedIn();
		// A stale cookie makes the cards request fail its session. The test waits for the app to
		// store a new cookie after logging in again.
		PreferenceUtil.saveString(main, "Cookie", "sid=gone");
		click(main, R.id.tab_2);
		click(main, R.id.item_cards);
		waitFor(() -> !"sid=gone".equals(PreferenceUtil.getString(main, "Cookie", "")));
		MyApplication.setAccount(null);
		// With no account set, the register broadcast alone must bring the login back.
		main.sendBroadcast(new Intent(Constant.BROADCAST_REGISTER));
		waitFor(() -> MyApplication.getAccount() != null);
	}

	@Test
	public void agreementPageLoadsItsPage() throws Exception {
		AgreeServiceActivity page = Robolectric.buildActivity(AgreeServiceActivity.class).setup().get();
		// The web view's last loaded URL must be the page's getUrl.
		assertEquals(page.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
