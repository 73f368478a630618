/*
 * Opens AnswerQuestionActivity for the question named by the "number" parameter, then sends the
 * implicit broadcast "action_refresh_question_page" to any registered receiver.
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
@ActionType("teacher_answer_detail_page")
public class TeacherAnswerDetailPageAction implements BJAction.BJActionHandler {


    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = new Intent(context, AnswerQuestionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("question_id", params.get("number"));
        context.startActivity(i);
        // The broadcast goes out as soon as startActivity returns, not after the new screen has
        // loaded, because startActivity only queues the launch.
        Intent intent = new Intent("action_refresh_question_page");
        context.sendBroadcast(intent);
    }


}
