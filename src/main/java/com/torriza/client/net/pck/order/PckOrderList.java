/*
 * Request carrying one integer type, flagged isHttps; if unset, type serializes as 0.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

/**
 * 订单列表
 * 
 *
 */
public class PckOrderList extends PckOrder{
	public PckOrderList(){
		super();
		isHttps = true;
		cmd = 16973825;
	}
	@Expose
	public int type;
}
