/*
 * Checks that TimeUtils.getFormatDateTime shows less of a date the nearer it is: only hours and
 * minutes for today, month, day and time for another day of this year, and only the date for an
 * earlier year. A string not in the 19-character form that format produces comes back unchanged.
 */
package com.valravia.common.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void showsLessOfTheDateTheNearerItIs() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 5);
        assertEquals("00:05", TimeUtils.getFormatDateTime(TimeUtils.format(now.getTime())));

        // Moves one day back, or forward on the first day of the year, so the other day stays in
        // the current year; substring(5, 16) then keeps the month, day, hours and minutes.
        now.add(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) > 1 ? -1 : 1);
        String otherDay = TimeUtils.format(now.getTime());
        assertEquals(otherDay.substring(5, 16), TimeUtils.getFormatDateTime(otherDay));

        assertEquals("2015-03-04", TimeUtils.getFormatDateTime("2015-03-04 10:20:30"));
        assertEquals("1425435630", TimeUtils.getFormatDateTime("1425435630"));
        assertEquals(19, TimeUtils.format(new Date()).length());
    }
}
