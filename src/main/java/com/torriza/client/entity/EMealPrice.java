/*
 * One price option of a package; the "discountid" key fills id.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EMealPrice extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("discountid")
	public int id;
	public String text;
	public int price;
	public int discount;
	public int reduce;
	public int type;
}
