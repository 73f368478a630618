/*
 * Starts PersonalInfoActivity in a new task; type and params are not consulted.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.profile.PersonalInfoActivity;

import java.util.Map;

@ActionType("teacher_info")
public class TeacherInfoAction implements BJAction.BJActionHandler  {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = new Intent(context, PersonalInfoActivity.class);
        // Without NEW_TASK, a start from an application or service Context can fail.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
