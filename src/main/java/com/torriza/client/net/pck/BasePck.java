/*
 * Base for every request packet. The constructor turns a module path into a plain and a secure
 * URL. toJson serializes only @Expose fields, so each body carries cmd, imei and version plus a
 * subclass's own exposed fields.
 */
package com.torriza.client.net.pck;

import com.torriza.client.MyApplication;
import com.torriza.client.net.HttpUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public abstract class BasePck {
	
	protected String url = "";
	protected String urls = "";
	public boolean isHttps = false;
	
	public String modul = "";
	
	@Expose
	public int cmd;
	
	
	@Expose
	public String imei = MyApplication.getInstance().getIMEI();
	@Expose
	public String version = MyApplication.getInstance().getVersionName();
	
	public abstract String getModul();
	
	
	
	/**
	 * getModul runs inside this super constructor, before subclass field initializers, so
	 * implementations must not read subclass instance fields.
	 */
	public BasePck(){
		modul = getModul();
		url = HttpUrls.getURLRoot() + this.modul;
		urls = HttpUrls.getURLSRoot() + this.modul;
	}
	

	
	public String getUrl(){
		return url;
	}
	/**
	 * 把bean转换为json字符串
	 */
	public String toJson(){
		String json = "";	
		
		try{
			// Without this filter url, urls, modul and isHttps would enter the body; if Gson
			// throws, the initial empty string is returned.
			Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			json = gson.toJson(this);	
					
		}catch(Exception e){
			e.printStackTrace();
		}	
	
		return json;
	}

}
