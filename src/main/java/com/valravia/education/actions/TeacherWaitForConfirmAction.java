/*
 * Opens WaitConfirmLessonListActivity in a new task; nothing from the parameters map is passed on.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonListActivity;

import java.util.Map;

@ActionType("teacher_wait_for_confirm")
public class TeacherWaitForConfirmAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, WaitConfirmLessonListActivity.class);
        // With FLAG_ACTIVITY_NEW_TASK the call works from a non-Activity context, where Android
        // would otherwise throw.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
