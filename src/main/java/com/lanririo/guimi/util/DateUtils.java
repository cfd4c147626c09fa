/*
 * Formats and compares dates for display, file names and parsing. Relative and timestamp
 * formatting compare against the current Calendar and pick localized labels from string resources,
 * through either a passed Context or the application singleton. The same-day, yesterday and today
 * checks share isSameYear and compare day-of-year. Each method builds its own SimpleDateFormat per
 * call, so no formatter instance is shared between threads.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 相对时间格式 五分钟内, 半小时, 一小时, 一天, 三天
     */
    public static String formatRelative(Context context, Date date) {
        Calendar cmpTime = Calendar.getInstance();
        cmpTime.setTime(date);
        long curT = Calendar.getInstance().getTimeInMillis();
        long cmpT = cmpTime.getTimeInMillis();
        // rel is the age in milliseconds, checked against thresholds of 5 minutes, 30 minutes, 1
        // hour, 1 day and 3 days. A date 40 minutes old (2,400,000 ms) gets the half-hour label; a
        // future date gives a negative rel and reads as right now.
        long rel = curT - cmpT;
        return rel < 300000 ? context.getString(R.string.right_now) // 5分钟内
                : rel >= 300000 && rel < 1800000 ? "5" + context.getString(R.string.minute_before) // 30分钟内
                : rel >= 1800000 && rel < 3600000 ? "半" + context.getString(R.string.hour_before) // 一小时内
                : rel >= 3600000 && rel < 86400000 ? "1" + context.getString(R.string.hour_before) // 一天内
                : rel >= 86400000 && rel < 259200000 ? "1" + context.getString(R.string.day_before) // 三天内
                : rel >= 259200000 ? "3" + context.getString(R.string.day_before) // 三天以上
                : "3" + context.getString(R.string.day_before);
    }

    /**
     * 比较是否在同一天
     */
    public static boolean isSameDay(Calendar calDateA, Calendar calDateB) {
        int dayA = calDateA.get(Calendar.DAY_OF_YEAR);
        int dayB = calDateB.get(Calendar.DAY_OF_YEAR);
        // Both year and day-of-year must match, because day-of-year alone repeats every year.
        return isSameYear(calDateA, calDateB) && dayA == dayB;
    }

    /**
     * 比较是否是昨天
     */
    public static boolean isYesterday(Calendar day) {
        Calendar today = Calendar.getInstance();
        int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
        int theDayOfYear = day.get(Calendar.DAY_OF_YEAR);
        // Matches when day falls one day-of-year before today within the same year.
        return isSameYear(today, day) && todayDayOfYear - 1 == theDayOfYear;
    }

    /**
     * 比较是否在同一年
     */
    public static boolean isSameYear(Calendar calDateA, Calendar calDateB) {
        int yearA = calDateA.get(Calendar.YEAR);
        int yearB = calDateB.get(Calendar.YEAR);
        return yearA == yearB;
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDateTime(String dateTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // format一个Date对象，相反，可以使用parse()方法将字符串转化为一个Date对象。
        date = format.parse(dateTime);
        return date;
    }

    public static String formatDateTime(Date dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(dateTime);
    }

    /**
     * 格式化时间戳，常规显示方式，号数、时间、"昨天"...
     */
    public static String formatTimestamp(String timestamp) {
        Date date = new Date();
        // timestamp is in seconds and is converted to milliseconds here; a non-numeric string
        // makes parseLong throw NumberFormatException.
        long time = Long.parseLong(timestamp) * 1000;
        date.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String formatStr = "";
        if (isSameDay(cal, Calendar.getInstance())) {
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // The bands for today are 18-23 night, 0-6 early morning, 12-17 afternoon and 7-11
            // morning. These use hh, a 12-hour clock, so 15:30 shows the afternoon label with
            // 03:30.
            if (hour > 17) {
                formatStr = GuimiApplication.getInstance().getString(R.string.night) + " hh:mm";
            } else if (hour >= 0 && hour <= 6) {
                formatStr = GuimiApplication.getInstance().getString(R.string.early_morning) + " hh:mm";
            } else if (hour > 11 && hour <= 17) {
                formatStr = GuimiApplication.getInstance().getString(R.string.pm) + " hh:mm";
            } else {
                formatStr = GuimiApplication.getInstance().getString(R.string.am) + " hh:mm";
            }
        } else if (isYesterday(cal)) {
            // Yesterday and older dates use HH, a 24-hour clock.
            formatStr = GuimiApplication.getInstance().getString(R.string.yesterday) + "  HH:mm";
        } else {
            formatStr = "M" + GuimiApplication.getInstance().getString(R.string.moth) + "d" + GuimiApplication.getInstance().getString(R.string.day) + " HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * 是否是当天
     */
    public static boolean isToday(long timestamp) {
        Date date = new Date();
        // Unlike formatTimestamp, this method expects milliseconds.
        date.setTime(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return isSameDay(cal, Calendar.getInstance());
    }

    /**
     * 获取当前时间
     */
    public static String formatNow(boolean detail) {
        Date date = new Date();
        String formatStr = detail ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    public static String timestampForFile() {
        Date date = new Date();
        // Underscores replace the usual separators, so the result has no spaces or colons and can
        // be used in a file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return sdf.format(date);
    }

    /**
     * 小时_分钟_秒
     */
    public static String timeForFile() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH_mm_ss");
        return sdf.format(date);
    }

    public static String minuteTimestamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

}
