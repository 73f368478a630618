/*
 * Handles the "workplace_cert" action by opening the same authentication settings screen as
 * user_cert, ignoring the action name and params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType(value = "workplace_cert")
public class WorkplaceCertAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context ctx, String action, Map<String, String> params) {
        Intent intent = ActivityHelper.getAuthSettingIntent(ctx);
        // setFlags overwrites any flags getAuthSettingIntent set and keeps only NEW_TASK, so any
        // context can launch the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
