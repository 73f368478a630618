/*
 * Launches MyAnsweredQuestionActivity with no extras; every call opens the same screen whatever
 * the type or params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.question.MyAnsweredQuestionActivity;

import java.util.Map;

@ActionType("teacher_has_answered")
public class TeacherHasAnsweredAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = new Intent(context, MyAnsweredQuestionActivity.class);
        // setFlags leaves NEW_TASK as the only flag, which lets non-Activity contexts start the
        // screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
