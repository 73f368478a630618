/*
 * Opens MyOrderActivity in a new task at the position given by the "index" parameter.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.order.MyOrderActivity;

import java.util.Map;

@ActionType("teacher_order_list")
public class TeacherOrderListAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        // A missing or non-numeric "index" makes Integer.valueOf throw NumberFormatException
        // before any intent is sent; "2" becomes current_index 2, passed as an int extra.
        int index = Integer.valueOf(parameters.get("index")).intValue();
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("current_index", index);
        context.startActivity(intent);
    }
}
