/*
 * Wraps one OkHttpClient built by Builder and exposes it only inside networkv2, through package
 * access. The builder collects timeouts, an optional cache directory and a log switch. build turns
 * them into the client in a single step, so the settings cannot change after that.
 */
package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP client that request managers share, built once with its timeouts, cache and log.
 */
public class BJNetworkClient {
    private static final String TAG = "BJNetworkClient";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the largest size of the disk cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private OkHttpClient mOkHttpClient;

    private BJNetworkClient(OkHttpClient client) {
        mOkHttpClient = client;
    }

    OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static class Builder {
        /**
         * In seconds; each timeout is 60 when its setter is not called.
         */
        private int connectTimeout = 60;
        private int readTimeout = 60;
        private int writeTimeout = 60;
        private boolean enableLog;
        private NetworkHubbleListener hubbleListener;
        private File cacheDir;

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setEnableHubble(NetworkHubbleListener listener) {
            hubbleListener = listener;
            return this;
        }

        public Builder setCacheDir(File dir) {
            cacheDir = dir;
            return this;
        }

        public BJNetworkClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS);
            // Without a directory, the client keeps no HTTP cache.
            if (cacheDir != null) {
                builder.cache(new Cache(cacheDir, CACHE_SIZE));
            }
            if (enableLog) {
                // An application interceptor, so it runs once per call and its timing covers
                // everything below it, including retries and redirects.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Wall-clock milliseconds around proceed. A call that throws is not
                        // logged, because the exception passes straight through.
                        long start = System.currentTimeMillis();
                        Response response = chain.proceed(request);
                        // A line reads like GET <url> -> 200 (35 ms).
                        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                                + " (" + (System.currentTimeMillis() - start) + " ms)");
                        return response;
                    }
                });
            }
            return new BJNetworkClient(builder.build());
        }
    }
}
