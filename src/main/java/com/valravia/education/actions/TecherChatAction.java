/*
 * Opens a chat screen through ChatIMActivity.actionStart, using the peer id, role and group id
 * taken from the parameters.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.message.ChatIMActivity;

import java.util.Map;

@ActionType("teacher_chat")
public class TecherChatAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {

        String user_id = parameters.get("c_id");
        // Stays 0 when "c_role" is missing or not a number: Integer.valueOf throws
        // NumberFormatException for null or "x", and the catch only logs it.
        int user_role = 0;
        try {
            user_role = Integer.valueOf(parameters.get("c_role"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // "group_id" and "c_id" are passed on unchecked and may be null.
        String group_id = parameters.get("group_id");
        ChatIMActivity.actionStart(context, user_id, user_role, group_id);
    }
}
