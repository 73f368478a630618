/*
 * Opens MessageListActivity in a new task regardless of the incoming type or params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.message.MessageListActivity;

import java.util.Map;

@ActionType("system_message")
public class SystemMessageAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // Without NEW_TASK, starting an activity from a non-Activity Context can throw an
        // AndroidRuntimeException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
