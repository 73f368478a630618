/*
 * Opens TakeFee1CreateURLActivity in a new task without forwarding any parameters.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.f2f.TakeFee1CreateURLActivity;

import java.util.Map;

@ActionType("teacher_get_schooling")
public class TeacherGetSchoolingAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, TakeFee1CreateURLActivity.class);
        // NEW_TASK is set because the Context handed to doPerform may be an application or service
        // context rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
