/*
 * Request sending phone, authcode and passwd, flagged isHttps, with cmd fixed by the constructor.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;

/**
 * 注册
 * 
 *
 */
public class PckRegister extends PckAuthorize{
	
	@Expose
	public String phone;
	@Expose
	public String authcode;
	@Expose
	public String passwd;
	
	public PckRegister(){
		super();
		isHttps = true;
		cmd = 16908290;
	}
}
