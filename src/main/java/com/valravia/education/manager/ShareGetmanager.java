/*
 * Requests share information through ShareGetApi and broadcasts it under ACTION_SHARE_GET. Success
 * sends the typed ShareModel as "item" with code 1048580. Failure sends the error's reason as
 * "message" with code 1048581. The class is a double-checked-locking singleton whose lifecycle
 * hooks and receiver setup do nothing.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.ShareGetApi;
import com.valravia.education.models.ShareModel;

import java.util.Map;

/**
 * 分享 Manager
 */
public class ShareGetmanager extends AbstractManager {
    private static ShareGetmanager instance;

    private final static Object mLock = new Object();

    /**
     * Only callers that see null take the lock; once the instance exists, calls return it without
     * synchronizing.
     */
    public static ShareGetmanager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new ShareGetmanager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcasefilter) {

    }

    /**
     * 请求分享信息
     */
    public RequestCall requestShareGet() {
        // The RequestCall goes back to the caller, while the data reaches listeners only by
        // broadcast.
        return ShareGetApi.requestShare(new INetRequestListener<ShareModel>() {
            @Override
            public void onSuccess(ShareModel data, Map<String, String> headers, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", data);
                sendBroadcast("ACTION_SHARE_GET", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_SHARE_GET", 1048581, bundle);
            }
        });
    }

}
