/*
 * Downloads a URL into a local file on an AsyncTask thread, using the OkHttpClient passed to
 * execute, and reports the result in onPostExecute. doInBackground builds a GET from the
 * RequestParams headers and URL parameters and runs it synchronously. It then streams the body
 * into mDownloadFile in 4096-byte chunks and records any problem in mError, which onFailure
 * receives. Progress goes through mHandler only to listeners that implement
 * INetRequestProgressListener. setCancel aborts both the OkHttp call and the task.
 */
package com.baijiahulian.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.baijiahulian.common.utils.IOUtils;
import com.baijiahulian.network.model.IBaseModel;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 异步下载数据
 */
class HttpAsyncTask extends AsyncTask<OkHttpClient, Void, Boolean> {
    private RequestParams requestParams;
    private File mDownloadFile;
    private NetResponseError mError;
    private INetRequestListener<? extends IBaseModel> mListener;
    /**
     * A Handler built with no looper binds to the looper of the thread that first loads this
     * class, and progress callbacks run on that thread.
     */
    private static final Handler mHandler = new Handler();
    /**
     * Assigned in doInBackground so setCancel can abort the call; null until then.
     */
    private Call call;

    public HttpAsyncTask(RequestParams requestParams, INetRequestListener<? extends IBaseModel> listener, File saveToLocal) {
        this.requestParams = requestParams;
        this.mDownloadFile = saveToLocal;
        this.mListener = listener;
    }


    @Override
    protected Boolean doInBackground(OkHttpClient... params) {
        boolean flag = false;
        if (requestParams == null) {
            throw new NullPointerException("RequestParams 不能为 NULL");
        }
        if (requestParams.getUrl() == null) {
            throw new NullPointerException("请求 url 不能为 NULL");
        }
        Request.Builder builder = new Request.Builder();
        // Removed so the request does not ask for gzip itself, which leaves compression handling
        // to OkHttp.
        requestParams.removeRequestHeader("Accept-Encoding");

        if (requestParams.getRequestHeaders() != null) {
            for (Map.Entry<String, String> entry : requestParams.getRequestHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.url(requestParams.getUrlWithParams());
        Request request = builder.build();
        call = params[0].newCall(request);
        try {
            Response response = call.execute();
            /*
            * 流对象
            * */
            if (response.code() == 200) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    // This is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    // Counts the bytes written. For example, a total of 10000 read as 4096, 4096
                    // and 1808 reaches 10000 and makes the flag true.
                    long process = 0;
                    fileOutputStream = new FileOutputStream(mDownloadFile);
                    // Reports 0 before the first read so a progress bar can start.
                    publishProgress(mListener, process, total);
                    int read = 0;
                    while ((read = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                        process += read;
                        publishProgress(mListener, process, total);
                        // Cancellation is checked after each chunk. It records an error and stops
                        // writing, which leaves a partial file.
                        if (isCancelled()) {
                            mError = new NetResponseError(0, "数据读写失败");
                            break;
                        }
                    }
                    // Success requires the number of bytes written to equal the reported length,
                    // or, when no length was sent, that the read finished without cancellation.
                    flag = total == -1 ? mError == null : process == total;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while opening, reading or writing, including file errors,
                    // becomes a 404 read/write error.
                    mError = new NetResponseError(404, "数据读写失败");
                    flag = false;
                } finally {
                    // Both streams are closed on every path, and closing the body's input stream
                    // releases the connection.
                    IOUtils.closeSilently(fileOutputStream);
                    IOUtils.closeSilently(inputStream);
                }
                return flag;
            } else {
                mError = new NetResponseError(response.code(), "网络异常");
                IOUtils.closeSilently(response.body());
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failure of execute itself, with no response received, is reported as 404.
            mError = new NetResponseError(404, "发起请求失败");
            return false;
        }
    }

    /**
     * A private overload distinct from AsyncTask's varargs publishProgress. It posts one runnable
     * per call, and only for progress listeners.
     */
    private void publishProgress(final INetRequestListener<? extends IBaseModel> listener, final long process, final long total) {
        if (listener == null || !(listener instanceof INetRequestProgressListener)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((INetRequestProgressListener) listener).onProgress(process, total);
            }
        });
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (mListener != null) {
            if (aBoolean) {
                mListener.onSuccess(null, null, requestParams);
            } else {
                mListener.onFailure(mError, requestParams);
            }
        }
    }


    /**
     * 取消当前任务
     */
    protected void setCancel() {
        if (call != null) {
            call.cancel();
        }
        this.cancel(true);
    }
}
