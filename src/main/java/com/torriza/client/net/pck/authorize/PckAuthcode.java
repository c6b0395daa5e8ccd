/*
 * Phone-number request whose cmd is chosen at send time: toRegister and toLogin each set their own
 * cmd, then serialize.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;

/**
 * 验证码
 * 
 *
 */
public class PckAuthcode extends PckAuthorize{

	@Expose
	public String phone;
	

	public String toRegister() {
		cmd = 16908289;
		return toJson();
	}
	
	/**
	 * 获取登录验证码
	 */
	public String toLogin() {
		cmd = 16908296;
		return toJson();
	}
}
