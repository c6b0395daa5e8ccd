package com.jalmebex.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Checks a mainland ID number: 15 digits, or 17 digits and a check character. */
public class IdcardValidator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECKS = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}") && isDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() != 18 || !idcard.matches("\\d{17}[0-9Xx]") || !isDate(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECKS.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}

	private boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
