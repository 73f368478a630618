/*
 * Opens TabBarContainerActivity with a "from" extra chosen by the numeric "index" parameter.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.TabBarContainerActivity;

import java.util.Map;

@ActionType("teacher_message_center")
public class TeacherMessageCenterAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        // "index" must be present and numeric: Integer.valueOf throws NumberFormatException for
        // null or for text such as "abc", and then no activity starts.
        int index = Integer.valueOf(parameters.get("index")).intValue();
        Intent intent = new Intent(context, TabBarContainerActivity.class);
        // 0 maps to "message_recent" and 1 maps to "message_student"; any other value, such as 2,
        // starts the activity with no "from" extra.
        if (index == 0) {
            intent.putExtra("from", "message_recent");
        } else if (index == 1) {
            intent.putExtra("from", "message_student");
        }
        context.startActivity(intent);
    }
}
