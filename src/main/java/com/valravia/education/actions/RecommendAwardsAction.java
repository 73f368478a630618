/*
 * Opens the invite-reward screen for the "recommend_awards" action type, using the Intent returned
 * by ActivityHelper.getInviteRewardIntent.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc: 推荐有奖
 */
@ActionType(value = "recommend_awards")
public class RecommendAwardsAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = ActivityHelper.getInviteRewardIntent(context);
        // setFlags discards any flags the helper set and leaves NEW_TASK, which is needed when the
        // context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
