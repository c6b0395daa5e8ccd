// Stand-in for the request manager library's LoadControler (no registry serves it): cancels one
// request that RequestManager handed to Volley.
package com.android.http;

import com.android.volley.Request;

public class LoadControler {
	private final Request<?> request;

	LoadControler(Request<?> request) {
		this.request = request;
	}

	public void cancel() {
		request.cancel();
	}
}
