/*
 * Formats and parses dates for display and storage, using either the device's locale and
 * 12/24-hour settings or one of three fixed patterns held in shared static formatters. The parse
 * helpers return 0 instead of throwing when input is empty or malformed. The day helper
 * round-trips the current time through the date-only pattern to drop the time of day.
 */
package com.pelvitix.client.android.utils.android;

import android.text.TextUtils;

import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.utils.java.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式
 *
 */
public class AndroidDateUtils {

    /**
     * yyyy-MM-dd HH:mm:ss 时间格式
     */
    private static SimpleDateFormat Sdf_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * yyyy-MM-dd 时间格式
     */
    private static SimpleDateFormat Sdf_yyyy_MM_dd = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * HH:mm 时间格式
     */
    private static SimpleDateFormat Sdf_HH_mm = new SimpleDateFormat("HH:mm");

    public static String formatTime() {
        return formatTime(DateUtils.now());
    }

    public static String formatTime(Date date) {
        // The time format follows the system 12/24-hour preference and locale, so the same Date
        // can render as 14:05 on one device and 2:05 PM on another.
        DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(BaseApplication.app);
        return DateUtils.format(date, timeFormat);
    }

    public static String formatDate() {
        return formatDate(DateUtils.now());
    }

    public static String formatDate(Date date) {
        // The day, month and year order comes from the device's locale settings, so it varies per
        // device.
        DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(BaseApplication.app);
        return DateUtils.format(date, dateFormat);
    }

    public static String format_yyyy_MM_dd_HH_mm_ss(Long dateLong) {
        // The Long is unboxed, so dateLong must not be null.
        return Sdf_yyyy_MM_dd_HH_mm_ss.format(new Date(dateLong));
    }

    public static long parse_yyyy_MM_dd_HH_mm_ss(String date) {
        long time = 0;
        try {
            // Null, empty and unparseable text all yield 0, so callers cannot tell them apart from
            // the epoch itself.
            if (!TextUtils.isEmpty(date)) {
                time = Sdf_yyyy_MM_dd_HH_mm_ss.parse(date).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 转成 HH:mm 格式
     *
     * @param dateLong
     * @return
     */
    public static String getDateBy_HH_mm(long dateLong) {
        Date date = new Date(dateLong);
        return Sdf_HH_mm.format(date);
    }

    /**
     * 转成 yyyy-MM-dd 格式
     *
     * @param dateLong
     * @return
     */
    public static String getDateBy_yyyy_MM_dd(long dateLong) {
        Date date = new Date(dateLong);
        return Sdf_yyyy_MM_dd.format(date);
    }

    /**
     * 获取当前时间，以天为单位
     *
     * @return
     */
    public static long getCurrentDateLongByDay() {
        long time = 0;
        try {
            // Formatting now as yyyy-MM-dd and parsing it back discards the hours, minutes and
            // seconds, which gives midnight at the start of today in the default time zone; for
            // example, 15:30 becomes 00:00 of the same day.
            Date date = Sdf_yyyy_MM_dd.parse(getDateBy_yyyy_MM_dd(System.currentTimeMillis()));
            time = date.getTime();
        } catch (ParseException e) {
            // If the round trip fails, the unrounded current time is returned instead.
            time = System.currentTimeMillis();
        }
        return time;
    }

}
