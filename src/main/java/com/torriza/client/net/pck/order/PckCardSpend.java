/*
 * Request pairing a card with an orderid, flagged isHttps, with cmd fixed by the constructor.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

/**
 * 卡消费
 *
 */
public class PckCardSpend extends PckOrder{
	public PckCardSpend() {
		super();
		isHttps = true;
		cmd = 16973835;
	}
	@Expose
	public String card;
	@Expose
	public long orderid;
}
