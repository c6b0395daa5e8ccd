/*
 * Supplies the HTTP and HTTPS server roots and the module paths for authorize, order, msgedit and
 * version. Each getter reads a preference key and falls back to the matching constant. A value
 * saved under that key therefore overrides the built-in address without a rebuild.
 */
package com.torriza.client.net;

import com.torriza.client.MyApplication;
import com.torriza.client.util.PreferenceUtil;

public class HttpUrls {
	public static final String URLDEFAULT_HTTP = "http://www.service.example";
	public static final String URLDEFAULT_HTTPS = "https://www.service.example";
	
	public static String getURLRoot() {
		// Reads through MyApplication.getInstance(), so URL building depends on the application
		// instance being available.
		return PreferenceUtil.getString(MyApplication.getInstance(), "http_url_root", URLDEFAULT_HTTP);
	}
	
	public static String getURLSRoot() {
		return PreferenceUtil.getString(MyApplication.getInstance(), "https_url_root", URLDEFAULT_HTTPS);
	}
	//授权
	public final static String DEFAULT_URL_MODUL_AUTHORIZE = "/client/1/authorize";
	/**
	 * Module getters return only a path; the root is fetched separately.
	 */
	public static String getModulAuthorize() {
		return PreferenceUtil.getString(MyApplication.getInstance(), "url_modul_authorize", DEFAULT_URL_MODUL_AUTHORIZE);
	}
	//订单
	public final static String DEFAULT_URL_MODUL_ORDER = "/client/1/order";
	public static String getModulOrder() {
		return PreferenceUtil.getString(MyApplication.getInstance(), "url_modul_order", DEFAULT_URL_MODUL_ORDER);
	}
	//短信验证码&密码
	public final static String DEFAULT_URL_MODUL_MSGEDIT = "/client/1/msgedit";
	public static String getModulMsgedit() {
		return PreferenceUtil.getString(MyApplication.getInstance(), "url_modul_msgedit", DEFAULT_URL_MODUL_MSGEDIT);
	}
	//版本更新
	public final static String DEFAULT_URL_MODUL_VERSION = "/client/1/version";
	public static String getModulVersion() {
		return PreferenceUtil.getString(MyApplication.getInstance(), "url_modul_version", DEFAULT_URL_MODUL_VERSION);
	}
}
