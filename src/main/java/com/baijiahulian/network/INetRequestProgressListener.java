/*
 * Adds an onProgress callback to the request listener, and redeclares onSuccess and onFailure with
 * the same signatures so implementers see all three together.
 */
package com.baijiahulian.network;

import com.baijiahulian.network.model.IBaseModel;

import java.util.Map;

public interface INetRequestProgressListener<T extends IBaseModel> extends INetRequestListener<T> {
    public void onProgress(long progress, long finish);

    @Override
    public void onFailure(NetResponseError error, RequestParams params);

    @Override
    public void onSuccess(T responseBody, Map<String, String> responseHeader, RequestParams params);
}
