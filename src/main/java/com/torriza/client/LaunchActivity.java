/*
 * Decides where a cold start goes next and gets the user there within a bounded wait. onResume
 * sends first-time users, or users whose stored welcome version is stale, to WelcomeActivity.
 * Otherwise it asks the server for the current app version while a 10-second CountTimer runs. The
 * HTTP listener, the timer and the "no network" dialog all end in toMainActivity, either directly
 * or through a message to the handler; the upgrade dialog instead waits for the user. The fields
 * timer and controler are shared between these paths so whichever finishes first can cancel the
 * other.
 */
package com.torriza.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.torriza.client.entity.ESplashVersion;
import com.torriza.client.entity.EVersion;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.version.PckAppUpgrade;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.PreferenceUtil;
import com.torriza.client.welcome.WelcomeActivity;
import com.jalmebex.download.DownloadApk;
import com.jalmebex.util.PackageUtil;
import com.jalmebex.util.ParseJson;

public class LaunchActivity extends Activity {

	/**
	 * Handle to the in-flight version request, kept so the timeout and onDestroy can cancel it.
	 */
	private LoadControler controler;
	Dialog netDialog;
	/**
	 * Created only on the connected path of onResume, so every use checks it for null.
	 */
	private CountTimer timer;

	/**
	 * Any message, whatever its what value, means "done waiting": it stops the timeout so it
	 * cannot trigger a second navigation, then navigates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timer != null) {
				timer.cancel();
			}
			toMainActivity();
		}
	};

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String responseInfo, String url, int method, Object actionParams) {
			// method is the action code passed to HttpUtil.post; checkAppVersion uses 1 for the
			// app upgrade check.
			switch (method) {
			case 1:
				if (HttpUtil.isResponseOK(null, responseInfo)) {
					EVersion version = ParseJson.json2Object(responseInfo, EVersion.class);
					if (version != null) {
						String oldVersion = PackageUtil.getVersionName(getApplicationContext());
						// Any difference in the version string counts, not only a newer one:
						// installed "1.2.0" against server "1.1.9" still shows the dialog.
						if (!oldVersion.equals(version.appNewVersion)) {
							boolean isForce = false;
							if (version.isForce == 1) {// 是否强制升级
								isForce = true;
							}
							// No handler message here, because the dialog's own buttons decide
							// whether to go on to MainActivity.
							showUpgradeDialog(version, isForce);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
				break;
			case 2:// 检测启动画面更新
				if (HttpUtil.isResponseOK(null, responseInfo)) {
					ESplashVersion version = ParseJson.json2Object(responseInfo, ESplashVersion.class);
					if (version != null) {
						// Records the server's splash version in preferences whenever it differs
						// from the stored one, and the app then moves on regardless of the result.
						String oldVersion = PreferenceUtil.getString(LaunchActivity.this, "qsq_surface_version", "");
						if (!oldVersion.equals(version.version)) {
							PreferenceUtil.saveString(LaunchActivity.this, "qsq_surface_version", version.version);
						}
					}
				}
				handler.sendEmptyMessage(1);
				break;
			}
		}

		@Override
		public void onRequest() {
		}

		@Override
		public void onError(String error, String url, int method, Object actionParams) {
			// Only code 1 proceeds on error; for other codes the CountTimer timeout is left to
			// move the user on.
			switch (method) {
			case 1:
				handler.sendEmptyMessage(1);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The welcome flow is skipped only if it was completed and its recorded version equals
		// WelcomeActivity.WELCOME_PAGE_VERSION; a version bump shows it again.
		if (PreferenceUtil.getBoolean(this, "welcome_page", false)
				&& PreferenceUtil.getInt(this, "welcome_page_version", 0) == WelcomeActivity.WELCOME_PAGE_VERSION) {
			if (HttpUtil.isConnect(this)) {
				// 10000 ms total with 1000 ms ticks; onTick does nothing, so this acts as a single
				// 10-second timeout for the version check.
				timer = new CountTimer(10000, 1000);
				timer.start();
				checkAppVersion();
			} else {
				netDialog = DialogUtil.createNetDialog(this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						netDialog.dismiss();
						Intent i = null;
						// On API levels above 10 the public wireless-settings action is used;
						// older levels open the settings component by explicit name.
						if (android.os.Build.VERSION.SDK_INT > 10) {
							i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							i = new Intent();
							ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
							i.setComponent(comp);
							i.setAction("android.intent.action.VIEW");
						}
						startActivity(i);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						netDialog.dismiss();
						// Lets the user go on offline without a version check.
						toMainActivity();
					}
				});
				netDialog.show();
			}
		} else {
			Intent i = new Intent(this, WelcomeActivity.class);
			startActivity(i);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (controler != null) {
			controler.cancel();
		}
		// Drops the delayed Runnable from toMainActivity, so MainActivity is not started after
		// this activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 检测app更新
	 */
	private void checkAppVersion() {
		PckAppUpgrade ver = new PckAppUpgrade();
		// Action code 1 routes the response to the upgrade branch of requestListener.
		controler = HttpUtil.post(null, ver.getUrl(), ver.toJson(), requestListener, 1);
	}

	/**
	 * 延时跳转到主页
	 */
	private void toMainActivity() {
		// The navigation is posted to the handler with a 500 ms delay, so onDestroy can still
		// remove it through removeCallbacksAndMessages.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(LaunchActivity.this, MainActivity.class));
				LaunchActivity.this.finish();
			}
		}, 500);
	}

	/**
	 * 显示app版本更新对话框
	 * 
	 * @param version
	 * @param isForce
	 */
	private void showUpgradeDialog(final EVersion version, boolean isForce) {
		// Stops the timeout so the app does not leave while the user is reading the dialog.
		if (timer != null)
			timer.cancel();
		Dialog dialog = DialogUtil.createUpgradeDialog(LaunchActivity.this, version.appNewVersion,version.appSize,
				version.appContent, isForce, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DownloadApk.download(getApplicationContext(), version.appDownloadUrl, "axpz");

						// The dialog is built as forced only for isForce == 1, while these buttons
						// continue only for isForce == 0; with a forced update, both buttons
						// finish the activity instead of opening MainActivity.
						if (version.isForce == 0) {
							toMainActivity();
						} else {
							LaunchActivity.this.finish();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (version.isForce == 0) {
							toMainActivity();
						} else {
							LaunchActivity.this.finish();
						}
					}
				});
		dialog.show();
	}

	/**
	 * Its onFinish runs when 10 seconds pass without a response: it cancels the request and
	 * proceeds as if the check had passed.
	 */
	class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (controler != null) {
				controler.cancel();
			}
			toMainActivity();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
