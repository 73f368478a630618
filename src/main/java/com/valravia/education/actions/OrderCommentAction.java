/*
 * Opens AddCommentActivity for the "order_comment" action type and passes the purchase id through
 * as a String extra.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.order.AddCommentActivity;

import java.util.Map;

/**
 * desc:订单评价
 */
@ActionType(value = "order_comment")
public class OrderCommentAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        // The map key is purchase_id but the extra is named order_id. A missing key puts a null
        // extra rather than failing here.
        String order_id = params.get("purchase_id");
        Intent intent = new Intent(context, AddCommentActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }
}
