/*
 * Request carrying one free text string; isHttps keeps its false default.
 */
package com.torriza.client.net.pck.msgedit;

import com.google.gson.annotations.Expose;

/**
 * 意见反馈
 * 
 *
 */
public class PckFeedback extends PckMsgEdit{
	
	
	public PckFeedback(){
		super();
		cmd = 17170433;
	}
	
	@Expose
	public String text;
}
