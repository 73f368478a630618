/*
 * Opens ContainerActivity in a new task, with the "FRAGMENT" extra set to the full class name of
 * CourseManagerFragment.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

@ActionType("teacher_class_course_settting")
public class TeacherClassCourseSettingAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // StatisticAction sends the same key with a different fragment name; this string is the
        // only difference between the two launches.
        intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
