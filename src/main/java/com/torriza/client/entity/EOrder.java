/*
 * One order as listed by the server: ids, times, payment type, nurse, hospital, amount and status,
 * with helpers that format the two second timestamps.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;
import com.jalmebex.util.DateUtil;

public class EOrder extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("orderid")
	public long orderid;
	@SerializedName("otime")
	public long otime;
	@SerializedName("btime")
	public long btime;
	@SerializedName("paytype")
	public int paytype; //支付类型0-无1-微信2-支付宝3-套餐包4-渠道
	@SerializedName("userid")
	public long userid;
	@SerializedName("nurseid")
	public long nurseid;
	@SerializedName("hospital")
	public int hospital; //医院id
	@SerializedName("money")
	public int money; //实收价格,单位:人民币分
	@SerializedName("name")
	public String name;
	@SerializedName("nursename")
	public String nursename; //护士姓名
	@SerializedName("headurl")
	public String nurseurl; //头像地址
	@SerializedName("status")
	public int status; //订单状态:100-新的预约(未支付) 101-已预约(未分配护士),102-已预约(已指定护士和支付-提交buki成功) 200-订单关闭(未支付) 201-已投诉 300-已支付,订单未开单 301-进行中（订单开单成功） 400-订单已完成
	@SerializedName("nursephone")
	public String nursephone; //护士电话
	
	public int sex; //0女1男
	public int reduce;
	public int realmoney;
	public int shouldmoney;
	public int discount;
	public int realprice;
	public int reduceprice;
	public int from;
	
	/**
	 * Package fields share the same names and meanings as in EOrderCancel.
	 */
	public long packageid; // 0-机构包
	public String packagename; //套餐名
	public String describe; //套餐描述
	
	/**
	 * otime is already a long in seconds; times 1000 gives milliseconds. Any exception from
	 * formatting leaves an empty string.
	 */
	public String getOrderDate() {
		String date = "";
		try {
			date = DateUtil.getFormatDate(otime*1000l, 8, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		return date;
	}
	
	/**
	 * Same formatting as getOrderDate, applied to btime, the appointment time.
	 */
	public String getAppointDate() {
		String date = "";
		try {
			date = DateUtil.getFormatDate(btime*1000l, 8, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		return date;
	}
}
