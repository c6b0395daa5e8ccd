/*
 * Request with no fields of its own, with isHttps explicitly false and a fixed cmd.
 */
package com.torriza.client.net.pck.msgedit;

/**
 * 获取卡列表
 *
 */
public class PckCardList extends PckMsgEdit{
	public PckCardList() {
		super();
		isHttps = false;
		cmd = 17039374;
	}
}
