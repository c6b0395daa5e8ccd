package com.jalmebex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class CommonUtil {
	public static void showDialog(Activity activity, String msg) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/** Asks to log in; the positive button opens loginClass. */
	public static void showLoginDialog(final Activity activity, String msg, final Class<?> loginClass) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, loginClass));
					}
				}).setNegativeButton("取消", null).show();
	}
}
