/*
 * Hears one request's outcome: the parsed model and response headers on success, otherwise a
 * NetResponseError, each with the request's params.
 */
package com.baijiahulian.common.network;

import com.baijiahulian.common.network.model.IBaseModel;

import java.util.Map;

public interface INetRequestListener<T extends IBaseModel> {
    void onSuccess(T responseBody, Map<String, String> responseHeader, RequestParams params);

    void onFailure(NetResponseError error, RequestParams params);
}
