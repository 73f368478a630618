/*
 * Sends status changes for class booking orders through OrderApi and answers two yes/no questions
 * from the additional JSON stored in user settings. The outcome of a status change is broadcast on
 * ACTION_HANDLE_MY_CLASS_ORDER_STATUS, with the updated order under "item" on success. Nothing is
 * kept between calls.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.OrderApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.MyClassOrder;

public class MyOrderManager extends AbstractManager {

    private static MyOrderManager mIntance;
    private static final Object mLock = new Object();

    public static MyOrderManager getIntance() {
        synchronized (mLock) {
            if (mIntance == null) {
                mIntance = new MyOrderManager();
            }
        }
        return mIntance;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * 请求处理课程预约单状态
     */
    public void requestHandleClassOrderStatus(String number, String option) {
        // A fresh listener is created for each call; number and option go to OrderApi unchanged.
        HandleClassOrderStatusListener listener = new HandleClassOrderStatusListener();
        OrderApi.requestHandleMyClassOrderStatus(number, option, listener);
    }


    /**
     * 判断是否有权限处理课程预约单状态
     */
    public boolean isHasClassOrderPermission() {
        String jsonStr = AppContext.getInstance().userSetting.getMyClassOrderAdditional();
        // With no stored JSON the answer defaults to true; otherwise the "has_permission" field
        // decides.
        if (!TextUtils.isEmpty(jsonStr)) {
            return JSON.parseObject(jsonStr).getBoolean("has_permission");
        }
        return true;
    }

    /**
     * 判断是否有课程预约单
     */
    public boolean isHasClassOrder() {
        String jsonStr = AppContext.getInstance().userSetting.getMyClassOrderAdditional();
        if (!TextUtils.isEmpty(jsonStr)) {
            // Unlike the permission check, a missing stored JSON gives false here; otherwise
            // "has_class_course" decides.
            return JSON.parseObject(jsonStr).getBoolean("has_class_course");
        }
        return false;
    }

    /**
     * 监听处理课程预约单状态
     */
    public class HandleClassOrderStatusListener implements HttpListener {

        @Override
        public void onSucceed(HttpResponse result, RequestParams requestParams) {
            // The order is read from result.data inside the response JSON and parsed into
            // MyClassOrder.
            JSONObject jsonObj = result.getResultJSONObject().getJSONObject("result");
            jsonObj = jsonObj.getJSONObject("data");
            MyClassOrder classOrder = JSON.parseObject(jsonObj.toJSONString(), MyClassOrder.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", classOrder);
            sendBroadcast("ACTION_HANDLE_MY_CLASS_ORDER_STATUS", 1048580, bundle);
        }

        @Override
        public void onFailure(int code, String message, RequestParams requestParams) {
            // Failure broadcasts carry no extras.
            sendBroadcast("ACTION_HANDLE_MY_CLASS_ORDER_STATUS", 1048581, null);
        }
    }
}
