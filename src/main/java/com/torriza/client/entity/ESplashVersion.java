package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ESplashVersion extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("version") 
	public String version; //版本号，用于判断有没有更新
	@SerializedName("splashs") 
	public List<Splash> splashList;
	
	/**
	 * Package-private, so code outside com.torriza.client.entity cannot name this type, even though
	 * splashList is public.
	 */
	class Splash {
		@SerializedName("url") 
		public String url;
		@SerializedName("suburl") 
		public String suburl;
		@SerializedName("text") 
		public String text;
	}
}
