/*
 * Sends push-related requests to the server through the shared ServiceApi instance. One call binds
 * this device's push ids with device and build details; the other reports a push event and drops
 * the server's reply.
 */
package com.valravia.education.api;

import android.os.Build;
import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;

import java.util.Map;

public class BJTPushApi {

    public static void requestBindPush(String pushId, String channelId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.BIND_PUSH);
        params.put("push_cid", pushId);
        params.put("push_channel", channelId);
        // Joined with an underscore, so manufacturer "M" and model "N" are sent as "M_N".
        params.put("phone_model", Build.MANUFACTURER + "_" + Build.MODEL);
        // Sends 1 when either the debug or the test flag is set, and 2 only when both are false.
        params.put("develop_status", String.valueOf(AppConfig.isDebug||AppConfig.isTest?1:2));

        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 上报推送
     * @param type 类型
     * @param code  code
     * @param pushChannel  push渠道
     */
    public static void reportPush(String type, String code, int pushChannel){
        // An empty or null code returns before any request is built, so nothing is reported.
        if(TextUtils.isEmpty(code)){
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setUrl(UrlConstainer.PUSH_REPORT);
        requestParams.put("type", type);
        requestParams.put("cc", code);
        requestParams.put("push_channel", String.valueOf(pushChannel));
        requestParams.setHttpMethod(RequestParams.HttpMethod.POST);
        // Both callbacks are empty, so the result of the report is not passed back to the caller.
        ServiceApi.getInstance().doNewHttpRequest(requestParams, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel responseEntity, Map<String, String> headers, RequestParams requestCall) {
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestCall) {
            }
        }, BaseResultModel.class);
    }

}
