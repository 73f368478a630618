/*
 * Sends GET and POST requests through one shared BJNetworkUtil instance and reports the outcome to
 * an AsyncHttpResponseHandler. post and get put the URL and HTTP method on the RequestParams, then
 * wrap the params, a context and the handler in an HttpTask for doTask. doTask makes sure the
 * shared client exists, then maps the library's listener callbacks onto the handler's onSuccess
 * and onFailure.
 */
package com.talrolor.api;

import android.content.Context;

import com.baijiahulian.common.network.BJNetworkUtil;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.model.BaseStringModel;
import com.talrolor.xxtt.ToutiaoApplication;

import java.util.Map;

public class ApiManager {

    /**
     * bjnetwork
     */
    private static BJNetworkUtil mBJNetwork = null;

    /**
     * 设置定义 bjnetwork
     */
    private static BJNetworkUtil getBJNetWork(Context context) {
        // The client is created lazily on first use, and only the context of that first call
        // reaches getInstance; contexts passed by later calls are ignored.
        if (null == mBJNetwork) {
            mBJNetwork = BJNetworkUtil.getInstance(null, context);
            mBJNetwork.setConnectionTimeOut(30);
        }
        return mBJNetwork;
    }

    public RequestCall post(String url, RequestParams params,
                            AsyncHttpResponseHandler cacheHandler) {
        params.setUrl(url);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        // POST always uses the application context, whereas get uses the context its caller passes
        // in.
        HttpTask task = new HttpTask(ToutiaoApplication.getContext(), params,
                cacheHandler);
        return doTask(task);
    }

    public RequestCall get(Context context, String url, RequestParams params,
                           AsyncHttpResponseHandler cacheHandler) {
        params.setUrl(url);
        params.setHttpMethod(RequestParams.HttpMethod.GET);

        HttpTask task = new HttpTask(context, params, cacheHandler);
        return doTask(task);
    }

    private RequestCall doTask(HttpTask task){

        final AsyncHttpResponseHandler cacheHandler = task.getHandler();

        getBJNetWork(task.getContext());

        return mBJNetwork.doNetworkRequest(task.getParams(), new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> headMap, RequestParams params) {
                // The handler receives status 0 and null headers; the body is the result string
                // encoded with the platform default charset, which BaseApi turns back into text
                // with that same default.
                cacheHandler.onSuccess(0,null,resultModel.getResult().getBytes());
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                // Only the HTTP code is forwarded, and the headers, body and throwable are null,
                // so handlers must not rely on them.
                cacheHandler.onFailure(error.getHttpCode(),null,null,null);
            }
        },BaseStringModel.class);
    }
}
