/*
 * Opens WaitPayLessonDetailActivity in a new task for the lesson named by the "serial_number"
 * parameter.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.timetable.WaitPayLessonDetailActivity;

import java.util.Map;

@ActionType("teacher_wait_for_pay")
public class TeacherWaitForPayAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        String serial_number = parameters.get("serial_number");
        Intent intent = new Intent(context, WaitPayLessonDetailActivity.class);
        // The value is forwarded under the same key, "serial_number"; a missing parameter becomes
        // a null extra and is not rejected.
        intent.putExtra("serial_number", serial_number);
        // Setting the flags after putExtra has no effect on the extras, because flags and extras
        // are independent parts of an Intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
