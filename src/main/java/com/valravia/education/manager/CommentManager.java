/*
 * Asks the server to reset the count of new comments and reports the result as the
 * ACTION_COMMENT_COUNT_CLEAR broadcast. Success sends 1048580; failure sends 1048581 with the
 * error reason under "message". The manager holds no state, so init, release and the receiver
 * hooks do nothing.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.CommentApi;
import com.valravia.education.models.BaseResultModel;

import java.util.Map;

public class CommentManager extends AbstractManager {
    private final static Object mLock = new Object();
    private static CommentManager mInstance;

    /**
     * Lazily creates the single instance under mLock; every call takes the lock, even after the
     * instance exists.
     */
    public static CommentManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new CommentManager();
            }
        }
        return mInstance;
    }

    @Override
    public void init() {}


    /**
     * Returns at once; callers learn the outcome only from the broadcast, and the response model
     * is not read on success.
     */
    public void clearNewCommentCount() {
        CommentApi.requestClearNewCommentCount(new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                sendBroadcast("ACTION_COMMENT_COUNT_CLEAR", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_COMMENT_COUNT_CLEAR", 1048581, bundle);
            }
        });
    }

    @Override
    public void release() { }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }
}
