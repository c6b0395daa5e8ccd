/*
 * Request naming one card, with isHttps explicitly false and a fixed cmd.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 卡交易记录
 *
 */
public class PckCardRecords extends PckMsgEdit{
	public PckCardRecords() {
		super();
		isHttps = false;
		cmd = 17039375;
	}
	
	@Expose
	public String card;
}
