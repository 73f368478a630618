/*
 * Handles the "professional_cert" action type by opening the authentication settings screen built
 * by ActivityHelper.getAuthSettingIntent.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc: 职位认证
 */
@ActionType(value = "professional_cert")
public class ProfessionalCertAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = ActivityHelper.getAuthSettingIntent(context);
        // The flags are replaced with NEW_TASK, which lets the screen start from a non-Activity
        // context; the params are ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
