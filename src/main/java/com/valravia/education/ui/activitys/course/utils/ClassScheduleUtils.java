/*
 * Builds a lesson schedule from a repeat rate, a start day, a per-lesson length (minDuration) and
 * a total length cap (maxDuration). The count helpers estimate how many days or weeks are needed
 * to reach the cap, and generateCoursePlan emits one entry per lesson, each with a start time "st"
 * in epoch seconds and a length "lt", stopping once the cap is used up. The remaining methods read
 * such a plan back as total hours, first and last dates, or a console dump. Weekdays are indexed
 * Monday 0 to Sunday 6, and repeat masks are read by that index, with 1 marking a lesson day.
 */
package com.valravia.education.ui.activitys.course.utils;

import java.util.Calendar;
import java.util.Date;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class ClassScheduleUtils {
    public static enum RepeatRate {
        NONE,       // 不重复
        EVERY_DAY,  // 每天
        EVERY_WEEK  // 每周
    }

    /**
     * NONE and EVERY_WEEK give 1; EVERY_DAY gives the days needed to reach the cap, e.g. max 10
     * and min 3 give ceil(3.33) = 4.
     */
    public static int calculateScheduleRepeatCount(RepeatRate repeatRate, double minDuration, double maxDuration) {
        assert maxDuration >= minDuration;
        int repeatCount = 0;
        switch (repeatRate) {
            case NONE:
                repeatCount = 1;
                break;
            case EVERY_DAY:
                repeatCount = (int) Math.ceil(maxDuration / minDuration);
                break;
            case EVERY_WEEK:
                repeatCount = 1;
                break;
        }

        return repeatCount;
    }

    /**
     * Counts the first, partial week from the start day plus the full weeks needed for the rest.
     * E.g. mask {1,0,1,0,1,0,0}, a Wednesday start (index 2) not skipped, min 2, max 12: the first
     * week holds Wednesday and Friday, duration 4; the mask sum is 3, so ceil((12-4)/(3*2)) = 2
     * more weeks, result 3.
     */
    public static int calculateScheduleWeekRepeatCount(int[] repeatMask, Calendar startDate, double minDuration, double maxDuration) {
        double duration = 0;
        int repeatCount = 1;
        int start = getWeekIndex(startDate);
        Calendar tempDate = Calendar.getInstance();
        tempDate.setTime(new Date());
        // When compareDate rates now ahead of startDate the start day itself is skipped, matching
        // the EVERY_WEEK branch of generateCoursePlan.
        if (TimeUtils.compareDate(tempDate, startDate) > 0) {
            ++start;
        }

        boolean startFound = false;
        for (int i = start; i < repeatMask.length; ++i) {
            if (repeatMask[i] == 1) {
                startFound = true;
                duration += minDuration;
            }
        }

        // No selected day remains in the first week, so that week is not counted.
        if (!startFound) {
            --repeatCount;
        }

        int sum = sumInArray(repeatMask);
        // An all-zero mask skips the extra weeks, keeping the divisor below from being zero.
        if (duration < maxDuration && sum > 0) {
            repeatCount += (int) Math.ceil((maxDuration - duration) / (sum * minDuration));
        }

        return repeatCount;
    }

    /**
     * Clamps to the range 0.5 to 6: 8 becomes 6 and 0.2 becomes 0.5.
     */
    public static double calculateScheduleMaxDuration(double maxDuration) {
        return Math.min(6, Math.max(0.5, maxDuration));
    }

    // 周一为0，周日为6
    private static int getWeekIndex(Calendar calendar) {
        // Monday has no case and keeps this default 0.
        int ret = 0;
        switch(calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                ret = 6;
                break;
            case Calendar.TUESDAY:
                ret = 1;
                break;
            case Calendar.WEDNESDAY:
                ret = 2;
                break;
            case Calendar.THURSDAY:
                ret = 3;
                break;
            case Calendar.FRIDAY:
                ret = 4;
                break;
            case Calendar.SATURDAY:
                ret = 5;
                break;
        }

        return ret;
    }

    /**
     * Equals the number of selected days as long as mask entries are 0 or 1.
     */
    private static int sumInArray(int[] repeatMask) {
        int ret = 0;
        for (int i = 0; i < repeatMask.length; ++i) {
            ret += repeatMask[i];
        }

        return ret;
    }

    /**
     * For EVERY_DAY and EVERY_WEEK the caller's startDate is advanced in place, ending past the
     * last lesson. NONE returns null when the start is already past.
     */
    public static Object generateCoursePlan(RepeatRate repeatRate, int[] weekRepeatMask, Calendar startDate,
                               double minDuration, int repeatCount, double maxDuration) {
        Object coursePlan = JsonUtils.New(true);

        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());
        // Now is truncated to the minute before it is compared with startDate.
        nowTime.set(Calendar.SECOND, 0);
        nowTime.set(Calendar.MILLISECOND, 0);
        switch (repeatRate) {
            case NONE:
                if (TimeUtils.compareDate(nowTime, startDate) > 0) {
                    coursePlan = null;
                } else {
                    Object plan = JsonUtils.New(false);
                    // The single lesson's length is capped at maxDuration.
                    JsonUtils.setLong(plan, "st", startDate.getTime().getTime() / 1000);
                    JsonUtils.setDouble(plan, "lt", Math.min(minDuration, maxDuration));
                    JsonUtils.add(plan, coursePlan);
                }
                break;
            case EVERY_DAY:
                // A past start moves to the next day at the same time of day.
                if (TimeUtils.compareDate(nowTime, startDate) > 0) {
                    startDate.add(Calendar.DATE, 1);
                }

                double totalDuration = 0.0;
                for (int i = 0; i < repeatCount; ++i) {
                    if (totalDuration >= maxDuration) {
                        break;
                    }

                    Object plan = JsonUtils.New(false);
                    JsonUtils.setLong(plan, "st", startDate.getTime().getTime() / 1000);
                    // The last lesson is shortened to what the cap leaves: min 2, max 5 and
                    // repeatCount 3 give lt values 2, 2 and 1.
                    double duration = Math.min(minDuration, maxDuration - totalDuration);
                    JsonUtils.setDouble(plan, "lt", duration);
                    totalDuration += minDuration;

                    JsonUtils.add(plan, coursePlan);
                    startDate.add(Calendar.DATE, 1);
                }
                break;
            case EVERY_WEEK:
                // start and startDate move forward together on a past start; a past Sunday start
                // gives 7, so the partial-week loop is skipped and startDate is already Monday.
                int start = getWeekIndex(startDate);
                if (TimeUtils.compareDate(nowTime, startDate) > 0) {
                    ++start;
                    startDate.add(Calendar.DATE, 1);
                }

                try {
                    // A mask with no selected weekday leaves the plan empty.
                    if (sumInArray(weekRepeatMask) == 0) {
                        break;
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }

                totalDuration = 0;
                int i = start;
                // Partial first week from the start day to Sunday; startDate advances one day per
                // mask slot so each entry gets its weekday's date.
                for (; i < weekRepeatMask.length; ++i) {
                    if (totalDuration >= maxDuration) {
                        break;
                    }

                    if (weekRepeatMask[i] == 1) {
                        Object plan = JsonUtils.New(false);
                        JsonUtils.setLong(plan, "st", startDate.getTime().getTime() / 1000);
                        double duration = Math.min(minDuration, maxDuration - totalDuration);
                        JsonUtils.setDouble(plan, "lt", duration);
                        totalDuration += duration;

                        JsonUtils.add(plan, coursePlan);
                    }

                    startDate.add(Calendar.DATE, 1);
                }

                // count starts at 1 when the partial first week held a lesson, else at 0.
                for (int count = JsonUtils.length(coursePlan) > 0 ? 1 : 0; count < repeatCount; ++count) {
                    // Each pass starts on Monday because the previous loop ran to the end of the
                    // mask; if it stopped on the cap instead, this loop also stops at once without
                    // moving the date.
                    for(i = 0; i < weekRepeatMask.length; ++i) {
                        if (totalDuration >= maxDuration) {
                            break;
                        }

                        // E.g. mask {1,0,1,0,0,0,0}, a Wednesday start, min 2, max 6, repeatCount
                        // 3: Wednesday, then next Monday and Wednesday, reaching 6 so the third
                        // pass adds nothing.
                        if (weekRepeatMask[i] == 1) {
                            Object plan = JsonUtils.New(false);
                            JsonUtils.setLong(plan, "st", startDate.getTime().getTime() / 1000);
                            double duration = Math.min(minDuration, maxDuration - totalDuration);
                            JsonUtils.setDouble(plan, "lt", duration);
                            totalDuration += duration;

                            JsonUtils.add(plan, coursePlan);
                        }

                        startDate.add(Calendar.DATE, 1);
                    }
                }
                break;
        }

        return coursePlan;
    }

    public static void printClasssPlan(Object coursePlan) {
        // Debug dump to standard output; st is turned back into milliseconds for formatting.
        int length = JsonUtils.length(coursePlan);
        for(int i = 0; i < length; i++) {
            Object plan = JsonUtils.getObject(coursePlan, i);
            System.out.println("\n上课时间:" + TimeUtils.format(JsonUtils.getLong(plan, "st", 0) * 1000) + "   时长：" + JsonUtils.getDouble(plan,"lt", 0));
        }
    }

    /**
     * Sums every lt, e.g. 2, 2 and 1 give 5.0; an entry without lt adds 0.
     */
    public static float getAllHours(Object coursePlan) {
        float all = 0.0f;
        int length = JsonUtils.length(coursePlan);
        for(int i = 0; i < length; i++) {
            Object plan = JsonUtils.getObject(coursePlan,i);
            double hours = JsonUtils.getDouble(plan,"lt",0);
            all += hours;
        }
        return all;
    }
    public static String getStartDate(Object coursePlan){
        Object obj = JsonUtils.getObject(coursePlan,0);
        // The first entry is the earliest because entries are appended in date order; an empty
        // string is returned when no entry comes back.
        return obj != null ? TimeUtils.format("yyyy.MM.dd", JsonUtils.getLong(obj, "st", 0) * 1000) : "";
    }
    public static String getEndDate(Object coursePlan){
        int length = JsonUtils.length(coursePlan);
        // The last appended entry holds the latest start.
        Object obj = JsonUtils.getObject(coursePlan,length-1);
        return obj != null ? TimeUtils.format("yyyy.MM.dd", JsonUtils.getLong(obj, "st", 0) * 1000) : "";
    }
}
