package com.torriza.client.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends EOrder with contact, address, invoice and track fields from the order detail reply.
 */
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
	@SerializedName("status")
	public int status; //订单状态 100:待支付; 101:待分配; 102:待派单; 110:待支付尾款; 200:已关闭; 201:已投诉; 300:已支付; 400:已完成
	/**
	 * The "detail" key holds the invoice address, and the "title" key holds the invoice name.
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
