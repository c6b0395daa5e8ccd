/*
 * Request sending name and passwd; the constructor sets isHttps and a fixed cmd.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;

/**
 * 登录
 *
 */
public class PckLogin extends PckAuthorize{
	
	public PckLogin(){
		super();
		isHttps = true;
		cmd = 16908291;
	}

	@Expose
	public String name;
	@Expose
	public String passwd;
	
	

	
	

}
