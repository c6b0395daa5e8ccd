/*
 * Application object that keeps a static reference to itself and holds the signed-in account in
 * memory, so static helpers can answer login questions from anywhere. onCreate sets the image
 * cache path, then crash logging, the request queue and the location manager. All login checks
 * share one rule, an account with a positive uid, and differ only in what they do on failure: open
 * the login screen, show a dialog, or nothing.
 */
package com.torriza.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.http.RequestManager;
import com.torriza.client.entity.EAccount;
import com.torriza.client.entity.EMealList;
import com.torriza.client.map.LocManager;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.BaseApplication;
import com.jalmebex.util.CommonUtil;
import com.jalmebex.util.DeviceUtil;
import com.jalmebex.util.FileUtil;
import com.jalmebex.util.PackageUtil;
import com.jalmebex.util.exception.CrashHandler;

import java.io.File;

public class MyApplication extends BaseApplication {
	public static MyApplication app;
	private EAccount account;
	/**
	 * MainActivity sets locked just before it exits on a second back press.
	 */
	public static boolean locked = false,isStart=true;

	public static MyApplication getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so the path is already in place while the base class's
		// onCreate runs.
		setImageCachePath(Constant.IMAGE_CACHE);
		super.onCreate();
		app = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.setCrashDir(FileUtil.getSDPath() + File.separator + "axpz"
				+ File.separator + "c" + File.separator + "crash");
		crashHandler.setFileNameMark("client");
		RequestManager.getInstance().init(this);
		LocManager.init(BaiduLocationUtil.getInstance());
	}

	/**
	 * On failure it starts LoginActivity from the given activity and returns false, so callers
	 * just skip their action.
	 */
	public static boolean hasLogin(Activity activity) {
		boolean hasLogin = false;
		if (hasLoginWithNull(activity)) {
			hasLogin=true;
		} else {
			Intent intent = new Intent(activity,LoginActivity.class);
			activity.startActivity(intent);
		}
		return hasLogin;
	}

	public static boolean hasLoginWithDialog(Activity activity) {
		boolean hasLogin = false;
		if (hasLoginWithNull(activity)) {
			hasLogin=true;
		} else {
			CommonUtil.showLoginDialog(activity, "未登录或登录超时，请重新登录", LoginActivity.class);
		}
		return hasLogin;
	}

	/**
	 * An account object whose uid is 0 or below still counts as logged out.
	 */
	public static boolean hasLoginWithNull(Activity activity) {
		boolean hasLogin = false;
		if (getInstance().account != null && getInstance().account.uid > 0) {
			hasLogin = true;
		}
		return hasLogin;
	}

	public static EAccount getAccount() {
		return getInstance().account;
	}

	/**
	 * With no instance or no account, it falls back to the phone saved under the LoginPhone
	 * preference, or an empty string if none is saved.
	 */
	public static String getAccountPhone(Context context) {
		return getInstance() != null && getInstance().account != null ? getInstance().account.phone
				: PreferenceUtil.getString(context, "LoginPhone", "");
	}

	public static void setAccount(EAccount account) {
		getInstance().account = account;
	}

	/**
	 * Returns -1 when no account is set; any exception while reading it is printed and also yields
	 * -1.
	 */
	public static long getUid() {
		long uid = -1;
		try {
			EAccount account = getInstance().account;
			if (account != null) {
				uid = account.uid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * True for any set account whose name is not exactly "1", including a null name, and false
	 * when there is no account.
	 */
	public static boolean isAuthRealed() {
		boolean isAuthRealed = false;
		EAccount account = getInstance().account;
		if (account != null && !"1".equals(account.name)) {
			isAuthRealed = true;
		}
		return isAuthRealed;
	}

	public static EMealList mealList;

	/**
	 * Reads the boolean LOGGING manifest meta-data, which is false when the key is absent or the
	 * package lookup fails.
	 */
	public boolean getLoggingSwitch() {
		boolean logging = false;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			logging = appInfo.metaData.getBoolean("LOGGING");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return logging;
	}

	public boolean getAlphaSwitch() {
		boolean rtn = false;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			rtn = appInfo.metaData.getBoolean("ALPHA");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	public String getIMEI() {
		return DeviceUtil.getDeviceId(getApplicationContext());
	}

	public String getVersionName() {
		return PackageUtil.getVersionName(getApplicationContext());
	}
}
