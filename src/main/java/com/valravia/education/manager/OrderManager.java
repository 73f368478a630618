/*
 * Singleton that requests one trial course order's detail by purchase id. It broadcasts the parsed
 * model on success or the error's reason on failure, both under the same action.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.OrderApi;
import com.valravia.education.models.TrialCourseOrderDetailModel;

import java.util.Map;

public class OrderManager extends AbstractManager {
    private static OrderManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Every call takes the lock; the instance is created on first use.
     */
    public static OrderManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new OrderManager();
            }
        }
        return mInstance;
    }


    /**
     * Returns the RequestCall so the caller can cancel it. Nothing is stored here, so the result
     * reaches callers only through the ACTION_TRIAL_COURSE_ORDER_DETAIL broadcast.
     */
    public RequestCall requestTrialCourseOrderDetail(String purchase_id) {
        return OrderApi.requestTrialCourseOrderDetial(purchase_id, new INetRequestListener<TrialCourseOrderDetailModel>() {

            @Override
            public void onSuccess(TrialCourseOrderDetailModel trialCourseOrderDetailModel, Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", trialCourseOrderDetailModel);
                sendBroadcast("ACTION_TRIAL_COURSE_ORDER_DETAIL",1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_ORDER_DETAIL",1048581,bundle);
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }
}
