/*
 * Request sending old and new passwords, flagged isHttps, with cmd fixed by the constructor.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 修改密码
 * 
 *
 */
public class PckChangePwd extends PckAuthorize{
	@Expose
	public String old;
	
	/**
	 * Serialized under the key "new", since new is a Java keyword and cannot name the field.
	 */
	@Expose
	@SerializedName("new")
	public String newPwd;
	
	public PckChangePwd(){
		super();
		isHttps = true;
		cmd = 16908293;
	}
}
