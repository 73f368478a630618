/*
 * Shows a long-duration toast with a custom layout in the screen center, keeping at most one in a
 * static field: each new call cancels the previous toast before showing its own. The int overloads
 * resolve a string resource, and the overloads without a context use the application context from
 * MyApplication. release drops the stored toast; the other AbstractManager hooks do nothing here.
 */
package com.valravia.education.views.dialog;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.appcompat.AbstractManager;
import com.valravia.education.MyApplication;
import com.valravia.education.R;

public class BJToast extends AbstractManager {
    private static Toast toast = null;

    /**
     * 展示Toast
     * @param pText 字符
     */
    public static void makeToastAndShow(Context context, String pText) {
        // A null context shows nothing and leaves any earlier toast as it is.
        if(context == null){
            return;
        }
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView text = (TextView) toastLayout.findViewById(R.id.textView);
        // Cancelling first makes rapid calls replace each other instead of queueing.
        if (toast != null) {
            toast.cancel();
        }
        // makeText only creates the toast; its view is then replaced by the inflated layout, which
        // is why the text is also set on that layout's TextView.
        toast = Toast.makeText(context, pText, Toast.LENGTH_LONG);
        text.setText(pText);
        toast.setView(toastLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        // Centered, then moved 150 pixels down by the y offset.
        toast.setGravity(Gravity.CENTER, 0, 150);
        toast.show();
    }

    /**
     * 展示Toast
     * @param pTextId 字符ID
     */
    public static void makeToastAndShow(Context context, int pTextId) {
        if(context == null){
            return;
        }
        makeToastAndShow(context, context.getString(pTextId));
    }

    /**
     * 展示Toast
     * @param pText 字符
     */
    public static void makeToastAndShow(String pText) {
        makeToastAndShow(MyApplication.getInstance().getApplicationContext(), pText);
    }

    /**
     * 展示Toast
     * @param pTextId 字符Id
     */
    public static void makeToastAndShow(int pTextId) {
        makeToastAndShow(MyApplication.getInstance().getApplicationContext(), pTextId);
    }

    /**
     * 取消Toast
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Only the reference is dropped; a toast still on screen is not cancelled, and cancel()
        // does nothing afterwards.
        toast = null;
    }

    /**
     * 设置过滤器
     * @param filter 过滤器
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * 注册接收广播
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }
}
