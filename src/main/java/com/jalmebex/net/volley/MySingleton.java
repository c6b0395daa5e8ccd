package com.jalmebex.net.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** One Volley queue for the app. */
public class MySingleton {
	private static MySingleton instance;
	private final RequestQueue requestQueue;

	private MySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new MySingleton(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
