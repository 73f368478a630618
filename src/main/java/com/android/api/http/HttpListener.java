package com.android.api.http;

import com.baijiahulian.common.network.RequestParams;

/**
 * Http请求回调接口
 */
public interface HttpListener {

    /**
     * 请求成功回调
     * @param httpResult HTTP返回结果
     * @param result 请求参数
     */
    void onSucceed(HttpResponse httpResult, RequestParams result);

    /**
     * 请求失败回调
     *
     * @param errorCode 错误返回码
     * @param msg       错误信息
     */
    void onFailure(int errorCode, String msg, RequestParams params);
}
