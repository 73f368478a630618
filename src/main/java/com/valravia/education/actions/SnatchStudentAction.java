/*
 * Opens GrapStudentAcitivity in a new task; neither the action type nor any parameter changes what
 * is launched.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.grapstu.GrapStudentAcitivity;

import java.util.Map;

@ActionType("snatch_student")
public class SnatchStudentAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, GrapStudentAcitivity.class);
        // NEW_TASK lets startActivity succeed when the caller hands in an application or service
        // Context rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
