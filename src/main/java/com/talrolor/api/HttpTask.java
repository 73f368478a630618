/*
 * Pairs a request's Context and RequestParams with the handler for its reply. The three fields are
 * final, set only by the constructor and read through getters, so ApiManager gets everything for
 * one request from one object.
 */
package com.talrolor.api;

import android.content.Context;

import com.baijiahulian.common.network.RequestParams;

/**
 * One request for ApiManager: its context, parameters and reply handler.
 */
public class HttpTask {
    private final Context context;
    private final RequestParams params;
    private final AsyncHttpResponseHandler handler;

    public HttpTask(Context context, RequestParams params, AsyncHttpResponseHandler handler) {
        this.context = context;
        this.params = params;
        this.handler = handler;
    }

    public Context getContext() {
        return context;
    }

    public RequestParams getParams() {
        return params;
    }

    public AsyncHttpResponseHandler getHandler() {
        return handler;
    }
}
