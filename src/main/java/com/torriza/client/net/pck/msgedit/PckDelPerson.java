/*
 * Request naming one person by userid, with isHttps explicitly false and a fixed cmd.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 删除就诊人
 * 
 *
 */
public class PckDelPerson  extends PckMsgEdit{
	public PckDelPerson() {
		super();
		isHttps = false;
		cmd = 17039362;
	}
	
	@Expose
	public long userid;
}
