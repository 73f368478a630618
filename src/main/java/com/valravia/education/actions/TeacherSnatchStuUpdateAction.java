/*
 * Follows the same steps as TeacherSnatchStuNewAction, but passes type 1 and sends the
 * "ACTION_GRAP_STU_PUSH_UPDATE" broadcast.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.grapstu.GrapStudentAcitivity;

import java.util.Map;

@ActionType("teacher_snatch_stu_update")
public class TeacherSnatchStuUpdateAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, GrapStudentAcitivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Type 1 is the only intent difference from TeacherSnatchStuNewAction, which passes 0.
        intent.putExtra("type", 1);
        context.startActivity(intent);
        // Sent after the launch request; only the action string differs from the other handler's
        // broadcast.
        AppContext.getBroadcast().sendBroadcast("ACTION_GRAP_STU_PUSH_UPDATE", 1048576);
    }
}
