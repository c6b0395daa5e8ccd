/*
 * Request sending orderid, status and remarks, flagged isHttps. Because remarks defaults to an
 * empty string, it is serialized even when never set.
 */
package com.torriza.client.net.pck.order;

import com.google.gson.annotations.Expose;

/**
 * 申请取消/删除/恢复
 *
 */
public class PckOrderCancel extends PckOrder{
	private static final long serialVersionUID = 1L;
	public PckOrderCancel(){
		super();
		cmd = 16973827;
		isHttps = true;
	
	}
	@Expose
	public long orderid;
	@Expose
	public int status;
	@Expose
	public String remarks = "";
}
