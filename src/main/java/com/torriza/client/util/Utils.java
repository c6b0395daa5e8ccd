package com.torriza.client.util;

import com.torriza.client.Constant;

public class Utils {
	/**
	 * Unknown type ids fall back to the same text as IDENTITY_ID_SFZ.
	 */
	public static String getIdentityDesc( int typeId ){
		String desc = "身份证";
		switch( typeId ){
			case Constant.IDENTITY_ID_SFZ:
				desc = "身份证";
				break;
			case Constant.IDENTITY_ID_HZ:
				desc = "护照";
				break;
			case Constant.IDENTITY_ID_JGZ:
				desc = "军官证";
				break;
			case Constant.IDENTITY_ID_GATXZ:
				desc = "港澳通行证";
				break;
			case Constant.IDENTITY_ID_TBZ:
				desc = "台胞证";
				break;
		}
		
		return desc;
	}
}
