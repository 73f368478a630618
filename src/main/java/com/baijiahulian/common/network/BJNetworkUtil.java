/*
 * Builds HTTP calls from a RequestParams object, runs them asynchronously through a
 * BJNetRequestManager, and reports progress, success or failure to an INetRequestListener. Each
 * request method picks GET, a form-encoded POST or a multipart POST from the params. It stamps
 * start and finish times on the params, then hands the response to onResponseSucc or
 * onResponseFailure. Those two either call the listener directly on the network callback thread or
 * post to the main thread through the shared static handler. Successful bodies stay raw text for
 * BaseStringModel and are parsed with Gson for any other model class.
 */
package com.baijiahulian.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.network.model.BaseStringModel;
import com.baijiahulian.common.network.model.IBaseModel;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.common.networkv2.NetworkHubbleListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.MediaType;

public class BJNetworkUtil {

    /**
     * Timeout in seconds, applied to connect, read and write when initialize builds the default
     * client.
     */
    public static final int DEFAULT_TIME_OUT_LENGTH = 60;

    private Gson mGson = null;
    private Context context = null;
    private static BJNetworkUtil mNetworkUtil;
    private BJNetRequestManager mNetRequestManager;
    /**
     * Static and bound to the main looper, so every Runnable posted here runs on the UI thread,
     * whichever instance posted it.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final String TAG = BJNetworkUtil.class.getSimpleName();

    /**
     * @param gson     外界提供的gson实例
     * @param context  Context，内部保存其ApplicationContext
     * @param logEnable true为打印log，默认为false
     * @return library实例
     */
    public static BJNetworkUtil getInstance(Gson gson, Context context, boolean logEnable, NetworkHubbleListener listener) {
        // Only the first call creates the instance; later calls return it and ignore their gson,
        // context, log flag and listener.
        if (mNetworkUtil == null) {
            mNetworkUtil = new BJNetworkUtil(gson, context, logEnable, listener);
        }
        return mNetworkUtil;
    }

    public BJNetRequestManager getNetRequestManager() {
        return mNetRequestManager;
    }

    public static BJNetworkUtil getInstance(Gson gson, Context context) {
        return getInstance(gson, context, false, null);
    }

    public static BJNetworkUtil getInstance(Gson gson, Context context, NetworkHubbleListener listener) {
        return getInstance(gson, context, false, listener);
    }

    public BJNetworkUtil(Gson gson, Context context) {
        this(gson, context, false, null);
    }

    public BJNetworkUtil(Gson gson, Context context, boolean logEnable, NetworkHubbleListener listener) {
        this.mGson = gson;
        // Keeps the application context rather than the caller's, so holding it for the
        // singleton's lifetime does not pin an Activity; a null context throws
        // NullPointerException here.
        this.context = context.getApplicationContext();
        initialize(logEnable, listener);
    }

    private void initialize(boolean logEnable, NetworkHubbleListener httpListener) {
        // A null Gson is replaced with a default one, so parsing in onResponseSucc never finds
        // mGson null.
        if (mGson == null) {
            mGson = new Gson();
        }

        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setConnectTimeoutAtSeconds(DEFAULT_TIME_OUT_LENGTH)
                .setReadTimeoutAtSeconds(DEFAULT_TIME_OUT_LENGTH)
                .setWriteTimeoutAtSeconds(DEFAULT_TIME_OUT_LENGTH)
                .setEnableLog(logEnable)
                .setEnableHubble(httpListener)
                .build();

        mNetRequestManager = new BJNetRequestManager(networkClient);
    }

    public void setNetworkClient(BJNetworkClient client) {
        // Replaces the request manager; the timeouts, log flag and listener chosen in initialize
        // stay with the old client, and only calls made afterwards use the new one.
        mNetRequestManager = new BJNetRequestManager(client);
    }

    public void setUploadLogConfigListener(IUploadLogConfig config) {
    }

    public void release() {
        // Cancellation goes through the request manager held at this moment.
        mNetRequestManager.cancelCalls(null);
    }

    public void setConnectionTimeOut(int timeout) {

    }

    public <T extends IBaseModel> RequestCall doNetworkRequest(RequestParams param,
                                                               final INetRequestListener<T> listener,
                                                               final Class<T> resultModelClazz) {
        return doNetworkRequest(param, listener, resultModelClazz, true);
    }

    public <T extends IBaseModel> RequestCall doNetworkRequest(final RequestParams params,
                                                               final INetRequestListener<T> listener,
                                                               final Class<T> resultModelClazz,
                                                               final boolean transToMainThreadCallback) {
        final BJNetCall call;
        // GET sends parameters in the query string; any other method sends them in a body posted
        // to the bare URL.
        if (params.getMethod() == RequestParams.HttpMethod.GET) {
            call = mNetRequestManager.newGetCall(params.getUrlWithParams(), params.getRequestHeaders());
        } else {
            BJRequestBody body;
            if (params.isMultipart()) {
                Map<String, RequestParams.FileWrapper> fileWrapperMap = params.getFileParams();
                // Only one entry of the file map is sent, chosen by the map's iteration order.
                // With several files, doFileNetworkRequest is the method that sends them all.
                String key = fileWrapperMap.keySet().iterator().next();
                RequestParams.FileWrapper fileWrapper = fileWrapperMap.get(key);
                body = BJRequestBody.createWithMultiForm(params.getUrlParams(), key, fileWrapper.file, fileWrapper.contentType);
            } else {
                body = BJRequestBody.createWithFormEncode(params.getUrlParams());
            }
            call = mNetRequestManager.newPostCall(params.getUrl(), body, params.getRequestHeaders());
        }
        // Stamped after the call is built and before it runs, so the elapsed time covers only
        // network time.
        params.markStartRequest();
        call.executeAsync(null, new BJProgressCallback() {
            @Override
            public void onProgress(final long bytesWritten, final long contentLength) {
                // Progress goes only to listeners that also implement INetRequestProgressListener;
                // plain listeners get just success or failure.
                if (listener instanceof INetRequestProgressListener) {
                    if (transToMainThreadCallback) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                            }
                        });
                    } else {
                        ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // The finish time is set before the listener is told, so the callback can already
                // read the elapsed time.
                params.markFinishRequest();
                // Transport failures carry code -1 and the exception message, since there is no
                // HTTP status.
                onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);
            }

            @Override
            public void onResponse(BJResponse httpResponse) {
                params.markFinishRequest();
                if (!httpResponse.isSuccessful()) {
                    // The unread body of a non-success response is closed here because the failure
                    // path never reads it.
                    httpResponse.getResponse().close();
                    // Non-success HTTP responses pass the server's status code and message, e.g. a
                    // 404 gives code 404.
                    onResponseFailure(new NetResponseError(httpResponse.code(), httpResponse.message()), listener, params, transToMainThreadCallback);
                } else {
                    onResponseSucc(listener, httpResponse, resultModelClazz, params, transToMainThreadCallback);
                }
            }
        });

        return new RequestCall(call);
    }

    public <T extends IBaseModel> RequestCall doFileNetworkRequest(final RequestParams params,
                                                                   final INetRequestListener<T> listener,
                                                                   final Class<T> resultModelClazz,
                                                                   final boolean transToMainThreadCallback) {
        final BJNetCall call;
        if (params.getMethod() == RequestParams.HttpMethod.GET) {
            call = mNetRequestManager.newGetCall(params.getUrlWithParams(), params.getRequestHeaders());
        } else {
            BJRequestBody body;
            if (params.isMultipart()) {
                Map<String, RequestParams.FileWrapper> fileWrapperMap = params.getFileParams();
                // Same as doNetworkRequest except for multipart: one file uses the single-part
                // form, two or more are all sent. For files {a: f1, b: f2}, fileMap becomes {a:
                // f1, b: f2} and mediaTypeMap {a: t1, b: t2}, matched by form field name.
                if (fileWrapperMap.size() == 1) {
                    String key = fileWrapperMap.keySet().iterator().next();
                    RequestParams.FileWrapper fileWrapper = fileWrapperMap.get(key);
                    body = BJRequestBody.createWithMultiForm(params.getUrlParams(), key, fileWrapper.file, fileWrapper.contentType);
                } else {
                    HashMap<String, MediaType> mediaTypeMap = new HashMap<>();
                    ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<>();
                    for (Map.Entry<String, RequestParams.FileWrapper> entry : fileWrapperMap.entrySet()) {
                        fileMap.put(entry.getKey(), entry.getValue().file);
                        mediaTypeMap.put(entry.getKey(), entry.getValue().contentType);
                    }
                    body = BJRequestBody.createWithMultiForm(params.getUrlParams(), fileMap, mediaTypeMap);
                }
            } else {
                body = BJRequestBody.createWithFormEncode(params.getUrlParams());
            }
            call = mNetRequestManager.newPostCall(params.getUrl(), body, params.getRequestHeaders());
        }

        params.markStartRequest();
        call.executeAsync(null, new BJProgressCallback() {
            @Override
            public void onProgress(final long bytesWritten, final long contentLength) {
                if (listener instanceof INetRequestProgressListener) {
                    if (transToMainThreadCallback) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                            }
                        });
                    } else {
                        ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                params.markFinishRequest();
                onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);
            }

            @Override
            public void onResponse(BJResponse httpResponse) {
                params.markFinishRequest();
                if (!httpResponse.isSuccessful()) {
                    httpResponse.getResponse().close();
                    onResponseFailure(new NetResponseError(httpResponse.code(), httpResponse.message()), listener, params, transToMainThreadCallback);
                } else {
                    onResponseSucc(listener, httpResponse, resultModelClazz, params, transToMainThreadCallback);
                }
            }
        });

        return new RequestCall(call);
    }

    public <T extends IBaseModel> RequestCall doBatchUploadFileNetworkRequest(final String fileKey, final RequestParams params,
                                                                              final INetRequestListener<T> listener,
                                                                              final Class<T> resultModelClazz,
                                                                              final boolean transToMainThreadCallback) {
        final BJNetCall call;
        if (params.getMethod() == RequestParams.HttpMethod.GET) {
            call = mNetRequestManager.newGetCall(params.getUrlWithParams(), params.getRequestHeaders());
        } else {
            BJRequestBody body;
            // Batch files come from the list filled by put(File, MediaType); a GET never carries
            // them, because adding batch files does not force POST.
            if (params.isBatchUpload()) {
                List<RequestParams.FileWrapper> fileWrapperList = params.getBatchFileParams();
                List<File> files = new ArrayList<>();
                List<MediaType> mediaTypes = new ArrayList<>();
                for (int i = 0; i < fileWrapperList.size(); i++) {
                    RequestParams.FileWrapper fileWrapper = fileWrapperList.get(i);
                    files.add(fileWrapper.file);
                    mediaTypes.add(fileWrapper.contentType);
                }
                // Every file goes under the same form field fileKey, with files and mediaTypes
                // matched by list index.
                body = BJRequestBody.batchUploadFileForm(params.getUrlParams(), fileKey, files, mediaTypes);

            } else {
                body = BJRequestBody.createWithFormEncode(params.getUrlParams());
            }
            call = mNetRequestManager.newPostCall(params.getUrl(), body, params.getRequestHeaders());
        }

        params.markStartRequest();
        call.executeAsync(null, new BJProgressCallback() {
            @Override
            public void onProgress(final long bytesWritten, final long contentLength) {
                if (listener instanceof INetRequestProgressListener) {
                    if (transToMainThreadCallback) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                            }
                        });
                    } else {
                        ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                params.markFinishRequest();
                onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);
            }

            @Override
            public void onResponse(BJResponse httpResponse) {
                params.markFinishRequest();
                if (!httpResponse.isSuccessful()) {
                    httpResponse.getResponse().close();
                    onResponseFailure(new NetResponseError(httpResponse.code(), httpResponse.message()), listener, params, transToMainThreadCallback);
                } else {
                    onResponseSucc(listener, httpResponse, resultModelClazz, params, transToMainThreadCallback);
                }
            }
        });

        return new RequestCall(call);
    }

    public <T extends IBaseModel> RequestCall doDownloadResource(final RequestParams params,
                                                                 final INetRequestListener<T> listener,
                                                                 final File downloadedFile) {
        // Always a download to downloadedFile using the URL with query parameters, whatever method
        // the params carry.
        final BJNetCall call = mNetRequestManager.newDownloadCall(params.getUrlWithParams(), downloadedFile, params.getRequestHeaders());

        params.markStartRequest();
        call.executeAsync(null, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(final BJResponse httpResponse, File file) {
                params.markFinishRequest();
                // Download callbacks always go to the main thread; the model passed to onSuccess
                // is null and only the response headers are given.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(null, getHeaders(httpResponse.getResponse().headers()), params);
                    }
                });

            }

            @Override
            public void onProgress(final long bytesWritten, final long contentLength) {
                if (listener instanceof INetRequestProgressListener) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((INetRequestProgressListener) listener).onProgress(bytesWritten, contentLength);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e) {
                params.markFinishRequest();
                // Failure delivery is fixed to the main thread here, matching the success and
                // progress paths of this method.
                onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, true);
            }
        });
        return new RequestCall(call);
    }

    private Map<String, String> getHeaders(Headers headers) {
        Map<String, String> _headers = null;
        // Returns null, not an empty map, when there are no headers. With a repeated header name,
        // OkHttp's Headers.get gives the last value, so only that one is kept.
        if (headers != null && headers.size() != 0) {
            _headers = new HashMap<>();

            for (String name : headers.names()) {
                _headers.put(name, headers.get(name));
            }
        }
        return _headers;
    }

    public <T extends IBaseModel> RequestCall doUploadResource(RequestParams param, INetRequestProgressListener<T> listener, Class<T> resultModelClazz, boolean transToMainThreadCallback) {
        // Delegates unchanged, so a multipart upload sends a single file, as in doNetworkRequest.
        return doNetworkRequest(param, listener, resultModelClazz, transToMainThreadCallback);
    }

    private <T extends IBaseModel> void onResponseFailure(final NetResponseError error,
                                                          final INetRequestListener<T> listener,
                                                          final RequestParams requestParams,
                                                          boolean transToMainThreadCallback) {
        // Shared by every failure path: HTTP, transport, parse and read errors all reach the
        // listener through here with the same threading choice.
        if (transToMainThreadCallback) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error, requestParams);
                }
            });
        } else {
            listener.onFailure(error, requestParams);
        }
    }

    private <T extends IBaseModel> void onResponseSucc(final INetRequestListener<T> listener,
                                                       final BJResponse response,
                                                       final Class<T> clazz,
                                                       final RequestParams params,
                                                       boolean transToMainThreadCallback) {
        try {
            // Reading the body can throw IOException, which becomes a failure with code -1.
            String result = response.getResponseString();
            // BaseStringModel wraps the raw text without JSON parsing. The raw cast lets it reach
            // a listener whose type parameter the compiler cannot match to BaseStringModel.
            if (clazz == BaseStringModel.class) {
                final BaseStringModel resultModel = new BaseStringModel(result);
                if (transToMainThreadCallback) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((INetRequestListener) listener).onSuccess(resultModel, getHeaders(response.getResponse().headers()), params);
                        }
                    });
                } else {
                    ((INetRequestListener) listener).onSuccess(resultModel, getHeaders(response.getResponse().headers()), params);
                }
            } else {
                try {
                    // Gson returns null for an empty body, so onSuccess can receive a null model;
                    // malformed JSON instead goes to the failure path below.
                    final T resultModel = mGson.fromJson(result, clazz);
                    if (transToMainThreadCallback) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(resultModel, getHeaders(response.getResponse().headers()), params);
                            }
                        });
                    } else {
                        listener.onSuccess(resultModel, getHeaders(response.getResponse().headers()), params);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);
                }
            }
        } catch (IOException e) {
            onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);
        }
    }
}
