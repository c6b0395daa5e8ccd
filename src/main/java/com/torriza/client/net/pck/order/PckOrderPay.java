/*
 * Request sending orderid, clientip, paytype, money and the body, subject and extra strings,
 * flagged isHttps, with cmd fixed by the constructor.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

/**
 * 第三方支付
 * 
 *
 */
public class PckOrderPay  extends PckOrder{
	public PckOrderPay(){
		super();
		isHttps = true;
		cmd = 16973832;
	}
	@Expose
	public String clientip;
	
	@Expose
	public long orderid;
	
	@Expose
	public int paytype;
	
	@Expose
	public int money;
	
	@Expose
	public String body;
	
	@Expose
	public String subject;
	
	@Expose
	public String extra;
	
}
