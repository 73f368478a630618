/*
 * Opens RankingsActivity in a new task; no parameters are read.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.RankingsActivity;

import java.util.Map;

@ActionType("teacher_rank")
public class TeacherRankAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        //排行榜
        Intent intent = new Intent(context, RankingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a non-Activity context, which Android
        // otherwise rejects with an exception.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
