/*
 * Opens ContainerActivity in a new task, hosting CourseManagerFragment, which is named by its
 * class in the "FRAGMENT" extra.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

@ActionType("teacher_my_course")
public class TeacherMyCourseAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity,
        // for example an application context; setFlags also replaces any flags set earlier on this
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
