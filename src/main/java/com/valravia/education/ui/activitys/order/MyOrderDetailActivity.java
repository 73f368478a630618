/*
 * Opens an order's detail page by building its URL from the mobile host and the purchase id, then
 * starting the in-app web view activity with it.
 */
package com.valravia.education.ui.activitys.order;

import android.content.Context;
import android.content.Intent;

import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.WebViewActivity;

public class MyOrderDetailActivity{

    public static void jumpToMyOrderDetail(Context context, String purchaseId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        String url = UrlConstainer.getMHost();
        intent.putExtra("url", url + "/teacher_center/order_detail?purchase_id=" + purchaseId);
        context.startActivity(intent);

    }


}
