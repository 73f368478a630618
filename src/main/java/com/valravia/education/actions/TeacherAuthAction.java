/*
 * Launches the intent from ActivityHelper.getAuthSettingIntent; TeacherCertAction runs identical
 * code under another type.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType("teacher_auth")
public class TeacherAuthAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = ActivityHelper.getAuthSettingIntent(context);
        // setFlags discards any flags the helper set and keeps only NEW_TASK, which non-Activity
        // contexts need.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
