/*
 * Keeps one OkHttp client and a main-thread Handler, both created by init, which must run before
 * any request; otherwise every request fails with CODE_NETWORK. post refills PAY_TOKEN from the
 * disk cache when it is empty, logs in when it is still empty, then send posts the form. A 401
 * reply clears the token and logs in once more, and the retried request may not log in again.
 * Replies are parsed on OkHttp threads, and each success or failure is posted to the main thread.
 */
package com.baijiahulian.pay.sdk.api.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the pay SDK's requests: form posts to the pay server, answered by JSON in the
 * BaseResultModel envelope. Every request carries the pay token got by logging in with the app
 * token; without one the login runs first and the request follows it. Requests are tagged with
 * the caller (an activity), so cancel(caller) drops them when the screen goes.
 */
public class ApiUtils {

    private static final String TAG = ApiUtils.class.getSimpleName();

    /**
     * Resolved as an absolute path against the request's server, or appended to getHost() when
     * there is no request url.
     */
    private static final String PATH_LOGIN = "auth/login";
    // the pay token is missing or has expired
    public static final int CODE_TOKEN_INVALID = 401;

    /**
     * Null before init and after release; every sending method checks it.
     */
    private static OkHttpClient client;
    /**
     * Not cleared by release, so errors that arrive late still reach the main thread.
     */
    private static Handler mainHandler;
    /**
     * Read only by getHost; Constants.refreshApi does not change it.
     */
    private static BJPay.EnvironmentType environmentType = BJPay.EnvironmentType.TYPE_ONLINE;
    /**
     * A single instance is shared by all callback threads; Gson instances are safe to share across
     * threads.
     */
    private static final Gson gson = new Gson();

    public static void init(Context context, BJPay.EnvironmentType type) {
        environmentType = type;
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void release() {
        if (client != null) {
            // Cancelled calls do not report errors, because both onFailure handlers check
            // isCanceled, so their listeners hear nothing.
            client.dispatcher().cancelAll();
        }
        client = null;
    }

    /**
     * The pay server of the environment given to init.
     */
    public static String getHost() {
        // Uses the type given to init, so TYPE_TEST gives the test host; before init, the online
        // host is used.
        return Constants.getPayHost(environmentType);
    }

    public static void cancel(Object tag) {
        if (client == null) {
            return;
        }
        // Both lists are scanned because a call is either still queued or already running.
        for (Call call : client.dispatcher().queuedCalls()) {
            // Tags match by identity (==), not equals, so cancel must receive the very object that
            // was passed as the tag.
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }

    /**
     * Posts params to url and hands the parsed reply to listener on the main thread.
     */
    public static <Result extends BaseResultModel> void post(Object tag, String url, Map<String, String> params,
                                                             Class<Result> clazz, IHttpResponse<Result> listener, int requestId) {
        // An empty in-memory token is refilled first from the disk entry keyed by APP_TOKEN, so a
        // new process skips the login.
        if (TextUtils.isEmpty(Constants.PAY_TOKEN)) {
            Constants.PAY_TOKEN = Constants.getCachePayToken();
        }
        if (TextUtils.isEmpty(Constants.PAY_TOKEN)) {
            // With no token anywhere, the request goes through tryLogin, which sends it once the
            // login succeeds.
            tryLogin(tag, url, params, requestId, clazz, listener);
        } else {
            // mayLogin true allows one re-login if the server answers 401.
            send(tag, url, params, clazz, listener, requestId, true);
        }
    }

    /**
     * Logs in to the pay server with the app token and keeps the pay token it returns. When url is
     * given, the login goes to that request's server and the request is sent after a successful
     * login; a failed login fails it.
     */
    public static <Result extends BaseResultModel> void tryLogin(final Object tag, final String url, final Map<String, String> params,
                                                                 final int requestId, final Class<Result> clazz, final IHttpResponse<Result> listener) {
        if (client == null) {
            Log.e(TAG, "pay sdk is not initialized");
            deliverError(listener, new HttpResponseError(HttpResponseError.CODE_NETWORK, "pay sdk is not initialized"), requestId);
            return;
        }
        // With no app token there is nothing to log in with, so the listener gets
        // CODE_TOKEN_INVALID straight away.
        if (TextUtils.isEmpty(Constants.APP_TOKEN)) {
            deliverError(listener, new HttpResponseError(CODE_TOKEN_INVALID, "app token is empty"), requestId);
            return;
        }
        FormBody.Builder body = new FormBody.Builder()
                .add("app_token", Constants.APP_TOKEN)
                .add("app_type", String.valueOf(Constants.APP_TYPE))
                .add("pay_key", Constants.PAY_KEY == null ? "" : Constants.PAY_KEY);
        // the server that is to serve the request gives its token
        HttpUrl requestUrl = url == null ? null : HttpUrl.parse(url);
        // Resolving a path that starts with a slash replaces the whole path, so a request url with
        // a path prefix logs in at /auth/login on the same scheme and host, without that prefix.
        // An unparsable url falls back to getHost().
        String loginUrl = requestUrl == null ? getHost() + PATH_LOGIN : requestUrl.resolve("/" + PATH_LOGIN).toString();
        Request request = new Request.Builder().url(loginUrl).tag(tag)
                .header("User-Agent", Constants.UA == null ? "" : Constants.UA).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(listener, new HttpResponseError(HttpResponseError.CODE_NETWORK, e.getMessage()), requestId);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread; the body can be read only once.
                String text = response.body().string();
                JsonObject json;
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    deliverError(listener, new HttpResponseError(HttpResponseError.CODE_PARSE, "bad login reply"), requestId);
                    return;
                }
                // A reply without code takes CODE_PARSE as its code, which is non-zero and so
                // fails the check below.
                int code = json.has("code") ? json.get("code").getAsInt() : HttpResponseError.CODE_PARSE;
                // data must be a JSON object. A missing data fails with the server's msg, or
                // "login failed" when there is none.
                if (code != 0 || !json.has("data") || !json.get("data").isJsonObject()) {
                    String msg = json.has("msg") ? json.get("msg").getAsString() : "login failed";
                    deliverError(listener, new HttpResponseError(code, msg), requestId);
                    return;
                }
                JsonObject data = json.getAsJsonObject("data");
                // cachePayToken sets PAY_TOKEN and writes it to disk under the current APP_TOKEN,
                // so later post calls find it.
                Constants.cachePayToken(data.get("pay_token").getAsString());
                if (data.has("mobile")) {
                    Constants.PAY_MOBILE = data.get("mobile").getAsString();
                }
                // With no url, this login only stores the token and calls no listener on success.
                if (url != null) {
                    // mayLogin is false here, so if the fresh token is also rejected with 401, the
                    // error goes to the listener instead of looping.
                    send(tag, url, params, clazz, listener, requestId, false);
                }
            }
        });
    }

    private static <Result extends BaseResultModel> void send(final Object tag, final String url, final Map<String, String> params,
                                                              final Class<Result> clazz, final IHttpResponse<Result> listener,
                                                              final int requestId, final boolean mayLogin) {
        if (client == null) {
            deliverError(listener, new HttpResponseError(HttpResponseError.CODE_NETWORK, "pay sdk is not initialized"), requestId);
            return;
        }
        // pay_token and app_type are added first; a param with the same key becomes a second
        // field, not a replacement.
        FormBody.Builder body = new FormBody.Builder()
                .add("pay_token", Constants.PAY_TOKEN)
                .add("app_type", String.valueOf(Constants.APP_TYPE));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).tag(tag)
                .header("User-Agent", Constants.UA == null ? "" : Constants.UA).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(listener, new HttpResponseError(HttpResponseError.CODE_NETWORK, e.getMessage()), requestId);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Result result;
                try {
                    // Gson returns null for an empty body, which is handled below; a malformed
                    // body throws and becomes CODE_PARSE.
                    result = gson.fromJson(response.body().string(), clazz);
                } catch (RuntimeException e) {
                    deliverError(listener, new HttpResponseError(HttpResponseError.CODE_PARSE, e.getMessage()), requestId);
                    return;
                }
                if (result == null) {
                    deliverError(listener, new HttpResponseError(HttpResponseError.CODE_PARSE, "empty reply"), requestId);
                } else if (result.code == CODE_TOKEN_INVALID && mayLogin) {
                    // the pay token has expired: log in once more and send the request again
                    Constants.deleteCacheAppToken();
                    // Passes this request's url to tryLogin, so the request is resent once after
                    // the new token arrives.
                    tryLogin(tag, url, params, requestId, clazz, listener);
                } else if (result.code != 0) {
                    deliverError(listener, new HttpResponseError(result.code, result.msg), requestId);
                } else if (listener != null) {
                    // onSuccess runs on the main thread; with a null listener the result is
                    // dropped.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result, requestId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts onFailed to the main thread, using a new main-looper Handler when init has not run. A
     * null listener drops the error.
     */
    private static void deliverError(final IHttpResponse<?> listener, final HttpResponseError error, final int requestId) {
        if (listener == null) {
            return;
        }
        Handler handler = mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(error, requestId);
            }
        });
    }
}
