/*
 * A hospital as parsed from the server and as stored by HospitalSqlManager.
 */
package com.torriza.client.entity;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EHospital extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public int dId;
	@Expose
	@SerializedName("id") 
	public int code;
	@Expose
	@SerializedName("detail") 
	public String name;
	@Expose
	@SerializedName("city") 
	public int cityCode;
	@Expose
	public String address;
	@Expose
	public String shortname;
	
	/**
	 * These column names must match the ones HospitalSqlManager reads back. dId is not written; it
	 * is read from the ID column instead.
	 */
	public ContentValues buildContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("h_id", code);
		cv.put("name", name);
		cv.put("shortname", shortname);
		cv.put("meet_address", address);
		cv.put("city_id", cityCode);
		return cv;
	}
}
