/*
 * Opens QuestionAreaActivity and forwards the "index" parameter as a numeric extra under the same
 * key.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.question.QuestionAreaActivity;

import java.util.Map;

@ActionType("teacher_answer_area")
public class TeacherAnswerAreaAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        // The value arrives as a string, e.g. "2"; it must be present and decimal, since
        // Integer.valueOf on null or "abc" throws NumberFormatException before anything starts.
        String id = params.get("index");
        Intent i = new Intent(context, QuestionAreaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("index", Integer.valueOf(id));
        context.startActivity(i);
    }
}
