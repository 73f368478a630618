/*
 * Plain holder for one scheduled lesson: start and end times, course and user names, plus status
 * and parameter fields the constructor leaves unset.
 */
package com.valravia.education.ui.activitys.course.utils;

import java.util.Calendar;

public class EventItem {
    public Calendar startDate;
    public Calendar endDate;
    public String courseName;
    public String userName;
    public int mStatus;
    public Object mParam;
    public EventItem(Calendar startDate, Calendar endDate, String courseName, String userName) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.courseName = courseName;
        this.userName = userName;
    }
}
