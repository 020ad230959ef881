/*
 * Formats and parses dates with SimpleDateFormat under the China locale, making a new formatter on
 * every call. The first two formatters take seconds and multiply by 1000, while the month-day
 * formatters take milliseconds directly, so callers must pass the unit each one expects.
 */
package com.sollalor.lawyerliving.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String formatWithPattern(String pattern, long timeInSeconds) {
        // The int 1000 times a long gives a long, so for example 1,700,000,000 seconds becomes
        // 1,700,000,000,000 ms without overflow.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(1000 * timeInSeconds));
    }

    public static String formatDateTime(long timeInSeconds) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                .format(new Date(1000 * timeInSeconds));
    }

    public static String formatMonthDayTime(long timeInMills) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(timeInMills));
    }

    public static String formatMonthDay(long timeInMills) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(timeInMills));
    }

    public static long parseTime(String time, String pattern) {
        long timeInMills = 0;

        // Null or empty text, and any text the pattern cannot parse, return 0 instead of throwing.
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            try {
                Date date = format.parse(time);
                timeInMills = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeInMills;
    }
}
