/*
 * Account data as the server returns it, including the user id, profile and IM credentials, mapped
 * by Gson.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EAccount extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("userid")
	public long uid;
	@SerializedName("phone") 
	public String phone;
	@SerializedName("name") 
	public String name;
	@SerializedName("headurl") 
	public String headUrl;
	@SerializedName("bgurl")
	public String bgUrl;
	public int appnum;
	public int wchatnum;
	@SerializedName("subaccount")
	public String imSubAccount;
	@SerializedName("subtoken")
	public String imSubtoken;
	@SerializedName("voipaccount")
	public String imVoipAccount;
	@SerializedName("voippasswd")
	public String imVoipPwd;
	@SerializedName("identify")
	public String identify;
	@SerializedName("Cookie")
	public String cookie;
	public int sceneid;
	public String recommend;
}
