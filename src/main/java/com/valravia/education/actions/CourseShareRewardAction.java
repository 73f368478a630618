/*
 * Handles course_share_reward by starting the intent that ActivityHelper builds, ignoring params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType("course_share_reward")
public class CourseShareRewardAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = ActivityHelper.getCourseShareRewardIntent(context);
        // setFlags replaces every flag the helper may already have set with FLAG_ACTIVITY_NEW_TASK
        // alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
