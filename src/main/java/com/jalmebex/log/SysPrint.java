package com.jalmebex.log;

import android.util.Log;

/** Debug output of the app, under one log tag. */
public class SysPrint {
	public static final String TAG = "SysPrint";

	public static void out(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
