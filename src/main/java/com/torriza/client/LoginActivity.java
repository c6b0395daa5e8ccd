/*
 * Signs a member in either with an SMS code (the "fast" tab) or with phone number and password
 * (the "normal" tab), switching between the two by toggling view visibility. In fast mode,
 * requesting a code posts HTTP_ACTION_AUTHCODE; the response is kept in sms, step 2 is shown and a
 * 60-second CountTimer counts down to a retry link. On "next", the typed code is compared locally
 * with sms.code, and on a match the login is posted with sms.passwd. Normal mode validates the
 * input, MD5-hashes the password and posts the same login action. Both paths share
 * requestListener, which stores the account, cookie and credentials, broadcasts refresh events and
 * finishes the activity.
 */
package com.torriza.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.torriza.client.entity.EAccount;
import com.torriza.client.entity.ESmsLogin;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckAuthcode;
import com.torriza.client.net.pck.authorize.PckLogin;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.GetPublicData;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.security.Encrypt;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.PhoneNumberUtil;
import com.jalmebex.util.ToastUtils;

import java.security.NoSuchAlgorithmException;

import org.simple.eventbus.EventBus;

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {
	private LoadControler loadControler = null;
	private TextView tvLoginFast, tvLoginNormal;
	private View viewFast, viewFastStep1, viewFastStep2, viewNormal;
	private TextView hintPhone, hintCountdown, hintRetry;
	private Button btnNext, btnGetCode;
	private EditText etPhone, etCode;

	private Button btnLogin;
	private EditText name;
	private EditText pwd;
	private EAccount account;

	/**
	 * Response of the last successful authcode request; it supplies both the expected code and the
	 * password sent on fast login.
	 */
	private ESmsLogin sms;

	Dialog dialog;

	/**
	 * Created in initView and started only when a code has been sent, so onDestroy can cancel it
	 * without a null check.
	 */
	private CountTimer timer;

	@Override
	protected void onResume() {
		super.onResume();
		initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending onTick/onFinish callbacks that would otherwise update views after destroy.
		timer.cancel();
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setContent(R.layout.activity_login);
		initView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registers, through the base class, for an action made of the package name plus
		// ".inited".
		registerReceiver(new String[] { getPackageName() + ".inited" });
	}

	private void initTitle() {
		setTitle("会员登录");
		setLeftIsBack();
		// Set again on every resume; the left button closes the screen and the right button opens
		// RegisterActivity.
		setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightName(R.string.registe);
		setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));

			}
		});

	}

	private void initView() {
		tvLoginFast = (TextView) findViewById(R.id.btn_login_fast);
		tvLoginNormal = (TextView) findViewById(R.id.btn_login_normal);
		tvLoginFast.setOnClickListener(this);
		tvLoginNormal.setOnClickListener(this);
		tvLoginFast.setSelected(true);

		viewFast = findViewById(R.id.view_fast);
		viewFastStep1 = viewFast.findViewById(R.id.view_step1);
		viewFastStep2 = viewFast.findViewById(R.id.view_step2);
		etPhone = (EditText) viewFast.findViewById(R.id.et_phone);
		btnGetCode = (Button) viewFast.findViewById(R.id.btn_get_code);
		etCode = (EditText) viewFast.findViewById(R.id.et_check_code);
		hintPhone = (TextView) viewFast.findViewById(R.id.tv_phone);
		hintCountdown = (TextView) viewFast.findViewById(R.id.tv_countdown);
		hintRetry = (TextView) viewFast.findViewById(R.id.tv_retry);
		btnNext = (Button) viewFast.findViewById(R.id.btn_next);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		hintRetry.setOnClickListener(this);
		viewFast.findViewById(R.id.tv_agree_service).setOnClickListener(this);
		viewFast.findViewById(R.id.tv_agree_private).setOnClickListener(this);
		// 60000 ms in 1000 ms steps, so the countdown hint updates once a second for a minute.
		timer = new CountTimer(60000, 1000);

		viewNormal = findViewById(R.id.view_normal);
		name = (EditText) findViewById(R.id.et_name);
		pwd = (EditText) findViewById(R.id.et_pass);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		findViewById(R.id.tv_forget_pass).setOnClickListener(this);
		// Prefills the phone number saved under "LoginAccount" by the last successful login.
		name.setText(PreferenceUtil.getString(this, "LoginAccount", ""));
	}

	private InputMethodManager imm;

	@Override
	public void onBackPressed() {
		// The confirmation is asked for only while step 2 of the fast tab is visible; elsewhere
		// back works normally.
		if (viewFast.getVisibility() == View.VISIBLE && viewFastStep2.getVisibility() == View.VISIBLE) {
			dialog = DialogUtil.createTipDialog(this, "验证码短信会有延迟，确定返回并重新开始吗？", "等待", "返回", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returning cancels the countdown and clears the typed code before going back
					// to step 1, so a new code can be requested.
					dialog.dismiss();
					if (timer != null) {
						timer.cancel();
					}
					etCode.setText("");
					viewFastStep2.setVisibility(View.GONE);
					viewFastStep1.setVisibility(View.VISIBLE);
				}
			});
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_fast:// 快速登录
			// The selected state acts as the current-tab flag, so tapping the active tab does
			// nothing.
			if (!tvLoginFast.isSelected()) {
				tvLoginFast.setSelected(true);
				tvLoginNormal.setSelected(false);
				viewFast.setVisibility(View.VISIBLE);
				viewNormal.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_login_normal:// 普通登录
			if (!tvLoginNormal.isSelected()) {
				tvLoginFast.setSelected(false);
				tvLoginNormal.setSelected(true);
				viewFast.setVisibility(View.GONE);
				viewNormal.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_agree_service:// 会员申明
			startActivity(new Intent(this, AgreeServiceActivity.class));
			break;
		case R.id.tv_agree_private:// 隐私说明
			startActivity(new Intent(this, AgreePrivateActivity.class));
			break;
		case R.id.tv_retry:// 重新获取验证码
		case R.id.btn_get_code:// 获取验证码
			// Retry and the first request share this branch, so a retry re-validates the phone and
			// sends a fresh authcode request.
			String phone = etPhone.getText().toString();
			if (!PhoneNumberUtil.isMobileNum(phone)) {
				etPhone.setError("请输入正确的手机号码");
			} else {
				PckAuthcode login = new PckAuthcode();
				login.phone = etPhone.getText().toString().trim();
				// The result arrives in requestListener under HTTP_ACTION_AUTHCODE, which switches
				// the view to step 2.
				HttpUtil.post(this, login.getUrl(), login.toLogin(), requestListener, Constant.HTTP_ACTION_AUTHCODE);

			}
			break;
		case R.id.btn_next:// 下一步
			String checkCode = etCode.getText().toString().trim();
			if (TextUtils.isEmpty(checkCode)) {
				etCode.setError("请输入验证码");
			} else {
				// The code is checked on the device against the one the server returned; without a
				// prior authcode response, sms is null and every code is rejected.
				if (sms != null && checkCode.equals(sms.code)) {
					PckLogin login = new PckLogin();
					login.name = etPhone.getText().toString().trim();
					login.passwd = sms.passwd;
					// The password is also passed as actionParams, so onSuccess can save the same
					// value under "LoginMM".
					loadControler = HttpUtil.post(LoginActivity.this, login.getUrl(), login.toJson(), requestListener, Constant.HTTP_ACTION_LOGIN, login.passwd);
				} else {
					etCode.setError("验证码有误");
				}
			}
			break;
		case R.id.btn_login:
			if (!HttpUtil.isConnectWithDialog(LoginActivity.this)) {
				return;
			}
			// Inner spaces are removed before validation, so "138 0000 0000" is checked as
			// "13800000000".
			String name = this.name.getText().toString().trim().replaceAll(" ", "");
			String pwd = this.pwd.getText().toString().trim();
			if ("".equals(name.trim())) {
				this.name.setError("请输入手机号");
				return;
			} else if ("".equals(pwd.trim())) {
				this.pwd.setError("请输入密码");
				return;
			} else if (!PhoneNumberUtil.isMobileNum(name)) {
				this.name.setError("请输入正确的手机号");
				return;
			}
			// The button is disabled so the login cannot be posted twice; enableLoginBtn
			// re-enables it in both the success and the error callbacks.
			imm.hideSoftInputFromWindow(this.pwd.getWindowToken(), 0);

			btnLogin.setText("正在登录...");
			btnLogin.setEnabled(false);
			PckLogin pck = new PckLogin();
			pck.name = name;
			try {
				// Only the MD5 hash is sent and later stored; if the algorithm is unavailable, the
				// exception is printed and passwd is not assigned.
				pck.passwd = Encrypt.encryptToMD5(pwd);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			loadControler = HttpUtil.post(LoginActivity.this, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_LOGIN, pck.passwd);
			break;
		case R.id.tv_forget_pass:// 忘记密码
			startActivity(new Intent(LoginActivity.this, GetPwdActivity.class));
			break;
		}
	}

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String responseInfo, String url, int method, Object actionParams) {
			// Runs for every action, including authcode, so the login button is always restored
			// after a response.
			enableLoginBtn();
			switch (method) {
			case Constant.HTTP_ACTION_LOGIN:
				if (HttpUtil.isResponseOK(LoginActivity.this, responseInfo)) {
					account = ParseJson.json2Object(responseInfo, EAccount.class);
					if (account == null) {
						ToastUtils.showText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG, true);
						return;
					}
					MyApplication.setAccount(account);
					SysPrint.out("save cookie");
					PreferenceUtil.saveString(LoginActivity.this, "LoginAccount", account.phone);
					// actionParams is the hashed password given to HttpUtil.post by either login
					// path.
					PreferenceUtil.saveString(LoginActivity.this, "LoginMM", (String) actionParams);
					PreferenceUtil.saveString(LoginActivity.this, "LoginPhone", account.phone);
					PreferenceUtil.saveString(LoginActivity.this, "Cookie", account.cookie);
					// Event tags tell the three order lists to reload for the new account.
					EventBus.getDefault().post("", "FragmentOrderGoing_tag_refresh");
					EventBus.getDefault().post("", "FragmentOrderFinished_tag_refresh");
					EventBus.getDefault().post("", "FragmentOrderCancel_tag_refresh");
					// Contacts sync starts before finish, once the account has been set in
					// MyApplication.
					GetPublicData.syncContacts();
					LoginActivity.this.finish();
				}
				break;
			case Constant.HTTP_ACTION_AUTHCODE:
				if (HttpUtil.isResponseOK(LoginActivity.this, responseInfo)) {
					// The view changes only after a successful response, so a failed request
					// leaves the user on step 1 to try again.
					sms = ParseJson.json2Object(responseInfo, ESmsLogin.class);
					ToastUtils.showText(LoginActivity.this, "验证码已发送", Toast.LENGTH_LONG, true);
					viewFastStep1.setVisibility(View.GONE);
					viewFastStep2.setVisibility(View.VISIBLE);
					etCode.requestFocus();
					hintPhone.setText(PhoneNumberUtil.format(etPhone.getText().toString()));
					// Starts the 60-second countdown that hides the retry link until onFinish.
					timer.start();
				}
				break;

			}
		}

		@Override
		public void onRequest() {
		}

		@Override
		public void onError(String error, String url, int method, Object actionParams) {
			// Errors also reset the button and hide the progress bar before the toast shows the
			// error text.
			enableLoginBtn();
			switch (method) {
			case Constant.HTTP_ACTION_AUTHCODE:
				ToastUtils.showText(LoginActivity.this, "验证码获取失败[" + error + "]", Toast.LENGTH_LONG, true);
				break;
			case Constant.HTTP_ACTION_LOGIN:
				ToastUtils.showText(LoginActivity.this, "登录失败[" + error + "]", Toast.LENGTH_LONG, true);
				break;
			}
		}
	};

	/**
	 * Restores the idle label and enabled state set by the password login path.
	 */
	private void enableLoginBtn() {
		btnLogin.setText("登录");
		btnLogin.setEnabled(true);
		hideProgressBar();
	}

	/**
	 * Switches between the countdown hint and the retry link as the 60 seconds run.
	 */
	class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			hintCountdown.setVisibility(View.GONE);
			hintRetry.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			hintCountdown.setVisibility(View.VISIBLE);
			hintRetry.setVisibility(View.GONE);
			// Integer division shows whole seconds: 59400 ms left displays as 59; the string
			// resource is parsed as HTML.
			hintCountdown.setText(Html.fromHtml(getResources().getString(R.string.hint_countdown, millisUntilFinished / 1000)));
		}
	}
}
