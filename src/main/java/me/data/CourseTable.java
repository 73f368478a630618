/*
 * Teacher lessons for one calendar month. The year and month (1-based) set the cache key, and the
 * refresh sends the month's first and last second as Unix seconds in the POST body.
 */
package me.data;

import java.util.Calendar;
import java.util.Dictionary;
import java.util.Hashtable;

import util.network.SingleApiTaskChain;
import util.task.APITaskChain;

public class CourseTable extends SimpleData {

    private int mYear;
    private int mMonth;

    public CourseTable(int year, int month) {
        mYear = year;
        mMonth = month;
        loadCache();
    }

    @Override
    protected String getCacheFileKey() {
        // For example, year Y with month 3 gives "course_table_Y_3", one cache entry per month.
        return "course_table_" + mYear + "_" + mMonth;
    }

    @Override
    protected APITaskChain refresh_operation() {

        Calendar start_time = Calendar.getInstance();
        start_time.set(Calendar.YEAR, mYear);
        // The stored month counts from 1 but Calendar months count from 0, so month 3 is stored as
        // 2.
        start_time.set(Calendar.MONTH, mMonth - 1);
        start_time.set(Calendar.DAY_OF_MONTH, 1);
        start_time.set(Calendar.HOUR_OF_DAY, 0);
        start_time.set(Calendar.MINUTE, 0);
        start_time.set(Calendar.SECOND, 0);

        // The clone keeps the start untouched. Adding one month then taking away one second gives
        // the last second of the month: starting from the 1st at 00:00:00 of month 3, the result
        // is 23:59:59 on the month's last day.
        Calendar end_time = (Calendar) start_time.clone();
        end_time.add(Calendar.MONTH, 1);
        end_time.add(Calendar.SECOND, -1);

        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        // Milliseconds are divided by 1000 to get the whole seconds the API expects.
        post_body.put("sdate", String.valueOf(start_time.getTimeInMillis() / 1000L));
        post_body.put("edate", String.valueOf(end_time.getTimeInMillis() / 1000L));

        return new SingleApiTaskChain(
                "/lesson/teacherLessonsByRangeTime?&auth_token=", post_body);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

}
