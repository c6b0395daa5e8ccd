/*
 * Price breakdown of an order, with its amounts, payment type and status.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EPriceDetail extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int money;
	public int discount;
	public int reduce;
	public int paytype;
	public String text;
	@SerializedName("orderid")
	public long orderid;
	@SerializedName("otime")
	public long otime;
	@SerializedName("status")
	public int status; //订单状态
	/**
	 * The JSON "name" key holds the package name.
	 */
	@SerializedName("name")
	public String mealName;
	@SerializedName("describeid")
	public int describeId;
	public int price;
}
