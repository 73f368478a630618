/*
 * Routes the "effect_center" action type to TakeEffectActivity.start and ignores the action type
 * and params. The news-manager and share-course-list dialogs use the same start call.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;

import java.util.Map;

/**
 * desc: 生效中心
 */
@ActionType(value = "effect_center")
public class EffectCenterAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        TakeEffectActivity.start(context);
    }
}
