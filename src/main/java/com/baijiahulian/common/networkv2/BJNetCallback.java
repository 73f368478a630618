package com.baijiahulian.common.networkv2;

/**
 * Result of one call. Runs on the client's callback thread.
 */
public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
