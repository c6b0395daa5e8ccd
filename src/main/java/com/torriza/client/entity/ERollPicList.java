/*
 * Response for the rotating pictures, holding the pictures and a version string.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ERollPicList extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("version") 
	public String version; //版本号，用于判断有没有更新
	@SerializedName("rollpics") 
	public List<ERollPic> pics;
}
