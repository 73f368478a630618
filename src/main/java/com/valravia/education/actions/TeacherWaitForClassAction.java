/*
 * Opens a course detail screen, choosing between two activities by the "course_type" parameter and
 * forwarding that type plus one id.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.classtable.ClassCourseDetailShowActivity;
import com.valravia.education.ui.activitys.classtable.CourseDetailShowActivity;

import java.util.Map;

@ActionType("teacher_wait_for_class")
public class TeacherWaitForClassAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        // Calling equals on the literal means a missing "course_type" does not throw; null or any
        // other string takes the else branch.
        if ("class_course".equals(parameters.get("course_type"))) {
            // 班课
            Intent intent = new Intent(context, ClassCourseDetailShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("COURSETYPE", parameters.get("course_type"));
            // The class-course screen gets its record from "schedule_id", stored under the key
            // "ID".
            intent.putExtra("ID", parameters.get("schedule_id"));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CourseDetailShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("COURSETYPE", parameters.get("course_type"));
            // The other screen instead gets "serial_number" under "NUMBER", and it receives
            // COURSETYPE even when that value is null.
            intent.putExtra("NUMBER", parameters.get("serial_number"));
            context.startActivity(intent);
        }
    }
}
