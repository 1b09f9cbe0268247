/*
 * Formats the current time as year-month-day hour:minute:second text in the device's default
 * locale.
 */
package com.welteza.wwbike.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getStringDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
