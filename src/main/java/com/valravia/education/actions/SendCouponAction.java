/*
 * Handles the "send_coupon" action type by forwarding the "c_id" param and the context to
 * ActivityHelper.couponChooseAndSendIM. No other params are read.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

/**
 * desc: 发送优惠券
 */
@ActionType(value = "send_coupon")
public class SendCouponAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        // A missing c_id is passed on as null and is not checked here.
        String c_id = params.get("c_id");

        ActivityHelper.couponChooseAndSendIM(context, c_id);
    }
}
