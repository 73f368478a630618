package com.talrolor.api;

import com.talrolor.model.reuslt.ResultModel;

/**
 * Gets the reply of a request sent through BaseApi.XXTT_DoPost: status 0 with its "data" text,
 * another status with the server's message, or a transport failure.
 */
public interface XXTT_ApiListener {
    void onSuccess(ResultModel resultModel, String data);

    void onError(int code, String info);

    void onFailed(int result, String info);
}
