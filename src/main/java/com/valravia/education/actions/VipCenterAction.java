/*
 * Handles the "vip_center" action by opening VipEditInfoActivity directly; the action name and
 * params are not read.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.vip.VipEditInfoActivity;

import java.util.Map;

@ActionType(value = "vip_center")
public class VipCenterAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context mContext, String action, Map<String, String> params) {
        Intent intent = new Intent(mContext,VipEditInfoActivity.class);
        // NEW_TASK is required for startActivity when mContext is an application or service
        // context rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
