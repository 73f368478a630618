/*
 * Handles the "id_cert" action type by opening the same authentication settings Intent that is
 * used for education and professional certification.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc: 身份认证
 */
@ActionType(value = "id_cert")
public class IdCertAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = ActivityHelper.getAuthSettingIntent(context);
        // setFlags replaces the helper's flags with NEW_TASK, so the start also works from an
        // Application or another non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
