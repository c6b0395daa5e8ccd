/*
 * Runs a two-step password reset on one screen. Step 1 takes the phone number and verification
 * code; step 2 takes the new password twice. Both steps are views in the same layout, and
 * showView1 and showView2 swap them. The code is requested by one click, and it is only stored in
 * pckFind at step 1. pckFind is sent, with the MD5 of the new password, at step 2. A shared
 * RequestListener re-enables the commit button and closes the screen on success. A 60-second
 * CountTimer stops repeated code requests.
 */
package com.torriza.client;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckAuthcodeFindPwd;
import com.torriza.client.net.pck.authorize.PckFindPwd;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.security.Encrypt;
import com.jalmebex.util.CommonUtil;
import com.jalmebex.util.ToastUtils;

import java.security.NoSuchAlgorithmException;

public class GetPwdActivity extends MyBaseActivity implements View.OnClickListener {
	// step 1
	private View view1;
	private EditText etPhone;
	private TextView tvGetCode;
	private EditText etCode;
	private Button btnNext;

	// step 2
	private View view2;
	private EditText etNewpwd;
	private EditText etConfirmpwd;
	private Button btnCommit;

	private CountTimer timer;
	/**
	 * Stays null until bt_next passes its checks. bt_commit depends on that, since step 2 is only
	 * reachable through showView2.
	 */
	private PckFindPwd pckFind;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the title bar is set up again each time the screen returns.
		initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no further ticks update views after the activity is destroyed.
		// Depends on onCreateView having created the timer.
		timer.cancel();
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setContent(R.layout.activity_get_pwd);

		view1 = findViewById(R.id.step_1_layout);
		view2 = findViewById(R.id.step_2_layout);

		etPhone = (EditText) findViewById(R.id.et_phone);
		tvGetCode = (TextView) findViewById(R.id.bt_get_code);
		tvGetCode.setOnClickListener(this);
		etCode = (EditText) findViewById(R.id.et_code);
		btnNext = (Button) findViewById(R.id.bt_next);
		btnNext.setOnClickListener(this);
		// Pre-fills the phone number from the saved "LoginAccount" preference. It stays empty if
		// nothing is saved.
		etPhone.setText(PreferenceUtil.getString(GetPwdActivity.this,
				"LoginAccount", ""));

		etNewpwd = (EditText) findViewById(R.id.et_new_pwd);
		etConfirmpwd = (EditText) findViewById(R.id.et_confirm_pwd);
		btnCommit = (Button) findViewById(R.id.bt_commit);
		btnCommit.setOnClickListener(this);

		// 60 seconds in 1-second ticks.
		timer = new CountTimer(60 * 1000, 1000);
	}

	private void initTitle() {
		setTitle("密码重置");
		setLeftIsBack();
		setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		setRightVisibility(View.INVISIBLE);
	}

	/**
	 * Shared by both requests. Only the FIND_PWD result is handled, so the auth code response
	 * reaches the default branch and is ignored.
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId,
				Object data) {

			hideProgressBar();

			switch (actionId) {
			case Constant.HTTP_ACTION_FIND_PWD:
				// Re-enables the button before the response is checked, so the user can retry
				// after a failure.
				resetBtnCommit();
				if (HttpUtil.isResponseOK(GetPwdActivity.this, response)) {
					ToastUtils.showText(GetPwdActivity.this, "操作成功",
							Toast.LENGTH_LONG, true);
					finish();
				} else {
					ToastUtils.showText(GetPwdActivity.this, "操作失败",
							Toast.LENGTH_LONG, true);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onRequest() {

		}

		@Override
		public void onError(String errorMsg, String url, int actionId,
				Object data) {

			SysPrint.out("dev errorMsg:" + errorMsg);
			hideProgressBar();

			switch (actionId) {
			case Constant.HTTP_ACTION_FIND_PWD:
				resetBtnCommit();
				ToastUtils.showText(GetPwdActivity.this, "操作失败：" + errorMsg,
						Toast.LENGTH_LONG, true);

				break;

			default:
				break;
			}
		}
	};

	private void resetBtnCommit() {
		btnCommit.setEnabled(true);
		btnCommit.setText("确定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_code:
			// The empty check uses the untrimmed text, so input made only of spaces passes here
			// and is then sent as an empty phone number.
			if ("".equals(etPhone.getText().toString())) {
				etPhone.setError("请输入手机号码");
				return;
			} else {
				// The countdown starts before the request is posted and runs whatever the
				// request's outcome.
				timer.start();
				PckAuthcodeFindPwd code = new PckAuthcodeFindPwd();
				code.phone = etPhone.getText().toString().trim();
				HttpUtil.post(GetPwdActivity.this, code.getUrl(),
						code.toJson(), requestListener,
						Constant.HTTP_ACTION_AUTHCODE);
			}
			break;

		case R.id.bt_next:
			try {
				String account = etPhone.getText().toString().trim();
				String vcode = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					etPhone.setError("请输入手机号码");
				} else if (TextUtils.isEmpty(vcode)) {
					etCode.setError("请输入验证码");
				} else {
					pckFind = new PckFindPwd();
					pckFind.phone = account;
					pckFind.authcode = vcode;
					// Step 1 only checks that both fields are non-empty. The code is sent to the
					// server later, together with the new password.
					showView2();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.bt_commit:
			String newpwd = etNewpwd.getText().toString().trim();
			if (TextUtils.isEmpty(newpwd)) {
				etNewpwd.setError("请输入新登录密码");
			} else {
				String confirmpwd = etConfirmpwd.getText().toString().trim();
				if (TextUtils.isEmpty(confirmpwd)) {
					etConfirmpwd.setError("请再次输入新登录密码");
				} else {
					if (!newpwd.equals(confirmpwd)) {
						ToastUtils
								.showText(this, "密码不一致", Toast.LENGTH_LONG, true);
					} else {
						// Runs after the equality check. For example, "12345" has length 5, shows
						// the dialog and returns without sending anything.
						if (newpwd.length() < 6) {
							CommonUtil.showDialog(this, "密码长度最少为6位");
							return;
						}
						try {
							// Only the MD5 hash of the password goes into the request. If MD5 is
							// unavailable, the exception is caught and no request is sent.
							pckFind.newPwd = Encrypt.encryptToMD5(newpwd);
							HttpUtil.post(GetPwdActivity.this,
									pckFind.getUrl(), pckFind.toJson(),
									requestListener,
									Constant.HTTP_ACTION_FIND_PWD);
							// Disabled after posting to block double submits. The listener's
							// resetBtnCommit turns it back on, on both success and error.
							btnCommit.setEnabled(false);
							btnCommit.setText("提交中...");
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}

					}
				}
			}

			break;

		default:
			break;
		}
	}

	class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvGetCode.setClickable(true);
			tvGetCode.setText("重新获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Blocks repeat clicks while the count runs; onFinish allows them again. For example,
			// 59999 ms left shows "59秒后重新获取".
			tvGetCode.setClickable(false);
			tvGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Back on step 1 closes the screen. Back on step 2 returns to step 1 and keeps the entered
	 * phone, code and pckFind.
	 */
	private void handleBack() {
		if (view1.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			showView1();
		}
	}

	private void showView1() {
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.GONE);
	}

	private void showView2() {
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.VISIBLE);
	}
}
