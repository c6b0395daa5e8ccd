/*
 * One rotating picture, with its image URL, a sub URL and text.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class ERollPic extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("url") 
	public String url;
	@SerializedName("suburl") 
	public String subUrl;
	@SerializedName("text") 
	public String text;
}
