/*
 * Request with no fields of its own, flagged isHttps, with cmd fixed by the constructor.
 */
package com.torriza.client.net.pck.msgedit;

/**
 * 就诊人列表
 * 
 *
 */
public class PckPersonList extends PckMsgEdit{

	public PckPersonList() {
		super();
		isHttps = true;
		cmd = 17039364;
	}
	
}
