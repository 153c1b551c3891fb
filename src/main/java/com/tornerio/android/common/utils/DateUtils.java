/*
 * Formats and parses dates with Locale.US, builds times in the device's default time zone and
 * tests whether an order is less than a day old. Each call creates a new SimpleDateFormat, so no
 * formatter is shared between calls or threads.
 */
package com.tornerio.android.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务端的日期为毫秒时间戳（long，或字符串形式的数字）。
 */
public final class DateUtils {

    /**
     * formatDate(long)的默认格式，与列表中其他时间一致，例如"01-05 09:30"
     */
    private static final String DEFAULT_PATTERN = "MM-dd HH:mm";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, computed as a long because of the 1000L.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private DateUtils() {
    }

    public static String formatDate(long ms) {
        return formatDate(ms, DEFAULT_PATTERN);
    }

    public static String formatDate(long ms, String pattern) {
        return formatDate(new Date(ms), pattern);
    }

    /**
     * @param ms 毫秒时间戳的数字字符串，例如"1704418200000"；为空时返回""
     */
    public static String formatDate(String ms, String pattern) {
        // A non-numeric string makes Long.parseLong throw NumberFormatException.
        return TextUtils.isEmpty(ms) ? "" : formatDate(Long.parseLong(ms), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 按格式解析日期
     *
     * @throws IllegalArgumentException 文本不符合格式时
     */
    public static Date parseToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * date之后hours小时的时间，例如当天0点加24小时为次日0点
     */
    public static Date afterHour(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries overflow into the day, month and year, so 23:00 plus 2 hours is
        // 01:00 the next day.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * 今天0点
     */
    public static Date todayBegin() {
        Calendar calendar = Calendar.getInstance();
        // Works in the default time zone, so the result is local midnight of the current day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 订单是否可点开：创建于最近24小时内
     */
    public static boolean clickByCreatedAt(long createdAt) {
        // The comparison is strict, so an order created exactly 24 hours ago is already outside;
        // at now = 100,000,000 ms the cut-off is 13,600,000.
        return createdAt > System.currentTimeMillis() - DAY_MS;
    }
}
