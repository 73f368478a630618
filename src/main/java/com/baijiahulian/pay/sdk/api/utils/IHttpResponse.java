package com.baijiahulian.pay.sdk.api.utils;

import android.support.annotation.NonNull;

/**
 * Callback of one pay SDK request. Both methods run on the main thread; requestId is the id the
 * request was started with (-1 when none was given).
 */
public interface IHttpResponse<Result> {

    void onSuccess(@NonNull Result result, int requestId);

    void onFailed(@NonNull HttpResponseError error, int requestId);
}
