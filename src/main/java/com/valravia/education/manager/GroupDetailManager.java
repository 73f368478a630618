/*
 * Singleton manager that loads a group's detail through GroupDetailApi, caches the model in the
 * user settings keyed by group id, then broadcasts the refresh result. The success broadcast
 * carries no data, so receivers read the cached model for the group they asked for.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.GroupDetailApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.GroupDetailModel;

import java.util.Map;

public class GroupDetailManager extends AbstractManager {
	
	private static GroupDetailManager mInstance;
	private static final Object mLock = new Object();
	
	/**
	 * Double-checked creation under mLock. No checkPool call is made here.
	 */
	public static GroupDetailManager getInstanc() {

        if (mInstance == null) {
             synchronized(mLock) {
                    if (mInstance == null) {
                       mInstance = new GroupDetailManager();
                    }
             }
        }
        return mInstance;
	}

	private GroupDetailManager() {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void release() {
		
	}

    /**
     * group_id is final so the callback can use it as the cache key. The returned RequestCall lets
     * the caller keep a handle on the request.
     */
    public RequestCall requestGroupDetail(final long group_id) {
        return GroupDetailApi.requestGroupDetail(group_id, new INetRequestListener<GroupDetailModel>() {
            @Override
            public void onSuccess(GroupDetailModel model, Map<String, String> headers, RequestParams requestParams) {
                // The cache is written before the broadcast so receivers find the new model. A
                // failure leaves the cache untouched and passes the reason under "message".
                AppContext.getInstance().userSetting.setGroupDetailCache(group_id, model);
                sendBroadcast("ACTION_GROUP_DETAIL_REFRESH", 0x100004, null);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_GROUP_DETAIL_REFRESH", 0x100005, bundle);
            }
        });
    }
}
