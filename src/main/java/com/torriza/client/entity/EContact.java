/*
 * A contact person that belongs to a user and can be turned into a database row.
 */
package com.torriza.client.entity;

import android.content.ContentValues;

public class EContact extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public long userid;
	public String name;
	public int sex;
	public String phone;
	public String identify;
	public int certtype; //证件类型0-其他1-身份证

	/**
	 * name goes to the username column and identify to identityID; id is not written.
	 */
	public ContentValues buildContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("username", name);
		cv.put("sex", sex);
		cv.put("phone", phone);
		cv.put("phone", phone);
		cv.put("certtype", certtype);
		cv.put("identityID", identify);
		return cv;
	}
}
