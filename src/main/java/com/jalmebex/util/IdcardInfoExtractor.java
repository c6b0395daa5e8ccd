package com.jalmebex.util;

public class IdcardInfoExtractor {
	/** The sex digit of an ID number (odd for a man, even for a woman), or -1 when there is none. */
	public static int getSexByIdcard(String idcard) {
		if (idcard == null) {
			return -1;
		}
		int index = idcard.length() == 18 ? 16 : idcard.length() == 15 ? 14 : -1;
		if (index < 0 || !Character.isDigit(idcard.charAt(index))) {
			return -1;
		}
		return idcard.charAt(index) - '0';
	}
}
