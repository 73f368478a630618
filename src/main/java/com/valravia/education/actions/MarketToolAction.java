/*
 * Opens the market center screen for the "market_tool" action type, using the Intent supplied by
 * ActivityHelper.getMarketCenter.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc: 市场工具
 */
@ActionType(value = "market_tool")
public class MarketToolAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = ActivityHelper.getMarketCenter(context);
        // Replacing the flags with NEW_TASK allows the start from a non-Activity context such as
        // the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
