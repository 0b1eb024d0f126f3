/*
 * Formats and parses dates with a pattern in the default locale. Also counts local calendar days
 * between two instants, and gives the current time as formatted text or as a Unix timestamp in
 * seconds.
 */
package com.tool.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class TimeUtils {
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
	
	private static final long DAY = 24L * 60 * 60 * 1000;
	
	/** 毫秒时间按格式转成文本 */
	public static String getTime(long timeInMillis, String format) {
		// A new formatter per call, so callers on different threads never share one
		// SimpleDateFormat.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeInMillis));
	}
	
	public static String getCurrentTimeInString(String format) {
		return getTime(System.currentTimeMillis(), format);
	}
	
	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeInString() {
		return getCurrentTimeInString(DEFAULT_DATE_FORMAT);
	}
	
	/** 按格式解析文本，解析不了时为 null */
	public static Date getDate(String time, String format) {
		try {
			// Parsing starts at the beginning and may ignore trailing text; only ParseException
			// turns into null.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/** 从 start 到 end 相隔的日历天数（本地时区） */
	public static long getDaysBetween(Date start, Date end) {
		TimeZone tz = TimeZone.getDefault();
		// Adding the zone offset moves each instant to local wall-clock time, so dividing by DAY
		// counts local midnights crossed: 23:00 and 01:00 the next day, two hours apart, give 1.
		long s = start.getTime() + tz.getOffset(start.getTime());
		long e = end.getTime() + tz.getOffset(end.getTime());
		return e / DAY - s / DAY;
	}
	
	/** 当前时间戳（秒） */
	public static String getCurStampTime() {
		// Whole seconds, truncated: 1999 ms gives "1".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
