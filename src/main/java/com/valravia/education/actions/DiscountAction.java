/*
 * Records a Umeng event for the limited-time discount entry, then opens the discount list through
 * DiscountListActivity.launch.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.faketeacherlibrary.mvplogic.discount.DiscountListActivity;

import java.util.Map;

/**
 * desc:限时折扣
 */
@ActionType(value = "limit_discount")
public class DiscountAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        // The event is logged before the launch, so it is recorded even if the launch then fails.
        CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.QUOTA_DISCOUNT);
        DiscountListActivity.launch(context);
    }
}
