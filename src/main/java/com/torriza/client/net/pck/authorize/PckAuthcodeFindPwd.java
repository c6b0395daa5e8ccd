/*
 * Request carrying only a phone number, with cmd fixed by the constructor and isHttps left false.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;

/**
 * 获取验证码
 * 
 *
 */
public class PckAuthcodeFindPwd extends PckAuthorize{
	@Expose
	public String phone;
	
	public PckAuthcodeFindPwd(){
		super();
		cmd = 16908294;
	}
	
}
