package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Request;

/**
 * Makes the calls of one client and cancels them by tag.
 */
public class BJNetRequestManager {

    public enum HttpMethod {
        GET,
        POST
    }

    private BJNetworkClient mClient;

    public BJNetRequestManager(BJNetworkClient client) {
        mClient = client;
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        return new BJNetCall(mClient.getOkHttpClient(), request(url, headers).get().build(), null, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return newPostCall(url, body, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return new BJNetCall(mClient.getOkHttpClient(), request(url, headers).build(), body, null);
    }

    public BJNetCall newDownloadCall(String url, File dirOrFile) {
        return newDownloadCall(url, dirOrFile, null, null);
    }

    public BJNetCall newDownloadCall(String url, File dirOrFile, Map<String, String> headers) {
        return newDownloadCall(url, dirOrFile, headers, null);
    }

    /**
     * A GET without a body, else a POST of the body. A directory gets a file named after the
     * url's last path segment.
     */
    public BJNetCall newDownloadCall(String url, File dirOrFile, Map<String, String> headers, BJRequestBody body) {
        return new BJNetCall(mClient.getOkHttpClient(), request(url, headers).build(), body, dirOrFile);
    }

    /**
     * Cancels the queued and running calls started with this tag; a null tag cancels them all.
     */
    public void cancelCalls(Object tag) {
        Dispatcher dispatcher = mClient.getOkHttpClient().dispatcher();
        if (tag == null) {
            dispatcher.cancelAll();
            return;
        }
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }
}
