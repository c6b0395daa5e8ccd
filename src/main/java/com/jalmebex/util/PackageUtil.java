package com.jalmebex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

public class PackageUtil {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Whether a process of this package is in the foreground. */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.processName.equals(context.getPackageName())
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the activity is still there to show a dialog on. */
	public static boolean isTheSameActivity(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
