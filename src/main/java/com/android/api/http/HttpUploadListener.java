/*
 * Upload callbacks: progress as current out of total, then failure with an error code or success
 * with the response.
 */
package com.android.api.http;

import com.baijiahulian.common.network.RequestParams;

public interface HttpUploadListener {

    public void onProcess(long current, long total);

    public void onFailure(int errcode, String cause, RequestParams params);

    public void onSucceed(HttpResponse response, RequestParams params);
}
