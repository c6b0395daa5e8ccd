/*
 * Request sending orderid and an integer success value, flagged isHttps, with cmd fixed by the
 * constructor.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

/**
 * 第三方支付结果查询
 * 
 *
 */
public class PckPayResult extends PckOrder{
	
	public PckPayResult(){
		super();
		isHttps = true;
		cmd = 16973834;
	}
	
	@Expose
	public long orderid;

	@Expose
	public int success;

}
