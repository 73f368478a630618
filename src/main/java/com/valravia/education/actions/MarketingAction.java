/*
 * Opens CouponListActivity directly for the "marketing" action type, building an explicit Intent
 * rather than going through ActivityHelper.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.coupon.CouponListActivity;

import java.util.Map;

/**
 * desc: 营销中心（优惠券列表）
 */
@ActionType(value = "marketing")
public class MarketingAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = new Intent(context, CouponListActivity.class);
        // NEW_TASK is needed when the context is not an Activity. The params are not passed on as
        // extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
