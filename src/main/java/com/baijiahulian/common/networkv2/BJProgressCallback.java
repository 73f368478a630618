package com.baijiahulian.common.networkv2;

/**
 * Also hears how many bytes of the request body are written.
 */
public interface BJProgressCallback extends BJNetCallback {
    void onProgress(long progress, long total);
}
