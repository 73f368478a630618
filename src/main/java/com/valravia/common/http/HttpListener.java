package com.valravia.common.http;

/**
 * Result of a request: the parsed response, or an error code and message.
 */
public interface HttpListener {

    void onSuccess(HttpResponse response, RequestParams params);

    void onFailure(int errorCode, String msg, RequestParams params);
}
