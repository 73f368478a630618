/*
 * Picks the detail screen from the "course_type" parameter: "class_course" opens
 * ClassCourseDetailShowActivity keyed by "schedule_id", and any other value opens
 * CourseDetailShowActivity keyed by "serial_number". Both branches also pass the course type on as
 * "COURSETYPE".
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.classtable.ClassCourseDetailShowActivity;
import com.valravia.education.ui.activitys.classtable.CourseDetailShowActivity;

import java.util.Map;

@ActionType("teacher_course_confirm")
public class TeacherCourseConfirmAction implements BJAction.BJActionHandler{
    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        // Because the literal is compared against the parameter, a missing "course_type" (null)
        // fails the test and falls to the else branch instead of throwing.
        if("class_course".equals(params.get("course_type"))){
            Intent intent = new Intent(context, ClassCourseDetailShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("COURSETYPE", params.get("course_type"));
            intent.putExtra("ID", params.get("schedule_id"));
            context.startActivity(intent);

        }else {
            Intent intent = new Intent(context, CourseDetailShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("COURSETYPE", params.get("course_type"));
            // This branch stores its id under "NUMBER", while the class-course branch uses "ID",
            // so the two launches carry the id under different keys.
            intent.putExtra("NUMBER", params.get("serial_number"));
            context.startActivity(intent);
        }
    }
}
