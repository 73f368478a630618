/*
 * Handles the "consumeLesson" action type by opening F2F1SelectOrderActivity; the params map is
 * never read, so the screen gets no extras from here.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.f2f.F2F1SelectOrderActivity;

import java.util.Map;

@ActionType("consumeLesson")
public class SonsumeLessonAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, F2F1SelectOrderActivity.class);
        // NEW_TASK is set because the Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
