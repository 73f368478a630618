package com.valravia.education.utils.dateutils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DateUtilsTest {

    /**
     * The live lesson list marks a lesson "今天" or "明天" by comparing its start (seconds) with
     * these days.
     */
    @Test
    public void startTimesInSecondsFallOnTodayOrTomorrow() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 5);
        long seconds = noon.getTimeInMillis() / 1000;

        assertEquals(DateUtils.getTodayDate(), DateUtils.timeStampToStr(seconds));
        assertEquals(DateUtils.getTomorrowDate(), DateUtils.timeStampToStr(seconds + 24 * 3600));
        assertNotEquals(DateUtils.getTodayDate(), DateUtils.getTomorrowDate());
        assertEquals("12:05", DateUtils.getTimeOfDate(seconds));
    }
}
