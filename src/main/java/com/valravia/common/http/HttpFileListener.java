package com.valravia.common.http;

import java.io.InputStream;

/**
 * Result of a file request: the body stream (read it before returning), progress of an upload or
 * download, or an error code and message.
 */
public interface HttpFileListener {

    void onResponse(long contentLength, InputStream inputStream, RequestParams params);

    void onFailure(int errorCode, String msg, RequestParams params);

    void onProgress(long current, long total, boolean done);
}
