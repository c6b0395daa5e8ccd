/*
 * One tracking entry of an order: a description and its dtime value.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class ETrack extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("text")
	public String text; //描述信息
	@SerializedName("dtime")
	public long dtime;
}
