/*
 * Shared date formats for server times and chosen event times; parseTime and toTimeMillis turn
 * strings into epoch milliseconds in the device's default time zone and return 0 on a format
 * error.
 */
package com.fenlario.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期时间格式
 */
public class StringFormatters {

    /** 日期，如 2017-03-08 */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /** 时间，如 08:30 */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /** 日期时间，如 2017-03-08 08:30:00 */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat DATE_TIME_FORMAT = dateTimeFormat;

    /** 选择的活动时间，如 2017-03-08 08:30 */
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * 服务器返回的日期时间转为毫秒，格式不对时为 0
     */
    public static long parseTime(String time) {
        try {
            // Text after a full match is ignored, but a string without the seconds, such as
            // 2017-03-08 08:30, fails and gives 0.
            return dateTimeFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 选择的活动时间转为毫秒，格式不对时为 0
     */
    public static long toTimeMillis(String time) {
        try {
            // A server string with seconds, such as 2017-03-08 08:30:00, also parses here, with
            // the seconds ignored.
            return minuteFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
