/*
 * Wraps message requests: mark all read, read or change notification switches, and delete one or
 * all messages. Each method builds a POST RequestParams for a UrlConstainer endpoint, adds its
 * fields as strings and returns the HttpCall from the shared ServiceApi instance.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

public class MessageApi {
    /**
     * 一键已读
     */
    public static HttpCall setMessageReadState(int state, HttpListener listener) {
        // state is sent as is_read in decimal form, so 1 becomes "1". No range check is made here.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_MESSAGE_SET_STATE_URL);
        params.put("is_read", String.valueOf(state));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取设置消息开关
     */
    public static HttpCall getMessageSwitch(HttpListener listener) {
        // No fields are sent, so the endpoint alone selects the action.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_MESSAGE_GET_SWITCH_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 设置消息开关
     */
    public static HttpCall setMessageSwitch(String field, int messageSwitch,
                                            HttpListener listener) {
        // field names the switch and open carries its new value, so setMessageSwitch("x", 0, l)
        // posts field=x and open=0.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_MESSAGE_SET_SWITCH_URL);
        params.put("field", field);
        params.put("open", String.valueOf(messageSwitch));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 删除单条消息
     */
    public static HttpCall deleteMessage(long msgId, HttpListener listener) {
        // A single id goes under the plural key msg_ids as its decimal string.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("msg_ids", String.valueOf(msgId));
        params.setUrl(UrlConstainer.REQUEST_MESSAGE_DELETE_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 清空所有消息
     */
    public static HttpCall clearAllMessage(HttpListener listener) {
        // Uses the same endpoint as deleteMessage but leaves out msg_ids. That missing field is
        // the only difference between the two requests.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_MESSAGE_DELETE_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
