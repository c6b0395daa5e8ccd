/*
 * Extends EOrder with the full order detail: contact, address, invoice info and the list of
 * tracking entries.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EOrderDetail extends EOrder {
	private static final long serialVersionUID = 1L;
	
	@Expose
	public int bill; //是否开发票0未开1已开
	@SerializedName("identify")
	public String identify;
	@SerializedName("city")
	public int city; //城市code
	@SerializedName("phone")
	public String phone;
	@SerializedName("address")
	public String address; //服务地址
	@SerializedName("urgentphone")
	public String urgentphone;
	@SerializedName("tracks")
	public List<ETrack> tracks;
	/**
	 * The JSON keys "detail" and "title" carry the invoice address and name, so the Java names
	 * differ from the keys.
	 */
	@Expose
	@SerializedName("detail")
	public String invoiceAddr;
	@Expose
	@SerializedName("title")
	public String invoiceName;
	public int price;
	public int certtype;
}
