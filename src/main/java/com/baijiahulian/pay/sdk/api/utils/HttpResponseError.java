package com.baijiahulian.pay.sdk.api.utils;

/**
 * A failed request: the server's error code and message, or a local code for network and parse
 * errors.
 */
public class HttpResponseError {

    /**
     * The request did not reach the server or got no usable reply.
     */
    public static final int CODE_NETWORK = -1;
    /**
     * The reply could not be read as the expected model.
     */
    public static final int CODE_PARSE = -2;

    private int code;
    private String reason;

    public HttpResponseError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
