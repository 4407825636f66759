/*
 * Turns epoch-millisecond timestamps into short labels relative to the device's current local day.
 * getChatTime labels the past two days by name and shows older times with month and day;
 * getMomentTime just delegates to it. getMessageTime shows a clock time for today, a weekday from
 * getWeek within the prior seven days, and month and day before that. Both find today's midnight
 * by formatting the current date and parsing it back.
 */
package com.pelvitix.client.android.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String getMomentTime(long millisecond){
        return getChatTime(millisecond);
    }

    /**
     * 获取聊天时间
     */
    public static String getChatTime(long millisecond){
        Long nowTime = System.currentTimeMillis();
        String time = null;

        // The literal 00:00:00 in this pattern means that formatting now and parsing the result
        // gives local midnight today.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd 00:00:00");
        SimpleDateFormat singleFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat completeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        long today_time;
        try {
            Date today = dayFormat.parse(dayFormat.format(new Date(nowTime)));
            today_time = today.getTime();
            //一天的毫秒数
            Long da_time = 86400000l;
            Long yesterday_time = today_time - da_time;
            Long before_yesterday_time = yesterday_time - da_time;

            // Boundaries are checked oldest first. With today starting at T, a time at T−30h falls
            // in [T−48h, T−24h) and gets the day-before-yesterday prefix. A time at T−1h gets the
            // yesterday prefix. Times at or after T, including future ones, show only HH:mm.
            if( millisecond < before_yesterday_time){
                time = completeFormat.format(new Date(millisecond));
            }else if( millisecond < yesterday_time) {
                time = "前天 " + singleFormat.format(new Date(millisecond));
            }else if( millisecond < today_time){
                time = "昨天 " + singleFormat.format(new Date(millisecond));
            }else {
                time = singleFormat.format(new Date(millisecond));
            }
        } catch (ParseException e) {
            // If parsing throws, time stays null and the method returns null.
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取聊天卡片所示的时间
     */
    public static String getMessageTime(long millisecond){
        Long nowTime = System.currentTimeMillis();
        String time = null;
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd 00:00:00");
        SimpleDateFormat singleFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat completeFormat = new SimpleDateFormat("MM月dd日");
        long today_time;
        try {
            Date today = dayFormat.parse(dayFormat.format(new Date(nowTime)));
            today_time = today.getTime();
            //一天的毫秒数
            Long da_time = 86400000l;
            // The weekday branch covers [T−7 days, T). A timestamp exactly seven days before
            // today's midnight therefore shows the same weekday name as today.
            Long thisweek = today_time - 7 * da_time;
            if (millisecond < thisweek) {
                time = completeFormat.format(new Date(millisecond));
            } else if (millisecond < today_time) {
                time = getWeek(millisecond);
            } else {
                time = singleFormat.format(new Date(millisecond));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取星期
     */
    public static String getWeek(long millisecond){
        String week = "";
        //注意星期的返回值是 1 2 3 4 5 6 7 对应（周日，周一，周二，...,周六）
        //所以做了以下封装，使返回值变为 周一，..., 周日
        Calendar cal =Calendar.getInstance();
        cal.setTime(new Date(millisecond));
        // Calendar numbers the days 1 for Sunday through 7 for Saturday, in the default time zone,
        // so each case maps one constant to its Chinese weekday label.
        switch (cal.get(Calendar.DAY_OF_WEEK)){
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
            default:
                week = "周七";

        }
        return week;
    }
}
