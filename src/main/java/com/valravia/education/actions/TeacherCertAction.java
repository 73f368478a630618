/*
 * Does the same as TeacherAuthAction: it launches ActivityHelper.getAuthSettingIntent with only
 * NEW_TASK set.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType("teacher_cert")
public class TeacherCertAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = ActivityHelper.getAuthSettingIntent(context);
        // setFlags replaces whatever flags the helper attached, so NEW_TASK is the only flag when
        // startActivity runs.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
