/*
 * Launches CourseTime4Activity as a new task and ignores the action type and parameter map.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.course.CourseTime4Activity;

import java.util.Map;

@ActionType("teacher_course_time")
public class TeacherCourseTimeAction implements BJAction.BJActionHandler{

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, CourseTime4Activity.class);
        // NEW_TASK is needed to start from a non-Activity Context such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

}
