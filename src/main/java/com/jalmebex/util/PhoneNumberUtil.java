package com.jalmebex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneNumberUtil {
	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean isMobileNum(String num) {
		return num != null && num.matches("1[3-9]\\d{9}");
	}

	/** 13812345678 -> "138 1234 5678"; other text as it is. */
	public static String format(String num) {
		if (num == null || num.length() != 11) {
			return num;
		}
		return num.substring(0, 3) + " " + num.substring(3, 7) + " " + num.substring(7);
	}

	/** Dials the number at once (ACTION_CALL). */
	public static void call(Activity activity, String num) {
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num.replace("-", ""))));
	}
}
