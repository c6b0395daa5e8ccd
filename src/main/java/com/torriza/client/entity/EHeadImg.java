/*
 * Image URLs for a profile; "bgurl" is read into coverUrl.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EHeadImg extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("headurl")
	public String headUrl;
	@SerializedName("bgurl")
	public String coverUrl;
}
