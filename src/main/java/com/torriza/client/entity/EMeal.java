/*
 * A service package with its price options in detail.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EMeal extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public String name;
	public String describe;
	@SerializedName("detail")
	public List<EMealPrice> detail;
}
