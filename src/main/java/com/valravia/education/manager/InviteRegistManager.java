/*
 * Requests the invite-registration info and reports the outcome by broadcast:
 * ACTION_GET_INVITE_REGIST with 1048580 and the model under "item" on success, or 1048581 with the
 * error reason under "message" on failure. The lifecycle and receiver hooks are empty, so the
 * singleton holds no state.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.InviteRegistApi;
import com.valravia.education.models.InviteRegistModel;

import java.util.Map;

public class InviteRegistManager extends AbstractManager {

    private static InviteRegistManager instance;
    private static final Object lock = new Object();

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

    /**
     * Checks without the lock first, then again under it, so concurrent first callers don't both
     * construct an instance.
     */
    public static InviteRegistManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InviteRegistManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求网络获取邀请注册信息
     */
    public RequestCall requestInviteRegist() {
        return InviteRegistApi.requestInvite(new INetRequestListener<InviteRegistModel>() {

            @Override
            public void onSuccess(InviteRegistModel model, Map<String, String> headers, RequestParams request) {
                // The model travels as a Serializable extra, so receivers read it from the bundle
                // rather than from stored settings.
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", model);
                sendBroadcast("ACTION_GET_INVITE_REGIST", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_GET_INVITE_REGIST", 1048581, bundle);
            }
        });
    }
}
