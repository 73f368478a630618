/*
 * Checks the date helpers: parsing the server and on-screen date forms, weeks that run Monday to
 * Sunday and belong to the year of their week, names for recent days, and duration and period
 * formatting.
 */
package util.misc;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TimeUtilsTest {

    @Test
    public void parsesServerAndScreenDateForms() {
        assertEquals("2015-03-01 14:05", TimeUtils.format("yyyy-MM-dd HH:mm", TimeUtils.parse("2015-03-01 14:05:30")));
        // The 年月日 form is parsed as well, with single-digit month and day.
        assertEquals("2015.03.09", TimeUtils.format("yyyy.MM.dd", TimeUtils.parse("2015年3月9日")));
        // Month 13 is rejected, giving null instead of rolling over into the next year.
        assertNull(TimeUtils.parse("2015-13-45"));
        assertEquals("2015-03-01", TimeUtils.changeDateFormat("2015-03-01 10:00:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Text that cannot be parsed is returned as it is.
        assertEquals("bad", TimeUtils.changeDateFormat("bad", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    @Test
    public void weeksRunMondayToSundayAndCountByTheirYear() {
        Date sunday = TimeUtils.parse("2015-03-01");
        // Monday is day 0, so Sunday is 6.
        assertEquals(6, TimeUtils.getDayInWeek(sunday));
        List<Date> week = TimeUtils.thisWeek(sunday);
        // The week of Sunday 2015-03-01 begins on Monday 2015-02-23.
        assertEquals("2015-02-23", TimeUtils.format("yyyy-MM-dd", week.get(0)));
        assertEquals(0, TimeUtils.getDayInWeek(week.get(0)));
        assertEquals("周日", TimeUtils.getWeekChineseName(Calendar.SUNDAY));
        Date lastMonday = TimeUtils.parse("2014-12-29");
        // Monday 2014-12-29 starts week 1 of 2015, so both the year and the week number follow the
        // week rather than the date.
        assertEquals(2015, TimeUtils.yearOfWeek(lastMonday));
        assertEquals(1, TimeUtils.weekInYear(lastMonday));
    }

    @Test
    public void recentDaysAreNamedAndDurationsFormatted() {
        Calendar c = Calendar.getInstance();
        assertEquals("今天", TimeUtils.latelyDaysToString(c.getTime()));
        c.add(Calendar.DATE, -2);
        assertEquals("前天", TimeUtils.latelyDaysToString(c.getTime()));
        c.add(Calendar.DATE, -1);
        // Three days back there is no name left, so the plain date is returned.
        assertEquals(TimeUtils.format("yyyy-MM-dd", c.getTime()), TimeUtils.latelyDaysToString(c.getTime()));
        // Under an hour the result is mm:ss: 65 seconds gives 01:05. From an hour up, the hours
        // are added: 3605 gives 1:00:05.
        assertEquals("01:05", TimeUtils.formatSecond(65));
        assertEquals("1:00:05", TimeUtils.formatSecond(3605));
        assertEquals("下午 14:00-16:00", TimeUtils.getTimeWithPeriod(TimeUtils.parse("2015-03-01 14:00:00"),
                TimeUtils.parse("2015-03-01 16:00:00")));
    }
}
