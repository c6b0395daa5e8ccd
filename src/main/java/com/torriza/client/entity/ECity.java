/*
 * A city as the server sends it, with "id" and "detail" mapped to code and name, and convertible
 * to a database row.
 */
package com.torriza.client.entity;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ECity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public int dId;
	@Expose
	@SerializedName("id") 
	public int code;
	@Expose
	@SerializedName("detail") 
	public String name;
	
	/**
	 * Writes code to c_id and name to name; dId is not included.
	 */
	public ContentValues buildContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("c_id", code);
		cv.put("name", name);
		return cv;
	}
}
