/*
 * Receives a request's outcome: either the parsed body with response headers, or an error, each
 * with the request params.
 */
package com.baijiahulian.network;

import com.baijiahulian.network.model.IBaseModel;

import java.util.Map;

public interface INetRequestListener<T extends IBaseModel> {
    public void onSuccess(T responseBody, Map<String, String> responseHeader, RequestParams params);
    public void onFailure(NetResponseError error, RequestParams params);
}
