/*
 * Holds a prebuilt request, an optional body and an optional download target, and turns them into
 * an OkHttp call each time executeAsync runs. Both executeAsync forms go through enqueue, which
 * records the live call so that cancel and isCanceled can reach it. A cancel that comes before
 * enqueue is remembered in mCanceled and applied as soon as the call is made. Download calls
 * stream the body to disk, reporting progress, and hand over the file only after it is fully
 * written.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request, run once by executeAsync. A download call saves the body to its file.
 */
public class BJNetCall {
    private OkHttpClient mClient;
    private Request mRequest;
    private BJRequestBody mBody;
    private File mDownloadTarget;
    private Call mCall;
    private boolean mCanceled;

    BJNetCall(OkHttpClient client, Request request, BJRequestBody body, File downloadTarget) {
        mClient = client;
        mRequest = request;
        mBody = body;
        mDownloadTarget = downloadTarget;
    }

    public void executeAsync(Object tag, final BJNetCallback callback) {
        RequestBody body = null;
        if (mBody != null) {
            // A progress callback gets a wrapped body that reports upload progress; any other
            // callback gets the plain body.
            body = callback instanceof BJProgressCallback
                    ? mBody.withProgress((BJProgressCallback) callback) : mBody.getRequestBody();
        }
        enqueue(tag, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(new BJResponse(response));
            }
        });
    }

    public void executeAsync(Object tag, final BJDownloadCallback callback) {
        enqueue(tag, mBody == null ? null : mBody.getRequestBody(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                BJResponse bjResponse = new BJResponse(response);
                // A status outside 200–299 is reported as a failure without touching the target
                // file.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new HttpException(bjResponse));
                    return;
                }
                File file = mDownloadTarget;
                // A directory target takes the url's last path segment as the file name:
                // /files/a.pdf is saved as dir/a.pdf.
                if (file.isDirectory()) {
                    file = new File(file, call.request().url().pathSegments().get(call.request().url().pathSize() - 1));
                }
                try {
                    save(response.body(), file, callback);
                } catch (IOException e) {
                    callback.onFailure(new HttpException(e));
                    return;
                }
                callback.onDownloadFinish(bjResponse, file);
            }
        });
    }

    private void save(ResponseBody body, File file, BJDownloadCallback callback) throws IOException {
        // total is -1 when the length is unknown, and progress is then reported against -1. A
        // 20000-byte body reports 8192, 16384, then 20000.
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                callback.onProgress(done, total);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            body.close();
        }
    }

    private synchronized void enqueue(Object tag, RequestBody body, Callback callback) {
        // The tag lets BJNetRequestManager.cancelCalls find this call; a non-null body turns the
        // request into a POST.
        Request.Builder builder = mRequest.newBuilder().tag(tag);
        if (body != null) {
            builder.post(body);
        }
        mCall = mClient.newCall(builder.build());
        // Applies a cancel that arrived before any call existed; being synchronized with cancel,
        // no cancel can slip in between.
        if (mCanceled) {
            mCall.cancel();
        }
        mCall.enqueue(callback);
    }

    public synchronized void cancel() {
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public synchronized boolean isCanceled() {
        return mCanceled || (mCall != null && mCall.isCanceled());
    }
}
