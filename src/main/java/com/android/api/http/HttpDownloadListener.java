package com.android.api.http;

import com.baijiahulian.common.network.RequestParams;

import java.io.File;

/**
 * 文件下载回调接口
 */
public interface HttpDownloadListener {

    /**
     * 请求成功回调
     * @param file 下载的文件
     * @param params 请求参数
     */
    void onSucceed(File file, RequestParams params);

    /**
     * 请求失败回调
     *
     * @param errorCode 错误返回码
     * @param msg       错误信息
     */
    void onFailure(int errorCode, String msg, RequestParams params);

    /**
     * 上传或下载文件进度回调
     * @param current 当前进度
     * @param total 总进度
     */
    void onProcess(long current, long total);
}
