/*
 * Builds OkHttp requests from RequestParams and runs them asynchronously, handing results to an
 * INetRequestListener on the main thread. doNetworkRequest gets a header-filled builder from
 * checkRequestBuilder, then either attaches a body from createRequestBody for POST or puts the
 * parameters in the URL. The response is gunzipped by hand when the server says so, turned into a
 * model by Gson or wrapped as a BaseStringModel, and posted through mMainHandler with the headers
 * from getHeaders. Every completion also logs an analytics event carrying the elapsed time and the
 * network type. All requests share one OkHttpClient, and doDownloadResource hands that client to
 * HttpAsyncTask.
 */
package com.baijiahulian.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiahulian.common.utils.NetworkStatusUtil;
import com.baijiahulian.network.model.BaseStringModel;
import com.baijiahulian.network.model.IBaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求工具类
 */
public class BJNetworkUtil {
    /**
     * Timeout in seconds that initialize applies to the connect, write and read timeouts alike.
     */
    public static final int DEFAULT_TIME_OUT_LENGTH = 60;

    /**
     * Bound to the main looper so listener callbacks leave OkHttp's worker threads and run on the
     * UI thread; it is static and shared by every instance.
     */
    static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Falls back to a default Gson in initialize when the constructor receives null.
     */
    Gson mGson = null;
    private OkHttpClient mHttpClient = null;
    /**
     * Used only in the callbacks, for the network type lookup and the analytics events.
     */
    Context context = null;

    public BJNetworkUtil(Gson gson,Context context) {
        mGson = gson;
        this.context = context;
        // Must run in the constructor, because setConnectionTimeOut and every request use the
        // client it creates.
        initialize();
    }

    private void initialize() {
        if (mGson == null) {
            mGson = new Gson();
        }
        mHttpClient = new OkHttpClient();
        setConnectionTimeOut(DEFAULT_TIME_OUT_LENGTH);
    }

    /**
     * 设置请求超时时长（秒）
     */
    public void setConnectionTimeOut(int timeoutLength) {
        // Each of the three timeouts is set separately to the same value on the shared client.
        mHttpClient.setConnectTimeout(timeoutLength, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(timeoutLength, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(timeoutLength, TimeUnit.SECONDS);
    }

    /**
     * 请求网络数据
     *
     * @param params     请求构造参数 {@link com.baijiahulian.network.RequestParams}
     * @param listener   请求回掉
     * @param resultModelClazz 解析JOSN实现类，必须继承自{@link com.baijiahulian.network.model.IBaseModel}
     */
    public <T extends IBaseModel> RequestCall doNetworkRequest(final RequestParams params, final INetRequestListener<T> listener,
                                                               final Class<T> resultModelClazz) {
        // The builder already carries the headers. POST keeps the bare URL because the parameters
        // go into the body.
        Request.Builder builder = checkRequestBuilder(params);
        if (params.method == RequestParams.HttpMethod.POST) {
            builder.url(params.getUrl());
            builder.post(createRequestBody(params));
        } else {
            // No method is set on this path, so the builder's default GET is used for every
            // non-POST method.
            builder.url(params.getUrlWithParams());
        }

        Request request = builder.build();

        Call call = mHttpClient.newCall(request);
        // Start of the interval reported to analytics in both callbacks.
        final long startTime = System.currentTimeMillis();
        // OkHttp runs this callback on a background thread, so each listener call below is posted
        // to mMainHandler instead of being called directly.
        call.enqueue(new Callback() {

            @Override
            public void onResponse(final Response response) throws IOException {
                // Only 2xx codes are parsed. Other codes go to the branch that closes the body and
                // reports the status code and message.
                if (response.isSuccessful()) {
                    /*
                    * 结果解析
                    * */
                    String content = null;

                        // checkRequestBuilder sets Accept-Encoding itself, so OkHttp leaves the
                        // body compressed and it is decompressed here through GzipResponseBody.
                        String encoding = response.header("Content-Encoding", null);
                        if ("gzip".equalsIgnoreCase(encoding)) {
                            content = new GzipResponseBody(response.body()).string();
                        } else {
                            content = response.body().string();
                        }
                        final String s = content;
                        // This is null when the response has no headers, so listeners can receive
                        // a null header map.
                        final Map map = getHeaders(response.headers());
                        Log.v("BJNetworkUtil", "response:" + s);
                        // A BaseStringModel request skips Gson and gets the raw body text. The raw
                        // listener cast is needed because T is not known to be BaseStringModel
                        // here.
                        if (resultModelClazz == BaseStringModel.class) {
                            if (listener != null) {
                                final BaseStringModel model = new BaseStringModel(s);
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((INetRequestListener) listener).onSuccess(model, map, params);
                                    }
                                });
                            }
                        } else {
                            try {
                                // With no model class the listener succeeds with a null model and
                                // the body text is dropped.
                                if (resultModelClazz == null) {
                                    if (listener != null) {
                                        mMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onSuccess(null, map, params);
                                            }
                                        });

                                    }
                                } else {
                                    if (listener != null) {
                                        // Parsing runs on the background thread before the post,
                                        // and only when a listener exists. A JsonSyntaxException
                                        // from it is caught below.
                                        final T model = mGson.fromJson(s, resultModelClazz);
                                        mMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onSuccess(model, map, params);
                                            }
                                        });

                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                // A parse failure is reported as 501 and carries the raw text, so
                                // the caller can still see the body that failed to parse.
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onFailure(new NetResponseError(501, "数据解析错误", s), params);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // The body is closed unread to release the connection.
                        response.body().close();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailure(new NetResponseError(response.code(), response.message()), params);
                                }
                            }
                        });
                    }
                // This runs for every HTTP response, error statuses and parse failures included,
                // and reports the elapsed milliseconds cast to int.
                Map<String,String> map = new HashMap<>();
                map.put("net", NetworkStatusUtil.getNetworkTypeString(NetworkStatusUtil.getNetWorkType(context)));
                MobclickAgent.onEventValue(context,"request_success",map,(int)(System.currentTimeMillis()-startTime));
            }

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();

                // A transport failure has no HTTP status, so it is reported with a fixed 404 and a
                // connection-failed message.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(new NetResponseError(404, "网络连接失败"), params);
                        }
                    }
                });
                // The failure event adds the exception message to the network type.
                Map<String,String> map = new HashMap<>();
                map.put("net", NetworkStatusUtil.getNetworkTypeString(NetworkStatusUtil.getNetWorkType(context)));
                map.put("msg",e.getMessage());
                MobclickAgent.onEventValue(context,"request_fail",map,(int)(System.currentTimeMillis()-startTime));
            }
        });
        // Returns at once; the result arrives later through the listener.
        return new RequestCall(call);
    }

    public <T extends IBaseModel> RequestCall doDownloadResource(RequestParams params, INetRequestListener<T> listener,
                                                                 File saveToLocal) {
        // Downloads run synchronously inside an AsyncTask instead of through enqueue, so they can
        // write to the file and report progress as bytes arrive.
        HttpAsyncTask task = new HttpAsyncTask(params, listener, saveToLocal);
        task.execute(mHttpClient);
        return new RequestCall(task);
    }

    /**
     * Throws NullPointerException for null params or a null URL, and changes params by adding or
     * removing Accept-Encoding before copying all its request headers into a new builder.
     */
    private Request.Builder checkRequestBuilder(RequestParams params) {
        if (params == null) {
            throw new NullPointerException("RequestParams 不能为 NULL");
        }
        if (params.getUrl() == null) {
            throw new NullPointerException("请求 url 不能为 NULL");
        }
        Request.Builder builder = new Request.Builder();

        if (params.isGZIP()) {
            params.addRequestHeader("Accept-Encoding", "gzip");
        }
        // This check comes after the gzip header is added, so any request with file parameters
        // ends up without Accept-Encoding even when isGZIP is true.
        if (params.fileParams != null && !params.fileParams.isEmpty()) {
            params.removeRequestHeader("Accept-Encoding");
        }


        if (params.getRequestHeaders() != null) {
            for (Map.Entry<String, String> entry : params.getRequestHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Multipart requests get one form part for each plain pair and one for each file, using its
     * file name and content type. Other requests are URL-encoded, so the pairs a=1 and b=2 become
     * a=1&b=2.
     */
    private RequestBody createRequestBody(RequestParams params) {
        RequestBody requestBody;
        if (params.isMultipart()) {
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);
            //普通参数 链表
            List<BasicNameValuePair> paramList = params.getParamsList();
            for (BasicNameValuePair pair : paramList) {
                multipartBuilder.addFormDataPart(pair.getName(), pair.getValue());
            }
            //文件参数
            Map<String, RequestParams.FileWrapper> fileList = params.getFileList();
            for (Map.Entry<String, RequestParams.FileWrapper> entry : fileList.entrySet()) {
                RequestParams.FileWrapper wrapper = entry.getValue();
                multipartBuilder.addFormDataPart(entry.getKey(), wrapper.fileName,
                        RequestBody.create(wrapper.contentType, wrapper.file));
            }
            requestBody = multipartBuilder.build();
        } else {
            /*##Post默认以 application/x-www-form-urlencoded 方式发送数据*/
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            List<BasicNameValuePair> paramList = params.getParamsList();
            for (BasicNameValuePair pair : paramList) {
                formEncodingBuilder.add(pair.getName(), pair.getValue());
            }
            requestBody = formEncodingBuilder.build();
        }
        return requestBody;
    }

    /**
     * Returns null rather than an empty map when there are no headers. Headers.get keeps the last
     * value for each name, so a repeated header such as Set-Cookie keeps only one value.
     */
    final Map<String, String> getHeaders(Headers headers) {
        if (headers == null || headers.size() == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Set<String> keys = headers.names();
        for (String key : keys) {
            map.put(key, headers.get(key));
        }
        return map;
    }

    /**
     * Wraps a gzip-encoded body and decompresses it lazily through GzipSource.
     */
    static class GzipResponseBody extends ResponseBody {
        private ResponseBody responseBody;
        private BufferedSource bufferedSource;

        public GzipResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            // The decompressed size is unknown, so the length is reported as -1.
            return -1;
        }

        @Override
        public BufferedSource source() {
            // The buffered source is created once and reused, so repeated calls read the same
            // decompressing stream.
            if (bufferedSource == null) {
                GzipSource gzipSource = null;
                try {
                    gzipSource = new GzipSource(responseBody.source());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bufferedSource = Okio.buffer(gzipSource);
            }
            return bufferedSource;
        }
    }

}
