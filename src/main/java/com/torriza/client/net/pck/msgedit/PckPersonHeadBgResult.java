/*
 * Sends hashkey, result and errmsg under one of two cmds chosen by toHeadJson or toBgJson. Because
 * errmsg starts as an empty string, it is serialized as "" rather than omitted, as Gson does with
 * nulls.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 获取hashkey
 * 
 *
 */
public class PckPersonHeadBgResult extends PckMsgEdit{

	@Expose
	public String hashkey;
	
	@Expose
	public int result;
	
	@Expose
	public String errmsg = "";
	
	public String toHeadJson() {
		cmd = 17039367;
		return toJson();
	}
	
	public String toBgJson() {
		cmd = 17039369;
		return toJson();
	}
	
}
