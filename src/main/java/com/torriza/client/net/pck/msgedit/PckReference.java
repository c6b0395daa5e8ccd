/*
 * Request carrying a recommend string; cmd is set after the implicit super() has built the URLs.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 推荐人
 *
 */
public class PckReference extends PckMsgEdit{
	public PckReference(){
		cmd = 17170435;
	}
	@Expose
	public String recommend;
}
