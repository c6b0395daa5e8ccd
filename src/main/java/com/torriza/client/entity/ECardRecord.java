/*
 * One card usage order, with nurse, hospital and patient details, and its two second timestamps
 * formatted for display.
 */
package com.torriza.client.entity;

import com.jalmebex.util.DateUtil;

public class ECardRecord extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public long orderid;
	public int otime;
	public int btime;
	public String name;
	public long nurseid;
	public String headurl;
	public String nursename;
	public int hospitalid;
	public String hospital;
	public int cityid;
	public int packageid;
	public String describe;
	public int patientid;
	public String patientname;
	public int success;
	
	public String getOrderDate() {
		String date = "";
		try {
			// otime is in seconds. The 1000l factor turns it into long milliseconds before
			// formatting, and an exception gives an empty string.
			date = DateUtil.getFormatDate(otime*1000l, 8, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		return date;
	}
	
	public String getAppointDate() {
		String date = "";
		try {
			date = DateUtil.getFormatDate(btime*1000l, 8, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		return date;
	}
}
