package com.torriza.client.util;

public class Utils {
	/**
	 * Unknown type ids fall back to the same text as 10001.
	 */
	public static String getIdentityDesc( int typeId ){
		String desc = "身份证";
		switch( typeId ){
			case 10001:
				desc = "身份证";
				break;
			case 10002:
				desc = "护照";
				break;
			case 10003:
				desc = "军官证";
				break;
			case 10004:
				desc = "港澳通行证";
				break;
			case 10005:
				desc = "台胞证";
				break;
		}
		
		return desc;
	}
}
