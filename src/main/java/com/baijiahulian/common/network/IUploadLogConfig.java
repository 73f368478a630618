package com.baijiahulian.common.network;

/**
 * Tells the network library whether and as whom to upload its request log.
 */
public interface IUploadLogConfig {
    boolean shouldUpload();

    long getUserId();

    int getUserRole();

    boolean isDebug();
}
