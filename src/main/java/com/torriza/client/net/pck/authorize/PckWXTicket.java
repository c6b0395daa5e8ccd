/*
 * Request carrying sceneid and phone, flagged isHttps; an unset sceneid serializes as 0.
 */
package com.torriza.client.net.pck.authorize;

import com.google.gson.annotations.Expose;

/**
 * 微信临时二维码
 * 
 *
 */
public class PckWXTicket extends PckAuthorize{
	@Expose
	public int sceneid;
	
	@Expose
	public String phone;
	
	public PckWXTicket(){
		super();
		isHttps = true;
		cmd = 16908297;
	}
}
