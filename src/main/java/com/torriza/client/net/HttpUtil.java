/*
 * Networking helpers for activities: connectivity checks with an optional warning dialog, Volley
 * request queues, JSON POSTs through RequestManager with default headers and the saved cookie, and
 * parsing of the common result code. The progress bar is shown when a queue is handed out or a
 * post is sent. It is hidden again by isResponseOK or the error dialogs. Crash files from the
 * application's crash directory can also be uploaded and are deleted on success.
 */
package com.torriza.client.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;
import com.torriza.client.Constant;
import com.torriza.client.LoginActivity;
import com.torriza.client.MyApplication;
import com.torriza.client.entity.BaseEntity;
import com.torriza.client.entity.EAccount;
import com.torriza.client.util.GetPublicData;
import com.torriza.client.util.PreferenceUtil;
import com.jalmebex.BaseActivity;
import com.jalmebex.log.SysPrint;
import com.jalmebex.net.volley.MySingleton;
import com.jalmebex.util.CommonUtil;
import com.jalmebex.util.PackageUtil;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * The BaseEntity.result value that isResponseOK treats as success.
	 */
	public static final int HTTP_REQUEST_OK = 0;
	
	public static final Map<String, String> getDefaultHeader(Context context, String data){
		return getDefaultHeader(context, data, true);
	}

	/**
	 * Content-Length counts UTF-8 bytes, not characters: a two-character CJK body is 6 bytes. A
	 * null body omits the header. The cookie is added only when a non-empty value is stored under
	 * the Cookie preference.
	 */
	public static final Map<String, String> getDefaultHeader(Context context, String data, boolean withCookie){
		Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json;charset=utf-8;");
        if (data != null) {
        	try {
				header.put("Content-Length", data.getBytes("utf-8").length + "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        if (withCookie) {
        	String cookie = PreferenceUtil.getString(MyApplication.getInstance(), "Cookie", "");
            if (!"".equals(cookie)){
            	SysPrint.out("dzb setCookie");
            	header.put("Cookie", cookie);
            }
        }
        header.put("Connection", "Keep-Alive");
        return header;
	}
	
	public static boolean isConnect(Context context) {
		return isConnect(context, false, false);
	}
	
	public static boolean isConnectWithDialog(Context context) {
		return isConnect(context, false, true);
	}
	
	/**
	 * Unlike the three-argument form, this shows the warning dialog whenever the context is
	 * non-null and there is no network, with no way to suppress it.
	 */
	public static boolean isConnect(final Context context, final boolean isExitApp) {
		boolean isNetOk = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// The network counts as usable only when one is active, it reports connected and
				// its state is CONNECTED. Any exception leaves the result false.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						isNetOk = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (context != null && !isNetOk) {
			new AlertDialog.Builder(context)
					.setTitle("网络错误")
					.setMessage("网络连接失败，请设置网络后重试")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									// When isExitApp is set, confirming the dialog kills the
									// process.
									if (isExitApp) {
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
								}
							}).show();
		}
		return isNetOk;
	}
	
	public static boolean isConnect(final Context context, final boolean isExitApp, boolean dialogHint) {
		boolean isNetOk = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						isNetOk = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is optional here, and isExitApp matters only when it is shown and confirmed.
		if (dialogHint && !isNetOk) {
			new AlertDialog.Builder(context)
					.setTitle("网络错误")
					.setMessage("网络连接失败，请设置网络后重试")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									if (isExitApp) {
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
								}
							}).show();
		}
		return isNetOk;
	}

	public static void requestMessage(Activity activity) {
	}

	public static RequestQueue getRequestQueue(Activity activity) {
		return getRequestQueue(activity, false);
	}
	
	/**
	 * Returns null when the activity is null or there is no network (checked without a dialog). It
	 * also returns null when loginDialog is true and no account exists, and a login prompt is
	 * shown instead. With loginDialog false, a queue is returned even without an account. The
	 * progress bar is shown only on the path that returns the shared queue.
	 */
	public static RequestQueue getRequestQueue(Activity activity, boolean loginDialog) {
		RequestQueue request = null;
		if (activity != null && isConnect(activity)) {
			EAccount account = MyApplication.getAccount();
			if (account == null && loginDialog) {
				CommonUtil.showLoginDialog(activity, "会话失效，请重新登录", LoginActivity.class);
			} else {
				request = MySingleton.getInstance(activity).getRequestQueue();
				if (activity instanceof BaseActivity) {
					BaseActivity baseAc = (BaseActivity) activity;
					baseAc.showProgressBar();
				}
			}
		}
		return request;
	}
	
	public static RequestQueue getRequestQueue(Activity activity, HttpStack httpStack) {
		RequestQueue request = null;
		if (activity != null && isConnect(activity)) {
			if (activity instanceof BaseActivity) {
				BaseActivity baseAc = (BaseActivity) activity;
				baseAc.showProgressBar();
			}
			// Builds a new queue around the given stack on every call, instead of using the shared
			// MySingleton queue.
			request = Volley.newRequestQueue(activity, httpStack);
		}
		return request;
	}
	
	public static void showErrorParseDialog(Activity activity) {
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			// Hiding the bar ends the loading state started by post or getRequestQueue before the
			// message appears.
			baseActivity.hideProgressBar();
		}
		CommonUtil.showDialog(activity, "解析出错");
	}
	
	public static void showErrorResponseDialog(Activity activity, VolleyError error) {
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
		    baseActivity.hideProgressBar();
		}
		CommonUtil.showDialog(activity, error.toString());
	}
	
	
	public static LoadControler post(Activity activity, String url, final String data,
			RequestManager.RequestListener requestListener, int requestId) {
		if (activity != null && activity instanceof BaseActivity) {
			BaseActivity baseAc = (BaseActivity) activity;
			baseAc.showProgressBar();
		}
		// The body is logged before sending; the tagged overload below does not log it.
		SysPrint.out("dzb json:" + data);
		return RequestManager.getInstance().post(url,
				data, getDefaultHeader(activity, data), requestListener, requestId);
	}
	
	public static LoadControler post(Activity activity, String url, final String data,
			RequestManager.RequestListener requestListener, int requestId, Object tag) {
		if (activity != null && activity instanceof BaseActivity) {
			BaseActivity baseAc = (BaseActivity) activity;
			baseAc.showProgressBar();
		}
		return RequestManager.getInstance().post(url,
				data, getDefaultHeader(activity, data), requestListener, requestId, tag);
	}
	
	/**
	 * A null response returns false without hiding the progress bar; any other response hides it
	 * before parsing.
	 */
	public static boolean isResponseOK(Activity activity, String response) {
		if (response == null) {
			return false;
		} else {
			boolean isOk = false;
			if (activity != null && activity instanceof BaseActivity) {
				BaseActivity baseAc = (BaseActivity) activity;
				baseAc.hideProgressBar();
			}
			final BaseEntity result = ParseJson.json2Object(response, BaseEntity.class);
			if (result == null) {
				if (PackageUtil.isTheSameActivity(activity))
					showErrorParseDialog(activity);
			} else if (result.result == HTTP_REQUEST_OK){
				isOk = true;
			} else if (result.result == Constant.SESSION_UNEXIST) {
				// session expired: log in again in the background
				GetPublicData.autoLogin();
				// The toast runs through runOnUiThread, and the method still returns false, so the
				// request counts as failed.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.showText(MyApplication.getInstance(), "系统繁忙，请稍后重试~", Toast.LENGTH_LONG, true);
						}
					});
				}
			} else {
				// Error dialogs are shown only when PackageUtil.isTheSameActivity accepts the
				// activity.
				if (PackageUtil.isTheSameActivity(activity)) {
					try {
						// Maps the code to a string resource named ErrorCode_ plus its upper-case
						// hex: 4097 gives ErrorCode_1001, and -1 gives ErrorCode_FFFFFFFF. A
						// missing resource yields id 0, getString then throws, and the catch shows
						// the raw hex code instead.
						int stringID = activity.getResources().getIdentifier("ErrorCode_"
								+ Integer.toHexString(result.result)
								.toUpperCase(), "string", PackageUtil.getPackageName(activity));
						String str = MyApplication.getInstance().getString(
								stringID);
						CommonUtil.showDialog(activity, str);
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtil.showDialog(activity, "error code:"
								+ Integer.toHexString(result.result)
								.toUpperCase());
					}
				}
			}
			return isOk;
		}
	}
	
	public static LoadControler upoloadCrashFiles() {
		String dirStr = MyApplication.getInstance().getCrashDir();
		final File dir = new File(dirStr);
		if (dir.exists()) {
			RequestMap params = new RequestMap();
			// The array is kept so that the success callback deletes exactly the files that were
			// attached.
			final File[] fileArr = dir.listFiles();
			for (File file:fileArr) {
				params.put("crashfile", file);
			}
			// Errors are ignored, so the files remain for a later attempt.
			return RequestManager.getInstance().post("",
					params, new RequestManager.RequestListener() {

						@Override
						public void onSuccess(String response, String url,
								int requestId, Object tag) {
							if (dir != null) {
								for (File file:fileArr) {
									file.delete();
								}
								// File.delete on a directory succeeds only when it is empty. The
								// directory remains if any file failed to delete or new files
								// appeared.
								dir.delete();
							}
						}

						@Override
						public void onRequest() {

						}

						@Override
						public void onError(String error, String url,
								int requestId, Object tag) {

						}
					}, 1);
		} else {
			// Without a crash directory, nothing is sent and null is returned instead of a
			// controller.
			return null;
		}
	}
}
