/*
 * Opens the points-mall screen for the "credit" action type. The Intent comes from ActivityHelper
 * with an empty string argument, and the params map is not read.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc:积分商城
 */
@ActionType(value = "credit")
public class CreditAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = ActivityHelper.getPointsMallIntent(context, "");
        // setFlags replaces any flags the helper set, leaving NEW_TASK so a non-Activity context
        // can start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
