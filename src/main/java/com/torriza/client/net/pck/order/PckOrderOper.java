/*
 * One orderid request serves three operations. The constructor sets only isHttps, and
 * toRefundJson, toDetailJson or toStatusJson sets its own cmd just before serializing.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

/**
 * 退款/订单详情/刷新状态
 * 
 */
public class PckOrderOper extends PckOrder{
	
	
	@Expose
	public long orderid;
	
	/**
	 * cmd stays 0 here until one of the three to…Json methods runs.
	 */
	public PckOrderOper(){
		super();
		isHttps = true;
	}
	
	public String toRefundJson(){
		cmd = 16973828; 
		return toJson();
	}
	
	public String toDetailJson(){
		cmd = 16973831; 
		return toJson();
	}
	

	public String toStatusJson(){
		cmd = 16973826; 
		return toJson();
	}
	
}
