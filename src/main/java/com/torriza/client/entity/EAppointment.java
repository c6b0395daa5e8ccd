/*
 * Collects what an appointment booking needs: the place, the patient, the time, the meal choice,
 * the payment type and invoice details.
 */
package com.torriza.client.entity;

public class EAppointment extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public int cityCode;
	public int hospitalCode;
	public String city;
	public String hospitalName;
	public long uid;
	public String name;
	public int sex;
	public String phone;
	public String identityId;
	public String date;
	public String time;
	public String meetAddr;
	public String emergencyPhone;
	public int mealId;
	public String price;
	public int payType = 1; // 1 support alipay 2 support weixin pay
	public int mealDisId;
	public int mode = 0; //是否指定护士标志0不指定1指定
	public long nurseid = 0;
	public int needInvoice;
	public int certtype;
	public String invoiceName;
	public String invoiceAddr;
	public EMeal meal;
	public String id;
	public String orderNum;
	
	/**
	 * Clears only the nurse choice back to no designated nurse; every other field keeps its value.
	 */
	public void reset() {
		mode = 0;
		nurseid = 0;
	}
}
