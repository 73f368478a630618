package com.valravia.common.http;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A module's HTTP entry: its common (auth) params, its error handling and its two kinds of
 * request. AbstractHttpApi calls handleError before a listener's onFailure; true stops it.
 */
public interface HttpApi {

    List<NameValuePair> consumeAuth(RequestParams request);

    boolean handleError(int code, String msg, RequestParams param);

    HttpCall doHttpRequest(RequestParams request, HttpListener listener);

    HttpCall doHttpRequest(RequestParams request, HttpFileListener listener);
}
