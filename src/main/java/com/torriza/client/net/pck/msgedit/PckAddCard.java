/*
 * Request sending userid, card and passwd, flagged isHttps, with cmd fixed by the constructor.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 绑定/修改卡
 *
 */
public class PckAddCard extends PckMsgEdit{
	
	public PckAddCard() {
		super();
		isHttps = true;
		cmd = 17039370;
	}
	@Expose
	public long userid;
	@Expose
	public String card;
	@Expose
	public String passwd;
	
}
