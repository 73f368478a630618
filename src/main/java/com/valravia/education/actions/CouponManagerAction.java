/*
 * Handles coupon_manager by starting CouponListActivity directly, ignoring params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.coupon.CouponListActivity;

import java.util.Map;

@ActionType("coupon_manager")
public class CouponManagerAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = new Intent(context, CouponListActivity.class);
        // NEW_TASK allows starting from a Context that is not an Activity; setFlags clears any
        // other flags on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
