/*
 * No constructor sets cmd, so it stays 0 until toHeadJson or toBgJson sets it and serializes.
 */
package com.torriza.client.net.pck.msgedit;

/**
 * 上传用户头像和背景
 *
 */
public class PckPersonHeadBg extends PckMsgEdit{

	public String toHeadJson() {
		cmd = 17039366;
		
		return toJson();
	}
	
	public String toBgJson() {
		cmd = 17039368;
		return toJson();
	}

}
