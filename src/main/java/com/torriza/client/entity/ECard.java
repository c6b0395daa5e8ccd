/*
 * A service card with its limits and binding state, plus helpers that format its stored second
 * timestamps as dates.
 */
package com.torriza.client.entity;

import com.jalmebex.util.DateUtil;

import java.util.List;

public class ECard extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public String card;
	public int packageid;
	public String name;
	public int srvlimit; // 有效期
	public int personlimit; // 人数
	public int timeslimit; // 使用次数
	public int activetime; // 激活时间
	public int surplus; // 剩余次数
	public int expired;
	public int unvaild;
	public int activated;
	public String binduser;
	public String bindphone;
	public String describe;
	public List<Integer> citys;
	
	public String getLimitDate() {
		String date = "";
		try {
			// srvlimit holds seconds, and multiplying by the long 1000l gives milliseconds in long
			// arithmetic. For example, 1600000000 s becomes 1600000000000 ms, beyond int range.
			// Any exception leaves the empty result.
			date = DateUtil.getFormatDate(srvlimit*1000l, 8, "yyyy-MM-dd");
		} catch (Exception e) {
		}
		return date;
	}
	
	public String getActiveDate() {
		String date = "";
		try {
			// Same conversion as getLimitDate, applied to activetime.
			date = DateUtil.getFormatDate(activetime*1000l, 8, "yyyy-MM-dd");
		} catch (Exception e) {
		}
		return date;
	}
}
