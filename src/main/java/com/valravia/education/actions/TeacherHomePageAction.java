/*
 * Opens MyHomePageActivity in a new task and passes no extras from the params map.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.MyHomePageActivity;

import java.util.Map;

@ActionType("teacher_home_page")
public class TeacherHomePageAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = new Intent(context, MyHomePageActivity.class);
        // NEW_TASK allows the start from a Context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
