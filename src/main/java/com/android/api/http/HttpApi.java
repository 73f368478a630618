/*
 * Defines the contract that request classes implement: common parameters, custom error handling,
 * and request entry points for both listener types. handleError returning true tells callers such
 * as AbstractHttpApi not to pass the failure to the listener.
 */
package com.android.api.http;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public interface HttpApi {

    /**
     * Log tag shared by implementers, such as AbstractHttpApi's Logger calls.
     */
    public static final String TAG = "HttpApi";

    /**
     * 检查自定义错误
     *
     * @return 是否有自定义错误的处理
     */
    boolean handleError(int code, String msg, RequestParams param);

    /**
     * 添加公共请求参数
     *
     * @return 参数的集合
     */
    List<BasicNameValuePair> configCommonParams(RequestParams param);

    /**
     * 执行请求
     *
     * @return 请求调用
     */
    RequestCall doHttpRequest(RequestParams params, HttpListener listener);

    /**
     * 执行请求
     *
     * @return 请求调用
     */
    RequestCall doHttpRequest(RequestParams params, HttpFileListener listener);
}
