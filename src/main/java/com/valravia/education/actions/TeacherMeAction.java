/*
 * Starts TabBarContainerActivity with the "from" extra set to "mysetting"; the action's parameters
 * are not read.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.TabBarContainerActivity;

import java.util.Map;

@ActionType("teacher_me")
public class TeacherMeAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, TabBarContainerActivity.class);
        // The literal "mysetting" is the only data carried by this intent, so the opened screen
        // gets nothing from the parameters map.
        intent.putExtra("from", "mysetting");
        context.startActivity(intent);
    }
}
