/*
 * Opens the interest setting screen for the "tiexi" action type by forwarding the context to
 * InterestsettingActivity.launch. Neither the action type nor the params map is read.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.faketeacherlibrary.mvplogic.interestsetting.InterestsettingActivity;

import java.util.Map;

/**
 * desc:tiexi 对应利息设置页面
 */
@ActionType(value = "tiexi")
public class InterestSettingAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        InterestsettingActivity.launch(context);

    }
}
