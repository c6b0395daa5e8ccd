/*
 * Request sending orderid, stars, text and a list of integers, with isHttps left false.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单评价
 * 
 *
 */
public class PckOrderComment extends PckOrder{
	
	public PckOrderComment(){
		super();
		cmd = 16973829;
	}
	
	@Expose
	public long orderid;
	@Expose
	public int stars;
	@Expose
	public String text;
	/**
	 * If left null, this list is omitted from the JSON, since Gson skips null fields by default.
	 */
	@Expose
	public List<Integer> supervision;
	
	
}
