package com.talrolor.api;

/**
 * Gets the reply of a request sent through BaseApi.DoPost, DoGet or TouTiaoApi.
 */
public interface ApiListener {
    void onSuccess(Object data, String info);

    void onFailed(int result, String info);
}
