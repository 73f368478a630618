/*
 * Opens CreditAndMallActivity in a new task, with the int extra "index" fixed at 1.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.credit.CreditAndMallActivity;

import java.util.Map;

@ActionType("teacher_credit_mall")
public class TeacherCreditMallAction implements BJAction.BJActionHandler{


    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, CreditAndMallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The value is hard-coded rather than read from params, so every call passes 1;
        // TeacherAnswerAreaAction uses the same key but takes its value from params.
        intent.putExtra("index", 1);
        context.startActivity(intent);

    }
}
