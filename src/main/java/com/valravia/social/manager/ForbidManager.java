/*
 * Asks the server by POST to forbid a user in a group for a given length, with a reason.
 * forbidManager wraps postForbidContent with a listener that posts a ForbidEventModel on the
 * default EventBus, and returns the HttpCall so the caller can keep or cancel it. The instance is
 * created lazily under a lock.
 */
package com.valravia.social.manager;

import android.content.Context;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

import de.greenrobot.event.EventBus;

public class ForbidManager {
    private static ForbidManager mInstance;
    private static Context mContext;
    private static final Object mLock = new Object();

    public static ForbidManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new ForbidManager();
            }
        }
        return mInstance;
    }

    public HttpCall forbidManager(final long userId, long groupId, int length, String reason) {
        HttpCall httpCall = postForbidContent(userId, groupId, length, reason, new HttpListener() {
            @Override
            public void onSuccess(HttpResponse result, RequestParams params) {
                EventModel.ForbidEventModel content = new EventModel.ForbidEventModel();
                content.message = result.message;
                content.resultCode = 1;
                // Only success events carry the user id; failure events leave it at its default.
                content.userId = userId;
                EventBus.getDefault().post(content);

            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                EventModel.ForbidEventModel content = new EventModel.ForbidEventModel();
                content.message = message;
                // Failure is always reported as 0, and the HTTP code passed to onFailure is not
                // kept.
                content.resultCode = 0;
                EventBus.getDefault().post(content);
            }
        });
        return httpCall;
    }


    public static HttpCall postForbidContent(long userId, long groupId, int length, String reason, final HttpListener listener) {
        RequestParams params = new RequestParams(false);
        params.put("user_id", String.valueOf(userId));
        params.put("group_id", String.valueOf(groupId));
        params.put("length", String.valueOf(length));
        // String.valueOf turns a null reason into the text "null".
        params.put("reason", String.valueOf(reason));
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_FORBID_USER_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
