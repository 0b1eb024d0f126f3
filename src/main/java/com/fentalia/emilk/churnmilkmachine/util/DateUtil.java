/*
 * Every parse goes through parse, which turns dots into dashes and maps any failure or null to 0.
 * Callers therefore get the epoch instead of an exception, and day counts and week names are built
 * on that value.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app keeps them: "yyyy-MM-dd" (or with dots, as the date picker shows them; a time
 * may follow) and day counts between them.
 */
public class DateUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A time of day given in minutes since midnight, as "HH:mm". */
    public static String timeFormat(long minutes) {
        // 605 gives "10:05"; values of a day or more are not wrapped, so 1500 gives "25:00".
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** The date that lies the given number of months after date, as "yyyy-MM-dd". */
    public static String getDateToMonth(int months, String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeToMillis(date));
        // Calendar clamps the day, so the 31st plus one month lands on the last day of a shorter
        // month.
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** Days from date to today: 0 today, 1 for yesterday, -1 for tomorrow. */
    public static int timeInterval(String date) {
        Calendar today = Calendar.getInstance();
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        return days(timeToMillis(date), today.getTimeInMillis());
    }

    /** Days from fromDate to date. */
    public static int timeInterval(String date, String fromDate) {
        return days(timeToMillis(fromDate), timeToMillis(date));
    }

    /** The start of the day of date; 0 when it is no date. */
    public static long timeToMillis(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /** The moment of time ("yyyy-MM-dd HH:mm:ss"), or the start of its day when it has no time. */
    public static long dateToMillis(String time) {
        // A text without a time fails the full pattern, so parse returns 0 and this falls back to
        // the date alone.
        long millis = parse(time, "yyyy-MM-dd HH:mm:ss");
        return millis != 0 ? millis : timeToMillis(time);
    }

    /** The day of the week of date, e.g. 星期一. */
    public static String getWeek(String date) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(timeToMillis(date)));
    }

    private static long parse(String text, String pattern) {
        try {
            // SimpleDateFormat.parse reads from the start and ignores what follows the pattern, so
            // a date followed by a time still parses as that day.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim().replace('.', '-')).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Whole days between two local midnights; rounding absorbs a daylight-saving hour. */
    private static int days(long from, long to) {
        // A day with a spring-forward hour is 23 hours long: 23/24 is about 0.96, which rounds to
        // 1.
        return (int) Math.round((to - from) / (double) DAY);
    }
}
