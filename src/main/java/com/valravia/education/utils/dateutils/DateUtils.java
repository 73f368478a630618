package com.valravia.education.utils.dateutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats of the live lessons' start times, which the server gives in seconds since 1970. Days
 * compare as "yyyy-MM-dd" strings.
 */
public class DateUtils {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date fromSeconds(long seconds) {
        return new Date(seconds * 1000);
    }

    public static String getTodayDate() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    public static String timeStampToStr(long seconds) {
        return format("yyyy-MM-dd", fromSeconds(seconds));
    }

    public static String getTimeOfDate(long seconds) {
        return format("HH:mm", fromSeconds(seconds));
    }

    public static String getMonthOfDate(long seconds) {
        return format("MM", fromSeconds(seconds));
    }

    public static String getDayOfDate(long seconds) {
        return format("dd", fromSeconds(seconds));
    }
}
