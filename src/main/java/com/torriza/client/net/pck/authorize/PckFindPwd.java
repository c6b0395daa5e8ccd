/*
 * Request carrying phone, authcode and the new password, flagged isHttps, with cmd fixed by the
 * constructor.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 找回密码
 * 
 *
 */
public class PckFindPwd extends PckAuthorize{
	@Expose
	@SerializedName("authcode")
	public String authcode;
	
	/**
	 * Sent as "new"; the other two SerializedName values equal their field names and change
	 * nothing.
	 */
	@Expose
	@SerializedName("new")
	public String newPwd;
	
	@Expose
	@SerializedName("phone")
	public String phone;
	
	public PckFindPwd(){
		super();
		isHttps = true;
		cmd = 16908295;
	}
}
