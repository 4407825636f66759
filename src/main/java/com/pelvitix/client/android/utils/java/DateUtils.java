package com.pelvitix.client.android.utils.java;

import java.text.DateFormat;
import java.util.Date;

public class DateUtils {

    public static Date now() {
        return new Date();
    }

    public static String format(Date date, DateFormat format) {
        return format.format(date);
    }
}
