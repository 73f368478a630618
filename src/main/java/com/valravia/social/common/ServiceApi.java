/*
 * Shared HTTP gateway for the social module, built as a lazily created singleton on top of
 * AbstractHttpApi. Requests get auth parameters from the app's social handler and are routed to
 * the base class's plain or file executor. Server error codes are turned into session callbacks or
 * toasts. HttpResultListener adapts raw responses into typed results.
 */
package com.valravia.social.common;

import com.valravia.common.http.AbstractHttpApi;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpFileListener;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.social.application.AppContext;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class ServiceApi extends AbstractHttpApi {
    public static final int GET_DEFAULT_TOKEN_FAILED = -1000; //获取游客token失败

    private static ServiceApi instance;
    
    /**
     * Lock object for getInstance, so concurrent first callers still share one instance.
     */
    private static byte[] mLock = new byte[0];

    /**
     * The three session error codes below are all forwarded to compatListener by handleError.
     */
    public static final int ERROR_ANOTHER_LOGIN = 1003;
    public static final int ERROR_OAUTH_TOKEN_BROKEN = 1004;
    public static final int ERROR_NEED_REFRESH_OAUTH_TOKEN = 1005;
    
    private ServiceApi() {
    }

    public static ServiceApi getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new ServiceApi();
            }
            return instance;
        }
    }

    @Override
    public List<NameValuePair> consumeAuth(RequestParams request) {
        // The social handler builds the auth parameters from the request URL and its current
        // parameter list, and the base class receives them as name/value pairs.
        return AppContext.getInstance().getSocialHandler().consumeApiAuth(request.getUrl(), request.getParamsList());
    }

    @Override
    public HttpCall doHttpRequest(RequestParams request, HttpListener responseListener) {
        return executeDefaultRequest(request, responseListener);
    }

    @Override
    public HttpCall doHttpRequest(RequestParams request, HttpFileListener responseListener) {
        return executeFileRequest(request, responseListener);
    }

    @Override
    public boolean handleError(int code, String msg, RequestParams param) {
        if (code == ERROR_OAUTH_TOKEN_BROKEN || code == ERROR_ANOTHER_LOGIN || code == ERROR_NEED_REFRESH_OAUTH_TOKEN) {
            AppContext.getInstance().compatListener.onAuthTokenDisabled(code, msg);
        } else if (code == 2) {
            ToastUtils.showShortToast(AppContext.getInstance(), msg);
        } 
        // Returns false for every code, including the ones handled above.
        return false;
    }

    /**
     * Keeps the target class so getResult can parse the response into T. The result is then cast
     * unchecked, so a mismatched cls surfaces at the typed callback.
     */
    public static abstract class HttpResultListener<T extends Serializable> implements HttpListener {
        Class<T> cls;

        public HttpResultListener(Class<T> cls) {
            this.cls = cls;
        }

        public abstract void onSuccess(T t, RequestParams task);

        @Override
        public void onSuccess(HttpResponse response, RequestParams task) {
            onSuccess((T) response.getResult(cls), task);
        }
    }
}
