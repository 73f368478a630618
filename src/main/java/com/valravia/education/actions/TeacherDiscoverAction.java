/*
 * Starts TabBarContainerActivity with "from" set to "discover"; TeacherHomeAction and
 * TeacherGetIntegralAction send "home" to the same activity.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.TabBarContainerActivity;

import java.util.Map;

@ActionType("teacher_discover")
public class TeacherDiscoverAction implements BJAction.BJActionHandler{

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, TabBarContainerActivity.class);
        intent.putExtra("from", "discover");
        // No NEW_TASK flag is added, so the Context should be an Activity; from other contexts
        // Android can reject the start.
        context.startActivity(intent);
    }
}
