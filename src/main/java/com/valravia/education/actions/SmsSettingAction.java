/*
 * Starts MySMSNotificationActivity; type and params are ignored, so every call opens the same
 * screen.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.MySMSNotificationActivity;

import java.util.Map;

@ActionType("sms_setting")
public class SmsSettingAction implements BJAction.BJActionHandler {


    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, MySMSNotificationActivity.class);
        // setFlags leaves NEW_TASK as the only flag, which Android needs when the Context passed
        // in is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
