/*
 * Starts MyOrganizationActivity with no extras; the action's parameters are ignored.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.MyOrganizationActivity;

import java.util.Map;

@ActionType("teacher_my_organization")
public class TeacherMyOrganizationAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, MyOrganizationActivity.class);
        // Android requires NEW_TASK when the context passed in is not an Activity; without it
        // startActivity throws for such callers.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
