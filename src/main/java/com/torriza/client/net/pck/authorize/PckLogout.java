/*
 * Request with no fields of its own, so its JSON holds only cmd, imei and version.
 */
package com.torriza.client.net.pck.authorize;

/**
 * 登出
 * 
 *
 */
public class PckLogout extends PckAuthorize{

	public PckLogout(){
		super();
		cmd = 16908292;
	}

}
