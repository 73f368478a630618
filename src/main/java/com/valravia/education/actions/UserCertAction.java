/*
 * Handles the "user_cert" action by opening the authentication settings screen built by
 * ActivityHelper; the action name and params are ignored.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType(value = "user_cert")
public class UserCertAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context ctx, String action, Map<String, String> params) {
        Intent intent = ActivityHelper.getAuthSettingIntent(ctx);
        // setFlags replaces any flags the helper set, and NEW_TASK lets a non-Activity ctx start
        // the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
