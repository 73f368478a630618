/*
 * Shows the new-version instruction screen for the "newVersionNote" action type by starting
 * NewVersionInstructionActivity explicitly.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.NewVersionInstructionActivity;

import java.util.Map;

/**
 * desc: 新版本说明
 */
@ActionType(value = "newVersionNote")
public class NewVersionNoteAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = new Intent(context, NewVersionInstructionActivity.class);
        // NEW_TASK lets this run from any Context, and because setFlags is used rather than
        // addFlags it is the only flag on the Intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
