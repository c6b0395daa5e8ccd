package com.jalmebex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.R;

public class ToastUtils {

	public static void showText(Context context, int resId, int duration, boolean custom, int gravity) {
		showText(context, context.getString(resId), duration, custom, gravity);
	}

	public static void showText(Context context, String text, int duration, boolean custom) {
		showText(context, text, duration, custom, -1);
	}

	/** custom shows the text in view_toast; gravity -1 keeps the toast's own place. */
	public static void showText(Context context, String text, int duration, boolean custom, int gravity) {
		if (context == null) {
			return;
		}
		Toast toast;
		if (custom) {
			toast = new Toast(context.getApplicationContext());
			View view = View.inflate(context, R.layout.view_toast, null);
			((TextView) view.findViewById(R.id.tv_toast)).setText(text);
			toast.setView(view);
			toast.setDuration(duration);
		} else {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		}
		if (gravity != -1) {
			toast.setGravity(gravity, 0, 0);
		} else if (custom) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
