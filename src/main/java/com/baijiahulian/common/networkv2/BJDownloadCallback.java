package com.baijiahulian.common.networkv2;

import java.io.File;

/**
 * Result of a download call: progress while the body is saved, then the saved file.
 */
public interface BJDownloadCallback {
    void onDownloadFinish(BJResponse response, File file);

    void onProgress(long progress, long total);

    void onFailure(HttpException e);
}
