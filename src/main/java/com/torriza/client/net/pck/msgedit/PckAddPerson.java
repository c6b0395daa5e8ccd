/*
 * Sends several person records in one body: each Person's exposed fields become an object in the
 * users array. Person is a non-static inner class, so creating one needs an enclosing PckAddPerson
 * instance.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 添加就诊人
 * 
 *
 */
public class PckAddPerson  extends PckMsgEdit{

	public PckAddPerson() {
		super();
		isHttps = true;
		cmd = 17039361;
	}
	
	public class Person{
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
	
	@Expose
	public List<Person> users;

}
