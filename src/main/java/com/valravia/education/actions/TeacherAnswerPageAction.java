/*
 * Starts AnswerQuestionActivity with the "number" parameter as its "question_id" extra, then sends
 * an implicit "action_refresh_question_page" broadcast; the steps match
 * TeacherAnswerDetailPageAction exactly.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.question.AnswerQuestionActivity;

import java.util.Map;

/**
 * 直接跳转到问答解答详情,之后再问答刷新
 */
@ActionType("teacher_answer_page")
public class TeacherAnswerPageAction implements BJAction.BJActionHandler {


    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = new Intent(context, AnswerQuestionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the "number" parameter is missing, the extra is a null string and no error is raised
        // here.
        i.putExtra("question_id", params.get("number"));
        context.startActivity(i);
        Intent intent = new Intent("action_refresh_question_page");
        context.sendBroadcast(intent);
    }


}
