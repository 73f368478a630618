/*
 * Starts the intent returned by ActivityHelper.getRecommendStudentIntent exactly as it was built
 * and ignores type and params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType("teacher_business")
public class TeacherBusinessAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        // No flag is set here, unlike most handlers in this package, so whatever flags the helper
        // chose stay as they are.
        Intent i = ActivityHelper.getRecommendStudentIntent(context);
        context.startActivity(i);
    }
}
