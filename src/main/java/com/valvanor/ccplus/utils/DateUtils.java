/*
 * Formats chat message times relative to the current day and computes the day ranges that choice
 * needs. formatMessageTime tests the time with isToday and isYesterday, each of which builds a
 * TimeInfo range from Calendar in the default time zone, then picks a Chinese or English
 * SimpleDateFormat pattern depending on whether the app locale's language contains "zh". Every
 * call rebuilds its ranges, so results follow the clock at call time.
 */
package com.valvanor.ccplus.utils;

import com.valvanor.ccplus.CCApplicationDelegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
    /**
     * 获取当前时间的前一天的起止时间
     *
     * @return TimeInfo 记录了当前时间昨天起止时间的类
     */
    public static TimeInfo getYesterdayRange() {
        // 获取昨天开始时间
        Calendar ccBegin = Calendar.getInstance();
        // The day is shifted before the clock fields are cleared, so month and year boundaries
        // roll over: on 1 March the range covers the last day of February. The end is
        // 23:59:59.999, and isYesterday compares inclusively.
        ccBegin.add(Calendar.DATE, -1);
        ccBegin.set(Calendar.HOUR_OF_DAY, 0);
        ccBegin.set(Calendar.MINUTE, 0);
        ccBegin.set(Calendar.SECOND, 0);
        ccBegin.set(Calendar.MILLISECOND, 0);
        long startTime = ccBegin.getTime().getTime();

        // 获取昨天结束时间
        Calendar ccEnd = Calendar.getInstance();
        ccEnd.add(Calendar.DATE, -1);
        ccEnd.set(Calendar.HOUR_OF_DAY, 23);
        ccEnd.set(Calendar.MINUTE, 59);
        ccEnd.set(Calendar.SECOND, 59);
        ccEnd.set(Calendar.MILLISECOND, 999);
        long endTime = ccEnd.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(startTime);
        timeInfo.setEndTime(endTime);
        return timeInfo;
    }

    /**
     * 根据传入的Date对象，获取格式化的聊天时间
     *
     * @param date 需要格式化的时间
     * @return 格式化好的时间String
     */
    public static String formatMessageTime(Date date) {
        // 判断语言：中文还是英文
        Locale locale = CCApplicationDelegate.getAppContext().getResources().getConfiguration().locale;
        boolean isChinese = locale.getLanguage().contains("zh");

        String datePattern = "";

        // 获取时间
        long time = date.getTime();
        // 判断时间,今天、昨天、MM-dd
        if (isToday(time)) {
            // 判断时间：凌晨；上午；下午；晚上
            datePattern = "HH:mm";

            // Today's buckets by hour: 0–6 凌晨 with 24-hour HH, 7–11 上午, 12–17 下午 and 18–23 晚上, the
            // last three with 12-hour hh. Example: 19:05 gives "晚上 07:05" in Chinese and "19:05"
            // in English, where the pattern stays "HH:mm".
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            if (hour > 17) { // 晚上

                if (isChinese) {
                    datePattern = "晚上 hh:mm";
                }
            } else if (hour >= 0 && hour <= 6) { // 凌晨
                if (isChinese) {
                    datePattern = "凌晨 HH:mm";
                }
            } else if (hour > 11 && hour <= 17) { // 下午
                if (isChinese) {
                    datePattern = "下午 hh:mm";
                }
            } else { // 上午
                if (isChinese) {
                    datePattern = "上午 hh:mm";
                }
            }

        } else if (isYesterday(time)) {
            // English shows no word for yesterday, only the date, the same as for older days.
            if (isChinese) {
                datePattern = "昨天 HH:mm";
            } else {
                datePattern = "MM-dd HH:mm";
            }
        } else {
            // Any time outside today and yesterday, including future times, lands here; no year is
            // shown, e.g. "3月5日 09:30" or "03-05 09:30".
            if (isChinese) {
                datePattern = "M月d日 HH:mm";
            } else {
                datePattern = "MM-dd HH:mm";
            }
        }

        if (isChinese) {
            return new SimpleDateFormat(datePattern, Locale.CHINA).format(date);
        } else {
            return new SimpleDateFormat(datePattern, Locale.US).format(date);
        }
    }

    // 判断日期是否是今天
    private static boolean isToday(long date) {
        TimeInfo timeInfo = getTodayRange();
        long startTime = timeInfo.getStartTime();
        long endTime = timeInfo.getEndTime();

        // The comparisons are inclusive, so exactly 00:00:00.000 and 23:59:59.999 count as "today".
        return date >= startTime && date <= endTime;
    }

    /**
     * 获取当前的时间的起止时间
     *
     * @return TimeInfo 记录了当前的时间的起止时间的类
     */
    public static TimeInfo getTodayRange() {
        // 获取今天开始时间
        Calendar ccBegin = Calendar.getInstance();
        // Start and end come from separate Calendar instances for the same day; the range is
        // inclusive at both ends.
        ccBegin.set(Calendar.HOUR_OF_DAY, 0);
        ccBegin.set(Calendar.MINUTE, 0);
        ccBegin.set(Calendar.SECOND, 0);
        ccBegin.set(Calendar.MILLISECOND, 0);
        long startTime = ccBegin.getTime().getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

        // 获取今天结束时间
        Calendar ccEnd = Calendar.getInstance();
        ccEnd.set(Calendar.HOUR_OF_DAY, 23);
        ccEnd.set(Calendar.MINUTE, 59);
        ccEnd.set(Calendar.SECOND, 59);
        ccEnd.set(Calendar.MILLISECOND, 999);
        long endTime = ccEnd.getTime().getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(startTime);
        timeInfo.setEndTime(endTime);
        return timeInfo;
    }

    // 判断日期是否是昨天
    private static boolean isYesterday(long date) {
        TimeInfo timeInfo = getYesterdayRange();
        long startTime = timeInfo.getStartTime();
        long endTime = timeInfo.getEndTime();

        return date >= startTime && date <= endTime;
    }

    /**
     * TimeInfo 时间信息类，记录开始时间，结束时间等信息
     */
    private static class TimeInfo {
        /**
         * Both fields are epoch timestamps in milliseconds.
         */
        private long startTime; // 开始时间
        private long endTime; // 结束时间

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

    }
}
