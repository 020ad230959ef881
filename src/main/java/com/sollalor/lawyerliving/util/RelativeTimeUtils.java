/*
 * Turns a timestamp in seconds into a short label relative to the device's current day. Today
 * shows only the time, yesterday shows "昨天" plus the time, and anything earlier shows the full
 * date and time. An input of 0 returns an empty string.
 */
package com.sollalor.lawyerliving.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeTimeUtils {
    public static String formatRelativeTime(long timeInSeconds) {
        if (timeInSeconds == 0) {
            return "";
        }
        String showTime;
        Calendar inputCalendar = Calendar.getInstance();
        inputCalendar.setTimeInMillis(timeInSeconds * 1000);
        Date inputDate = inputCalendar.getTime();

        Calendar today = Calendar.getInstance();    //今天
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // today holds local midnight, so any later instant counts as today, including future
        // times.
        if (today.before(inputCalendar)) {
            showTime = new SimpleDateFormat("HH:mm").format(inputDate);
        } else {
            // yesterday is the same Calendar object as today, so add moves it back to the previous
            // midnight.
            Calendar yesterday = today;
            yesterday.add(Calendar.DATE, -1);
            if (yesterday.before(inputCalendar)) {
                showTime = "昨天" + new SimpleDateFormat("HH:mm").format(inputDate);
            } else {
                showTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(inputDate);
            }
        }
        return showTime;
    }
}
