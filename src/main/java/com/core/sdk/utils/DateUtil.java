/*
 * Converts between epoch milliseconds and date text with SimpleDateFormat. A new formatter is
 * built on every call, and Locale.CHINA is always used for names. Times are read and written in
 * the device's default time zone.
 */
package com.core.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * The day as "yyyy-MM-dd", so two times of the same day give equal strings.
	 */
	public static String getDateStr(long millis) {
		return formatDate(millis, "yyyy-MM-dd");
	}

	/**
	 * Parses a "yyyy-MM-dd" date (anything after the day, such as a time, is ignored).
	 */
	public static long getMillonsByDateStr(String dateStr) throws ParseException {
		// Throws ParseException on bad text, unlike the two-argument form; the result is midnight
		// at the start of that day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateStr).getTime();
	}

	/**
	 * 0 when the text is empty or does not match the pattern.
	 */
	public static long getMillonsByDateStr(String dateStr, String pattern) {
		if (StringUtil.isEmpty(dateStr)) {
			return 0;
		}
		try {
			// Leading and trailing spaces are trimmed before parsing.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
