package com.talrolor.api;

import org.apache.http.Header;

/**
 * Gets the raw reply of one request made through ApiManager.
 */
public abstract class AsyncHttpResponseHandler {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
