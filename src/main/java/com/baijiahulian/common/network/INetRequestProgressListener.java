package com.baijiahulian.common.network;

import com.baijiahulian.common.network.model.IBaseModel;

/**
 * Also hears the bytes written (upload) or read (download) so far.
 */
public interface INetRequestProgressListener<T extends IBaseModel> extends INetRequestListener<T> {
    void onProgress(long progress, long total);
}
