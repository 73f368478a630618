/*
 * Opens MyCreditActivity in a new task for the "teacher_comment" type and passes no parameters
 * along.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.MyCreditActivity;

import java.util.Map;

@ActionType("teacher_comment")
public class TeacherCommentAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, MyCreditActivity.class);
        // NEW_TASK is set because the supplied Context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
