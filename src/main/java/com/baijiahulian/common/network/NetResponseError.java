package com.baijiahulian.common.network;

/**
 * The failed response of this library: the same error as the earlier library's, under this
 * library's package.
 */
public class NetResponseError extends com.baijiahulian.network.NetResponseError {

    public NetResponseError(int httpCode) {
        super(httpCode);
    }

    public NetResponseError(int httpCode, String reason) {
        super(httpCode, reason);
    }

    public NetResponseError(int httpCode, String reason, String content) {
        super(httpCode, reason, content);
    }
}
