/*
 * Starts TabBarContainerActivity with the extra "from" set to "home", which is the same intent
 * TeacherHomeAction builds.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.TabBarContainerActivity;

import java.util.Map;

@ActionType("teacher_get_integral")
public class TeacherGetIntegralAction implements  BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, TabBarContainerActivity.class);
        // With no NEW_TASK flag the launch joins the caller's task, so the Context has to be an
        // Activity.
        intent.putExtra("from","home");
        context.startActivity(intent);
    }
}
