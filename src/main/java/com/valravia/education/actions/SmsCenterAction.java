/*
 * Opens the SMS center screen for the "sms_center" action type, using the Intent from
 * ActivityHelper.getSMSCenterIntent; the params are not read.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc:短信中心
 */
@ActionType(value = "sms_center")
public class SmsCenterAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {

        Intent intent = ActivityHelper.getSMSCenterIntent(context);
        // NEW_TASK replaces any helper flags so the start succeeds from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
