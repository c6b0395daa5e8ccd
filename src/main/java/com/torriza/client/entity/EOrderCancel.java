/*
 * Result of cancelling an order: the package it used and the refunded amount.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

public class EOrderCancel extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public long packageid; // 0-机构包
	public String packagename; //套餐名
	public String describe; //套餐描述
	@SerializedName("refundmoney")
	public int refundmoney; //单位：人民币分
}
