/*
 * Sends an application to become a group's admin through AuthorityApi and keeps the pending call
 * in mCall. Each applyAdmin cancels the previous call before starting a new one, so only the
 * latest request is tracked. For either outcome the listener clears mCall and posts an
 * ApplyAdminEventModel on the default EventBus, then forwards to the optional callback. The
 * instance is created lazily under a lock.
 */
package com.valravia.social.manager;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.social.api.AuthorityApi;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.ServiceApi;

import de.greenrobot.event.EventBus;

public class AuthorityManager {

    private static AuthorityManager mInstance;
    private static final Object mLock = new Object();

    public static AuthorityManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new AuthorityManager();
            }
        }
        return mInstance;
    }

    private HttpCall mCall;

    public void applyAdmin(long groupId, String realName, String idCardNumber, String words, long storageId) {
        cancleApplyAdminRequest();
        // With a null callback, only EventBus subscribers learn the result.
        ApplyAdminListener listener = new ApplyAdminListener(groupId, null);
        mCall = AuthorityApi.applyAdmin(groupId, realName, idCardNumber, words, storageId, listener);
    }

    public void applyAdmin(long groupId, String realName, String idCardNumber, String words, long storageId, ServiceApi.HttpResultListener<EventModel.ApplyAdminEventModel> listener) {
        cancleApplyAdminRequest();
        ApplyAdminListener applyAdminListener = new ApplyAdminListener(groupId, listener);
        mCall = AuthorityApi.applyAdmin(groupId, realName, idCardNumber, words, storageId, applyAdminListener);

    }

    public void cancleApplyAdminRequest() {
        // Does nothing when no request is tracked or it is already cancelled.
        if (this.mCall != null && !this.mCall.isCanceled()) {
            this.mCall.cancel();

        }
    }

    public class ApplyAdminListener implements HttpListener {
        private long mGroupId;
        ServiceApi.HttpResultListener<EventModel.ApplyAdminEventModel> mCallback;


        public ApplyAdminListener(long groupId, ServiceApi.HttpResultListener<EventModel.ApplyAdminEventModel> callback) {
            this.mGroupId = groupId;
            mCallback = callback;
        }

        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            // Cleared so that a later cancel does not act on a call that has already finished.
            AuthorityManager.this.mCall = null;
            EventModel.ApplyAdminEventModel content = new EventModel.ApplyAdminEventModel();
            // Success is marked with code 1; on failure the HTTP code is passed on as is.
            content.resultCode = 1;
            content.groupId = this.mGroupId;
            content.message = result.message;
            EventBus.getDefault().post(content);
            if (mCallback != null) {
                // The callback receives the built event model, not the raw HttpResponse.
                mCallback.onSuccess(content, params);
            }
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            AuthorityManager.this.mCall = null;
            EventModel.ApplyAdminEventModel content = new EventModel.ApplyAdminEventModel();
            content.resultCode = code;
            content.groupId = this.mGroupId;
            content.message = message;
            EventBus.getDefault().post(content);
            if (mCallback != null) {
                mCallback.onFailure(code, message, params);
            }
        }
    }
}
