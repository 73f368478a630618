/*
 * Opens MyTaskActivity through its static start method; the action name and parameters are unused.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.task.MyTaskActivity;

import java.util.Map;

@ActionType("toMyIntergal")
public class ToMyIntergalAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        // Launch flags, if any, are set inside MyTaskActivity.start.
        MyTaskActivity.start(context);
    }
}
