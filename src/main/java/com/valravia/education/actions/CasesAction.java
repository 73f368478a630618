/*
 * Handles the cases action by starting MyCaseActivity directly, ignoring params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.MyCaseActivity;

import java.util.Map;

@ActionType("cases")
public class CasesAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = new Intent(context, MyCaseActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from any Context, including one that is
        // not an Activity; setFlags replaces any flags set before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
