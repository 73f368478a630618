/*
 * Shows the detail of one order by handing the "purchase_id" parameter to
 * MyOrderDetailActivity.jumpToMyOrderDetail.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;

import java.util.Map;

@ActionType("teacher_order")
public class TeacherOrderAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        // The id is forwarded without parsing or checking; a missing key gives null, which is
        // passed through unchanged.
        String purchase_id = parameters.get("purchase_id");
        MyOrderDetailActivity.jumpToMyOrderDetail(context, purchase_id);
    }
}
