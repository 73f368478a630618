/*
 * Opens the profile management screen for the "home_manager" action type, using the Intent from
 * ActivityHelper.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType(value = "home_manager")

public class HomeManagerAction implements BJAction.BJActionHandler {

    @Override

    public void doPerform(Context context, String BJActionType, Map<String, String> map) {

        Intent intent = ActivityHelper.getProfileManagementIntent(context);
        // No NEW_TASK flag is set here, so the context should be an Activity; Android rejects
        // starts from other contexts without that flag.
        context.startActivity(intent);

    }

}
