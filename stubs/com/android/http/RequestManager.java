// Stand-in for the request manager library over Volley (com.android.http, which no registry
// serves): it posts through one Volley queue and reports to the listener on the main thread.
package com.android.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Keeps one lazily made instance whose queue init must set before any post, since send adds to it
 * directly. All three post forms only build a body and content type and then hand off to send.
 * send calls onRequest at once, turns caching off, queues the request and returns a LoadControler
 * over it.
 */
public class RequestManager {

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, String url, int actionId, Object tag);

		void onError(String error, String url, int actionId, Object tag);
	}

	private static final String BOUNDARY = "----RequestManagerBoundary";
	private static RequestManager instance;
	private RequestQueue queue;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void init(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public LoadControler post(String url, String data, Map<String, String> headers, RequestListener listener,
			int actionId) {
		return post(url, data, headers, listener, actionId, null);
	}

	public LoadControler post(String url, final String data, Map<String, String> headers, RequestListener listener,
			int actionId, Object tag) {
		byte[] body = null;
		try {
			body = data == null ? null : data.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return send(url, body, "application/json;charset=utf-8", headers, listener, actionId, tag);
	}

	public LoadControler post(String url, RequestMap params, RequestListener listener, int actionId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < params.files.size(); i++) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + params.names.get(i)
						+ "\"; filename=\"" + params.files.get(i).getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
				out.write(Files.readAllBytes(params.files.get(i).toPath()));
				out.write("\r\n".getBytes("utf-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The multipart form passes no headers and no tag, so Volley's default headers apply and
		// the callbacks get a null tag.
		return send(url, out.toByteArray(), "multipart/form-data; boundary=" + BOUNDARY, null, listener, actionId,
				null);
	}

	private LoadControler send(final String url, final byte[] body, final String contentType,
			final Map<String, String> headers, final RequestListener listener, final int actionId, final Object tag) {
		if (listener != null) {
			listener.onRequest();
		}
		Request<String> request = new Request<String>(Request.Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onError(error.toString(), url, actionId, tag);
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headers == null ? super.getHeaders() : headers;
			}

			@Override
			public String getBodyContentType() {
				return contentType;
			}

			@Override
			public byte[] getBody() {
				return body;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text;
				try {
					text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					text = new String(response.data);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(String response) {
				if (listener != null) {
					listener.onSuccess(response, url, actionId, tag);
				}
			}
		};
		request.setShouldCache(false);
		queue.add(request);
		return new LoadControler(request);
	}
}
