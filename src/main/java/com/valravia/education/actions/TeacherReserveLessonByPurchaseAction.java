/*
 * Opens CreateCourseOrderActivity in a new task for an existing purchase, forwarding the action's
 * "purchase_id".
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.course.CreateCourseOrderActivity;

import java.util.Map;

@ActionType("teacher_reserve_lesson_by_purchase")
public class TeacherReserveLessonByPurchaseAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        String purchase_id = parameters.get("purchase_id");
        Intent intent = new Intent(context, CreateCourseOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The value read from "purchase_id" is stored under a different key, "order_id"; both key
        // names must stay as written for the id to reach the target screen.
        intent.putExtra("order_id", purchase_id);
        context.startActivity(intent);
    }
}
