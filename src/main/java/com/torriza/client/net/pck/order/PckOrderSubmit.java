/*
 * Flat request body that mixes person fields (name, certtype, identify, sex, phone, urgentphone),
 * order fields and invoice fields, flagged isHttps with a fixed cmd. Every exposed field is sent:
 * unset ints and longs go out as 0, and unset strings are omitted.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单提交
 * 
 *
 */
public class PckOrderSubmit extends PckOrder {
	
	public PckOrderSubmit(){
		super();
		isHttps = true;
		cmd = 16973830;
	}
	
	@Expose
	public long userid;
	
	@Expose
	public int discountid;
	
	@Expose
	public int type;
	
	@Expose
	public int city;
	
	@Expose
	public int mode;
	
	@Expose
	public String address;
	
	@Expose
	public String name;
	
	@Expose
	public int certtype;
	
	@Expose
	public String identify;
	
	@Expose
	public int sex;
	
	@Expose
	public String phone;
	
	@Expose
	public String urgentphone;
	
	@Expose
	public long btime;
	
	@Expose
	public int section;
	
	@Expose
	public int hospital;
	
	/**
	 * The explicit 0 equals a long's default, so nurseid is sent as 0 unless assigned.
	 */
	@Expose
	public long nurseid = 0;
	
	@Expose
	public int userfrom;
	
	@Expose
	public int money;
	
	@Expose
	public int paytype;
	
	/**
	 * Sent under the key "title", just as invoiceAddr is sent as "billaddress", so these server
	 * keys differ from the Java names.
	 */
	@Expose
	@SerializedName("title")
	public String invoiceName;
	
	@Expose
	public int bill;
	
	@Expose
	@SerializedName("billaddress")
	public String invoiceAddr;
	
	@Expose
	public int from;
}
