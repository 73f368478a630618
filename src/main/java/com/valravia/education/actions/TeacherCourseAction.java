/*
 * Starts NewCourseTableActivity with no extras, so the type and params given to doPerform have no
 * effect on the screen.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.classtable.NewCourseTableActivity;

import java.util.Map;

@ActionType("teacher_course")
public class TeacherCourseAction  implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, NewCourseTableActivity.class);
        // NEW_TASK allows the launch from an application or service Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
