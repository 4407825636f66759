/*
 * Builds short date strings and a day/night check, either from a Calendar the caller supplies or
 * from the current time in the default time zone. Month-and-date text is formatted as month.day
 * and joined to a Chinese weekday name by a space. The no-argument variants create a fresh
 * Calendar on each call and keep no shared state.
 */
package com.pelvitix.client.android.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Private so these static helpers are never instantiated.
     */
    private TimeUtils() {

    }

    public static boolean isNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Night runs from 18:00 through 05:59 local time: hour 18 or hour 5 gives true, while hour
        // 6 or hour 17 gives false.
        if (hour < 6 || hour >= 18) {
            return true;
        }
        return false;
    }

    public static String getMonthAndDateAndWeek(Calendar calendar) {
        return getMonthAndDate(calendar) + " " + getWeek(calendar);
    }

    public static String getMonthAndDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1; there is no zero padding, so month index 2
        // with day 5 gives "3.5" and month index 11 with day 25 gives "12.25".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        return month + "." + day;
    }

    public static String getWeek(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, mapped to 星期日 through 星期六; any
        // other value leaves the empty string.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String zhou = "";
        switch (week) {
            case 1:
                zhou = "星期日";
                break;
            case 2:
                zhou = "星期一";
                break;
            case 3:
                zhou = "星期二";
                break;
            case 4:
                zhou = "星期三";
                break;
            case 5:
                zhou = "星期四";
                break;
            case 6:
                zhou = "星期五";
                break;
            case 7:
                zhou = "星期六";
                break;
            default:
                break;
        }
        return zhou;
    }

    public static String getMonthAndDateAndWeek() {
        // Each part reads the clock on its own, so the two halves come from two separate time
        // readings.
        return getMonthAndDate() + " " + getWeek();
    }

    /**
     * Same formatting as getMonthAndDate(Calendar), applied to a new Calendar set to now.
     */
    public static String getMonthAndDate() {
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTime(new Date(System.currentTimeMillis()));
        int month = myCalendar.get(Calendar.MONTH) + 1;
        int day = myCalendar.get(Calendar.DATE);
        return month + "." + day;
    }

    /**
     * Same weekday mapping as getWeek(Calendar), but applied to the current time.
     */
    public static String getWeek() {
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTime(new Date(System.currentTimeMillis()));
        int week = myCalendar.get(Calendar.DAY_OF_WEEK);
        String zhou = "";
        switch (week) {
            case 1:
                zhou = "星期日";
                break;
            case 2:
                zhou = "星期一";
                break;
            case 3:
                zhou = "星期二";
                break;
            case 4:
                zhou = "星期三";
                break;
            case 5:
                zhou = "星期四";
                break;
            case 6:
                zhou = "星期五";
                break;
            case 7:
                zhou = "星期六";
                break;
            default:
                break;
        }
        return zhou;
    }
}
