/*
 * Starts QuestionAreaActivity in a new task and reads no parameters.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.question.QuestionAreaActivity;

import java.util.Map;

@ActionType("toQuestionArea")
public class ToQuestionAreaAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, QuestionAreaActivity.class);
        // NEW_TASK permits starting from a Context that is not an Activity; without it Android
        // throws at startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
