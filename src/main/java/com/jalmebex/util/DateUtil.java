package com.jalmebex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/** The time in millis as pattern, in the time zone GMT+zoneHours. */
	public static String getFormatDate(long millis, int zoneHours, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", zoneHours)));
		return format.format(new Date(millis));
	}

	/** Seconds since 1970 of the day's start, at GMT+8 as the app shows times; month is 1-based. */
	public static long getSeconds(int year, int month, int day) {
		return getSeconds(year, month, day, 0, 0);
	}

	public static long getSeconds(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.clear();
		c.set(year, month - 1, day, hour, minute, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Days from the first "y-M-d" date to the second (negative when it is earlier). */
	public static int spaceDays(String from, String to) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			long diff = format.parse(to).getTime() - format.parse(from).getTime();
			return (int) (diff / 86400000L);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
