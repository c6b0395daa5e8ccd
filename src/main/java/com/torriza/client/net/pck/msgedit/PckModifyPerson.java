/*
 * Updates one person picked by userid. It uses the same five fields as PckAddPerson.Person, sent
 * flat rather than in a list, and is flagged isHttps.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 修改就诊人信息
 * 
 *
 */
public class PckModifyPerson  extends PckMsgEdit{

	
	public PckModifyPerson() {
		super();
		isHttps = true;
		cmd = 17039363;
	}
	@Expose
	public long userid;
	//姓名
	@Expose
	public String name;
	//通讯手机号
	@Expose
	public String phone;
	//证件类型
	@Expose
	public int certtype;
	//证件号
	@Expose
	public String identify;
	//性别
	@Expose
	public int sex;
	
}
