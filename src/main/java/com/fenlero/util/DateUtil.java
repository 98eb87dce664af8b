package com.fenlero.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the screens. Times are epoch milliseconds unless a method says otherwise.
 */
public class DateUtil {

	/** Day format used for birthdays, purchase and order dates. */
	public static final String YYYYMMDD = "yyyy-MM-dd";

	/** Format of {@link #getCurrentDay()}: sorts as text in time order, to the millisecond. */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

	/** The time (epoch milliseconds) in the given format. */
	public static String dataToString(long time, String format) {
		return longToString(time, format);
	}

	/** The time (epoch milliseconds) in the given format. */
	public static String longToString(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/** Now in the given format. */
	public static String getCurrentDay(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss.SSS", a text that sorts in time order. */
	public static String getCurrentDay() {
		return getCurrentDay(DATE_TIME);
	}

	/**
	 * Compares two {@link #YYYYMMDD} dates: 1 when date1 is before date2, 0 when they are the
	 * same day, -1 when date1 is after date2, and -2 when either cannot be read.
	 */
	public static int compareDate(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat(YYYYMMDD);
		format.setLenient(false);
		try {
			Date d1 = format.parse(date1);
			Date d2 = format.parse(date2);
			if (d1.before(d2)) {
				return 1;
			} else if (d1.after(d2)) {
				return -1;
			}
			return 0;
		} catch (ParseException | NullPointerException e) {
			LogUtil.e("DateUtil", "cannot compare " + date1 + " with " + date2);
			return -2;
		}
	}

	/**
	 * A countdown of seconds as days, hours and minutes, e.g. "1天2小时5分钟", "2小时0分钟" or
	 * "5分钟" (leading zero units left out, seconds dropped). Returns null when no whole minute
	 * is left.
	 */
	public static String ssFormatDate(long seconds) {
		long minutesLeft = seconds / 60;
		if (minutesLeft <= 0) {
			return null;
		}
		long days = minutesLeft / (60 * 24);
		long hours = (minutesLeft / 60) % 24;
		long minutes = minutesLeft % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append("小时");
		}
		sb.append(minutes).append("分钟");
		return sb.toString();
	}
}
