/*
 * Opens the authentication settings screen for the "education_cert" action type. The id_cert and
 * professional_cert handlers build the same Intent.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc: 教育认证
 */
@ActionType(value = "education_cert")
public class EducationCertAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = ActivityHelper.getAuthSettingIntent(context);
        // setFlags overwrites the helper's flags with NEW_TASK, which lets a non-Activity context
        // start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
