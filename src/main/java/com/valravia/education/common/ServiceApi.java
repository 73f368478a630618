/*
 * Builds and sends the app's HTTP requests through one shared BJNetworkUtil, adding device,
 * version and timing parameters and an MD5 signature to each call. getInstance creates the single
 * instance and reads the HTTPS preference and any stored token. Most request methods merge the
 * pairs from configCommonParams into the request: for GET they are added as request params; for
 * other methods the V1, Original, upload and download paths instead rewrite the URL query with
 * them. When no token is known, a fetchAnonymity method first asks for an anonymous token, stores
 * it in the shared authToken field and replays the call, so the caller gets a null RequestCall
 * back. In the doNewHttpRequest paths each parsed body goes through handleError, and the nested
 * listener classes turn raw JSON into models.
 */
package com.valravia.education.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.api.common.Logger;
import com.android.api.http.AbstractHttpApi;
import com.android.api.http.HttpDownloadListener;
import com.android.api.http.HttpFileListener;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.http.HttpUploadListener;
import com.android.api.http.period.AgePeriodManager;
import com.baijiahulian.common.network.BJNetworkUtil;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.IUploadLogConfig;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.MyApplication;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.AnonymousResultModel;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.views.dialog.BJToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

import util.misc.MD5;

/**
 * One instance, created lazily by getInstance, holds the token and the HTTPS choice that every
 * request built here reads. The static mNetWorkUtils is set in the same step, so it stays null
 * until getInstance has run once.
 */
public class ServiceApi extends AbstractHttpApi {

    /**
     * Server codes that handleError treats as a broken or replaced login. The V1 pair carries the
     * same meaning under the other code scheme. ERROR_CODE_GET_TOKEN is local: it is reported when
     * the anonymous token fetch returns an empty token.
     */
    public static final int ERROR_NEED_REFRESH_OAUTH_TOKEN = 1005;
    public static final int ERROR_CODE_GET_TOKEN = -1001;
    public static final int ERROR_ANOTHER_LOGIN = 1003;
    public static final int ERROR_OAUTH_TOKEN_BROKEN = 1004;
    public static final int ERROR_ANOTHER_LOGIN_V1 = 2012000014;
    public static final int ERROR_OAUTH_TOKEN_BROKEN_V1 = 2012000013;

    /**
     * Passed as the success flag to executeDefaultRequestOriginal by the doHttpRequestOriginal
     * path.
     */
    public static final int ORIGINAL_SUCCESS_FLAG = 1;

    private static ServiceApi instance;

    /**
     * Shared by all request paths and written from the anonymous token callbacks.
     * configCommonParams falls back to it when no token is passed in, and an empty value here is
     * what starts an anonymous token fetch.
     */
    private String authToken;
    /**
     * Last part of the string hashed by computeSignaute. It can be replaced through setAppKey,
     * which changes every signature computed afterwards.
     */
    private String appKey = "YOUR_APP_KEY";
    /**
     * Read once from the "app_setting" preferences in getInstance, defaulting to true. When true,
     * most request paths mark their request as secure, but the upload and download paths use their
     * own isUseHttps argument instead.
     */
    private boolean mIsHttps;

    public static BJNetworkUtil mNetWorkUtils;
    /**
     * Zero-length array used only as the monitor for getInstance, so two threads cannot both
     * create the instance and the network utility.
     */
    private static byte[] mLock = new byte[0];

    private ServiceApi() {
    }

    public static ServiceApi getInstance() {
        // The whole check-and-create runs inside the lock, so later calls also synchronize but
        // then only return the existing instance.
        synchronized (mLock) {
            if (instance == null) {
                instance = new ServiceApi();
                // The third argument is true for every environment other than
                // ENVIRNMENT_TYPE_OFFICIAL, and false only for that official environment.
                mNetWorkUtils = new BJNetworkUtil(new Gson(), MyApplication.mInstance, (AppConfig.getEnvirnmentType() == AppConfig.ENVIRNMENT_TYPE_OFFICIAL) ? false : true, null);
                SharedPreferences sp = MyApplication.mInstance.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                instance.mIsHttps = sp.getBoolean("https", true);
                // A log-on kept from an earlier run signs the calls with its stored token.
                instance.authToken = AppContext.getInstance() == null ? null : AppContext.getInstance().commonSetting.getAuthToken();
                // Log upload is switched off, since shouldUpload returns false. The user id and
                // role still resolve to 0 when nobody is logged on or when AppContext throws.
                mNetWorkUtils.setUploadLogConfigListener(new IUploadLogConfig() {

                    @Override
                    public boolean shouldUpload() {
                        return false;
                    }

                    @Override
                    public long getUserId() {
                        long id = 0;
                        try {
                            if (AppContext.getInstance().isLogon) {
                                id = AppContext.getInstance().commonSetting.getUserId();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return id;
                    }

                    @Override
                    public int getUserRole() {
                        int role = 0;
                        try {
                            if (AppContext.getInstance().isLogon) {
                                // Any logged-on user is reported with the TEACHER role value;
                                // there is no other branch.
                                role = IMConstants.IMMessageUserRole.TEACHER.value();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return role;
                    }

                    @Override
                    public boolean isDebug() {
                        return false;
                    }
                });
            }
            return instance;
        }
    }

    /**
     * Replaces the token for every later request. Setting it to null or empty makes the next
     * request fetch an anonymous token first.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public List<BasicNameValuePair> configCommonParams(RequestParams urlParams) {
        return configCommonParams(urlParams, null);
    }

    /**
     * 公共参数配置
     *
     * @param urlParams
     * @param token
     * @return
     */
    public List<BasicNameValuePair> configCommonParams(RequestParams urlParams, String token) {
        // Token order: the argument if it is non-empty, then authToken, then "". With an empty
        // result the auth_token pair is still sent, holding an empty value.
        if (TextUtils.isEmpty(token)) {
            token = authToken;
        }
        if (token == null) {
            token = "";
        }
        // Each value below is added only when non-null and is URL-encoded, except qid, auth_token,
        // timestamp and signature, which go in as they are.
        String os = "android" + String.valueOf(Build.VERSION.SDK_INT);
        StringBuffer product = new StringBuffer();
        product.append("android-").append(Build.MANUFACTURER).append(":").append(Build.MODEL);
        String platform = product.toString();
        List<BasicNameValuePair> commonParams = new ArrayList<BasicNameValuePair>();
        if (AppConfig.APP_VERSION_NAME != null) {
            commonParams.add(new BasicNameValuePair("version", URLEncoder.encode(AppConfig.APP_VERSION_NAME)));
        }
        if (AppConfig.APP_CHANNEL != null) {
            commonParams.add(new BasicNameValuePair("channel", URLEncoder.encode(AppConfig.APP_CHANNEL)));
        }
        if (AppConfig.UUID != null) {
            commonParams.add(new BasicNameValuePair("uuid", URLEncoder.encode(AppConfig.UUID)));
            // qid is only added alongside uuid, because getQid hashes the encoded UUID.
            commonParams.add(new BasicNameValuePair("qid", getQid()));
        }
        if (platform != null) {
            commonParams.add(new BasicNameValuePair("platform", URLEncoder.encode(platform)));
        }
        if (os != null) {
            commonParams.add(new BasicNameValuePair("os", URLEncoder.encode(os)));
        }
        if (DeviceInfo.IMEI != null) {
            commonParams.add(new BasicNameValuePair("l_imei", URLEncoder.encode(DeviceInfo.IMEI)));
        }
        if (DeviceInfo.MAC != null) {
            commonParams.add(new BasicNameValuePair("l_mac", URLEncoder.encode(DeviceInfo.MAC)));
        }
        commonParams.add(new BasicNameValuePair("auth_token", token));

        // The same millisecond timestamp is both sent and hashed into the signature, so the server
        // can recompute the signature from the sent values.
        String timestamp = String.valueOf(System.currentTimeMillis());
        commonParams.add(new BasicNameValuePair("timestamp", timestamp));

        // The signature is taken from the request URL as it stands now. computeSignaute reads only
        // the path before any '?', so a URL already carrying a query signs the same as the bare
        // one.
        String url = urlParams.getUrl();
        String Signature = computeSignaute(url, token, timestamp, appKey);
        commonParams.add(new BasicNameValuePair("signature", Signature));

        return commonParams;
    }

    @Override
    public RequestCall doHttpRequest(RequestParams urlParams, HttpListener world) {
        // Stays null when an anonymous token fetch is started instead; the real call is then made
        // later from the fetch callback.
        RequestCall call = null;
        if (mIsHttps) {
            urlParams.setSecurity(true);
        }
        // Common pairs are always put as request params here, whatever the HTTP method, unlike the
        // V1 paths.
        List<BasicNameValuePair> commonParams = configCommonParams(urlParams);

        for (BasicNameValuePair nvp : commonParams) {
            urlParams.put(nvp.getName(), nvp.getValue());
        }

        // fetchAnonymityKey returns true when it has sent a token request. Its success callback
        // calls doHttpRequest again, which then finds a token and executes.
        if (!fetchAnonymityKey(urlParams, world)) {
            call = executeDeafultRequest(mNetWorkUtils, urlParams, world);
        }
        return call;
    }

    public RequestCall doHttpRequestOriginal(final RequestParams urlParams, final HttpListener world) {
        return doHttpRequestOriginal(urlParams, null, world);
    }

    /**
     * Unlike the V1 paths, this one does not touch the security flag, so urlParams keeps whatever
     * security the caller set.
     */
    public RequestCall doHttpRequestOriginal(final RequestParams urlParams, String token, final HttpListener world) {
        RequestCall call = null;

        List<BasicNameValuePair> commonParams = configCommonParams(urlParams, token);
        // GET requests receive the common pairs as params. Any other method gets them as the URL
        // query built by getUrlWidthParams, with the old query replaced.
        if (urlParams.method == HttpMethod.GET) {
            for (BasicNameValuePair nvp : commonParams) {
                urlParams.put(nvp.getName(), nvp.getValue());
            }
        } else {
            String calculateUrl = getUrlWidthParams(urlParams.getUrl(), commonParams);
            if (!TextUtils.isEmpty(calculateUrl)) {
                urlParams.setUrl(calculateUrl);
            }
        }
        // Only an empty token argument can lead to a fetch. Even then, fetchAnonymityKeyV1 sends
        // nothing and returns false when authToken is already set, and the request executes at
        // once.
        if (TextUtils.isEmpty(token)) {
            if (!fetchAnonymityKeyV1(urlParams, world, new Runnable() {
                @Override
                public void run() {
                    // The replay drops the token argument, which was empty anyway, so the fresh
                    // authToken is used when the common pairs are rebuilt.
                    doHttpRequestOriginal(urlParams, world);
                }
            }))
                call = executeDefaultRequestOriginal(mNetWorkUtils, urlParams, ORIGINAL_SUCCESS_FLAG, world);
        } else {
            call = executeDefaultRequestOriginal(mNetWorkUtils, urlParams, ORIGINAL_SUCCESS_FLAG, world);
        }
        return call;
    }

    public RequestCall doHttpRequestV1(final RequestParams urlParams, final HttpListener world) {
        return doHttpRequestV1(urlParams, null, world);
    }

    /**
     * Same flow as doHttpRequestOriginal, plus the HTTPS flag. The result goes through
     * executeDefaultRequestV1 instead.
     */
    public RequestCall doHttpRequestV1(final RequestParams urlParams, final String token, final HttpListener world) {
        RequestCall call = null;

        if (mIsHttps) {
            urlParams.setSecurity(true);
        }

        List<BasicNameValuePair> commonParams = configCommonParams(urlParams, token);
        if (urlParams.method == HttpMethod.GET) {
            for (BasicNameValuePair nvp : commonParams) {
                urlParams.put(nvp.getName(), nvp.getValue());
            }
        } else {
            String calculateUrl = getUrlWidthParams(urlParams.getUrl(), commonParams);
            if (!TextUtils.isEmpty(calculateUrl)) {
                urlParams.setUrl(calculateUrl);
            }
            // For non-GET requests a fixed pair is put only when the request has no URL params at
            // all after the common pairs were moved into the query string.
            if (urlParams.getUrlParams() == null || urlParams.getUrlParams().isEmpty()) {
                urlParams.put("test_test_123_123", "test_test_123_123");
            }
        }
        if (TextUtils.isEmpty(token)) {
            if (!fetchAnonymityKeyV1(urlParams, world, new Runnable() {
                @Override
                public void run() {
                    // Replays through the two-argument overload, so a token passed in is not
                    // reused. This is reached only when that token was empty.
                    doHttpRequestV1(urlParams, world);
                }
            }))
                call = executeDefaultRequestV1(mNetWorkUtils, urlParams, world);
        } else {
            call = executeDefaultRequestV1(mNetWorkUtils, urlParams, world);
        }
        return call;
    }

    /**
     * Same flow as doHttpRequestV1, but executes through executeFileRequestV1. The replay passes
     * the original token back in.
     */
    public RequestCall doHttpFileRequestV1(final RequestParams urlParams, final String token, final HttpListener world) {
        RequestCall call = null;

        if (mIsHttps) {
            urlParams.setSecurity(true);
        }

        List<BasicNameValuePair> commonParams = configCommonParams(urlParams, token);
        if (urlParams.method == HttpMethod.GET) {
            for (BasicNameValuePair nvp : commonParams) {
                urlParams.put(nvp.getName(), nvp.getValue());
            }
        } else {
            String calculateUrl = getUrlWidthParams(urlParams.getUrl(), commonParams);
            if (!TextUtils.isEmpty(calculateUrl)) {
                urlParams.setUrl(calculateUrl);
            }
            if (urlParams.getUrlParams() == null || urlParams.getUrlParams().isEmpty()) {
                urlParams.put("test_test_123_123", "test_test_123_123");
            }
        }
        if (TextUtils.isEmpty(token)) {
            if (!fetchAnonymityKeyV1(urlParams, world, new Runnable() {
                @Override
                public void run() {
                    doHttpFileRequestV1(urlParams, token, world);
                }
            }))
                call = executeFileRequestV1(mNetWorkUtils, urlParams, world);
        } else {
            call = executeFileRequestV1(mNetWorkUtils, urlParams, world);
        }
        return call;
    }

    /**
     * Batch variant of doHttpFileRequestV1: fileKey is carried through both the replay and
     * executeBatchFileRequestV1 unchanged.
     */
    public RequestCall doHttpBatchFileRequestV1(final RequestParams urlParams, final String fileKey, final String token, final HttpListener world) {
        RequestCall call = null;

        if (mIsHttps) {
            urlParams.setSecurity(true);
        }

        List<BasicNameValuePair> commonParams = configCommonParams(urlParams, token);
        if (urlParams.method == HttpMethod.GET) {
            for (BasicNameValuePair nvp : commonParams) {
                urlParams.put(nvp.getName(), nvp.getValue());
            }
        } else {
            String calculateUrl = getUrlWidthParams(urlParams.getUrl(), commonParams);
            if (!TextUtils.isEmpty(calculateUrl)) {
                urlParams.setUrl(calculateUrl);
            }
            if (urlParams.getUrlParams() == null || urlParams.getUrlParams().isEmpty()) {
                urlParams.put("test_test_123_123", "test_test_123_123");
            }
        }
        if (TextUtils.isEmpty(token)) {
            if (!fetchAnonymityKeyV1(urlParams, world, new Runnable() {
                @Override
                public void run() {
                    doHttpBatchFileRequestV1(urlParams, fileKey, token, world);
                }
            }))
                call = executeBatchFileRequestV1(mNetWorkUtils, fileKey, urlParams, world);
        } else {
            call = executeBatchFileRequestV1(mNetWorkUtils, fileKey, urlParams, world);
        }
        return call;
    }

    /**
     * isUseHttps sets the security flag both ways and overrides mIsHttps for this request. When
     * isNeedAddCommonParams is false, no common pairs are added and no token fetch happens.
     */
    public RequestCall doHttpRequestForUploadV1(final RequestParams urlParams, final boolean isUseHttps, final boolean isNeedAddCommonParams, final HttpUploadListener world) {
        RequestCall call = null;
        if (isUseHttps) {
            urlParams.setSecurity(true);
        } else {
            urlParams.setSecurity(false);
        }

        if (isNeedAddCommonParams) {
            List<BasicNameValuePair> commonParams = configCommonParams(urlParams);
            if (urlParams.method == HttpMethod.GET) {
                for (BasicNameValuePair nvp : commonParams) {
                    urlParams.put(nvp.getName(), nvp.getValue());
                }
            } else {
                String calculateUrl = getUrlWidthParams(urlParams.getUrl(), commonParams);
                if (!TextUtils.isEmpty(calculateUrl)) {
                    urlParams.setUrl(calculateUrl);
                }
                if (urlParams.getUrlParams() == null || urlParams.getUrlParams().isEmpty()) {
                    urlParams.put("test_test_123_123", "test_test_123_123");
                }
            }
        }

        // The fetch depends on the stored authToken, since there is no token argument here. Its
        // replay always passes true for isNeedAddCommonParams, so the pairs are rebuilt with the
        // new token.
        if (isNeedAddCommonParams && TextUtils.isEmpty(authToken)) {
            if (!fetchAnonymityKeyForUploadV1(urlParams, world, isUseHttps))
                call = executeDefaultRequestForUploadV1(mNetWorkUtils, urlParams, world);
        } else {
            call = executeDefaultRequestForUploadV1(mNetWorkUtils, urlParams, world);
        }
        return call;
    }

    /**
     * Download twin of doHttpRequestForUploadV1, with the same security and common-parameter
     * rules. The target file is handed on to both the fetch and the final request.
     */
    public RequestCall doHttpRequestForDownloadV1(final RequestParams urlParams, final boolean isUseHttps, final boolean isNeedAddCommonParams, final HttpDownloadListener listener, final File file) {
        RequestCall call = null;
        if (isUseHttps) {
            urlParams.setSecurity(true);
        } else {
            urlParams.setSecurity(false);
        }

        if (isNeedAddCommonParams) {
            List<BasicNameValuePair> commonParams = configCommonParams(urlParams);
            if (urlParams.method == HttpMethod.GET) {
                for (BasicNameValuePair nvp : commonParams) {
                    urlParams.put(nvp.getName(), nvp.getValue());
                }
            } else {
                String calculateUrl = getUrlWidthParams(urlParams.getUrl(), commonParams);
                if (!TextUtils.isEmpty(calculateUrl)) {
                    urlParams.setUrl(calculateUrl);
                }
                if (urlParams.getUrlParams() == null || urlParams.getUrlParams().isEmpty()) {
                    urlParams.put("test_test_123_123", "test_test_123_123");
                }
            }
        }

        // When the token is missing, the download is deferred to fetchAnonymityKeyForDownloadV1,
        // which calls back into this method once a token arrives.
        if (isNeedAddCommonParams && TextUtils.isEmpty(authToken)) {
            if (!fetchAnonymityKeyForDownloadV1(urlParams, listener, isUseHttps, file))
                call = executeDefaultRequestForDownloadV1(mNetWorkUtils, urlParams, listener, file);
        } else {
            call = executeDefaultRequestForDownloadV1(mNetWorkUtils, urlParams, listener, file);
        }
        return call;
    }

    private String getUrlWidthParams(String url, List<BasicNameValuePair> params) {
        if (params != null && params.size() > 0) {
            // A query already on the URL is the common one of an earlier pass (a request replayed
            // after the anonymous token fetch): the new one takes its place, not a second '?'.
            StringBuilder finalUrl = new StringBuilder(url.split("\\?")[0]);
            finalUrl.append("?");
            for (BasicNameValuePair pair : params) {
                finalUrl.append(pair.getName()).append("=").append(pair.getValue()).append("&");
            }
            url = finalUrl.toString();
            if (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /* (non-Javadoc)
     * fetch the anonymousToken, if authToken is empty
     */
    public boolean fetchAnonymityKey(final RequestParams urlParams, final HttpListener world) {
        // A true return tells doHttpRequest not to send its request now. The request is resent
        // from onSucceed below once a token is stored.
        if (TextUtils.isEmpty(authToken)) { // Anonymity login......
            RequestParams params = new RequestParams();
            params.setHttpMethod(HttpMethod.POST);
            params.setUrl(UrlConstainer.anonymousTokenUrl);
            if (mIsHttps) {
                params.setSecurity(true);
            }
            // The token request carries the common pairs too. With authToken empty, its auth_token
            // value is "" and its signature is computed with an empty token.
            List<BasicNameValuePair> commonParams = configCommonParams(params);
            for (BasicNameValuePair nvp : commonParams) {
                params.put(nvp.getName(), nvp.getValue());
            }
            params.put("lng", String.valueOf(MyApplication.mLng));
            params.put("lat", String.valueOf(MyApplication.mLat));
            executeDeafultRequest(mNetWorkUtils, params, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams r) {

                    // Overwrites the shared token before the replay, so doHttpRequest sees a
                    // non-empty authToken and executes instead of fetching again.
                    authToken = result.getResultJSONObject().getString("auth_token");
                    if (TextUtils.isEmpty(authToken)) {
                        // The failure is reported against the caller's urlParams, not the token
                        // request, so the listener sees the request it made.
                        world.onFailure(ERROR_CODE_GET_TOKEN, "获取token失败", urlParams);
                    } else {
                        // Continue execute, now the authToken has been exist...
                        doHttpRequest(urlParams, world);
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams r) {
                    // Network or server failures of the token request are passed on with the token
                    // request's params, not the caller's.
                    world.onFailure(code, message, r);
                }
            });
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * fetch the anonymousToken, if authToken is empty
     */
    public boolean fetchAnonymityKeyV1(final RequestParams urlParams, final HttpListener world, final Runnable replay) {
        if (TextUtils.isEmpty(authToken)) { // Anonymity login......
            RequestParams params = new RequestParams();
            params.setHttpMethod(HttpMethod.GET);
            params.setUrl(UrlConstainer.GET_ANONYMOUS_TOKEN_URL);
            if (mIsHttps) {
                params.setSecurity(true);
            }
            List<BasicNameValuePair> commonParams = configCommonParams(params);
            // The method was just set to GET, so only the first branch runs and the pairs become
            // request params.
            if (params.method == HttpMethod.GET) {
                for (BasicNameValuePair nvp : commonParams) {
                    params.put(nvp.getName(), nvp.getValue());
                }
            } else {
                String calculateUrl = getUrlWidthParams(params.getUrl(), commonParams);
                if (!TextUtils.isEmpty(calculateUrl)) {
                    params.setUrl(calculateUrl);
                }
            }
            params.put("lng", String.valueOf(MyApplication.mLng));
            params.put("lat", String.valueOf(MyApplication.mLat));
            executeDefaultRequestV1(mNetWorkUtils, params, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams r) {
                    // The token is read straight from the auth_token field of the result JSON; an
                    // empty result leads to the ERROR_CODE_GET_TOKEN failure below.
                    authToken = result.getResultJSONObject().getString("auth_token");
                    if (TextUtils.isEmpty(authToken)) {
                        world.onFailure(ERROR_CODE_GET_TOKEN, "获取token失败", urlParams);
                    } else {
                        // Continue execute, now the authToken has been exist, on the caller's path...
                        replay.run();
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams r) {
                    world.onFailure(code, message, r);
                }
            });
            return true;
        }
        return false;
    }


    /**
     * Token fetch for uploads. Its security follows mIsHttps in both directions, not the upload's
     * isUseHttps, which is only carried into the replay.
     */
    public boolean fetchAnonymityKeyForUploadV1(final RequestParams urlParams, final HttpUploadListener world, final boolean isUseHttps) {
        if (TextUtils.isEmpty(authToken)) { // Anonymity login......
            RequestParams params = new RequestParams();
            params.setHttpMethod(HttpMethod.GET);
            params.setUrl(UrlConstainer.GET_ANONYMOUS_TOKEN_URL);
            if (mIsHttps) {
                params.setSecurity(true);
            } else {
                params.setSecurity(false);
            }
            List<BasicNameValuePair> commonParams = configCommonParams(params);
            if (params.method == HttpMethod.GET) {
                for (BasicNameValuePair nvp : commonParams) {
                    params.put(nvp.getName(), nvp.getValue());
                }
            } else {
                String calculateUrl = getUrlWidthParams(params.getUrl(), commonParams);
                if (!TextUtils.isEmpty(calculateUrl)) {
                    params.setUrl(calculateUrl);
                }
            }
            params.put("lng", String.valueOf(MyApplication.mLng));
            params.put("lat", String.valueOf(MyApplication.mLat));
            executeDefaultRequestV1(mNetWorkUtils, params, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams r) {
                    authToken = result.getResultJSONObject().getString("auth_token");
                    if (TextUtils.isEmpty(authToken)) {
                        world.onFailure(ERROR_CODE_GET_TOKEN, "获取token失败", urlParams);
                    } else {
                        // Continue execute, now the authToken has been exist...
                        doHttpRequestForUploadV1(urlParams, isUseHttps, true, world);
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams r) {
                    world.onFailure(code, message, r);
                }
            });
            return true;
        }
        return false;
    }


    /**
     * Token fetch for downloads with the same rules as the upload one. The target file is passed
     * through to the replayed doHttpRequestForDownloadV1.
     */
    public boolean fetchAnonymityKeyForDownloadV1(final RequestParams urlParams, final HttpDownloadListener world, final boolean isUseHttps, final File file) {
        if (TextUtils.isEmpty(authToken)) { // Anonymity login......
            RequestParams params = new RequestParams();
            params.setHttpMethod(HttpMethod.GET);
            params.setUrl(UrlConstainer.GET_ANONYMOUS_TOKEN_URL);
            if (mIsHttps) {
                params.setSecurity(true);
            } else {
                params.setSecurity(false);
            }
            List<BasicNameValuePair> commonParams = configCommonParams(params);
            if (params.method == HttpMethod.GET) {
                for (BasicNameValuePair nvp : commonParams) {
                    params.put(nvp.getName(), nvp.getValue());
                }
            } else {
                String calculateUrl = getUrlWidthParams(params.getUrl(), commonParams);
                if (!TextUtils.isEmpty(calculateUrl)) {
                    params.setUrl(calculateUrl);
                }
            }
            params.put("lng", String.valueOf(MyApplication.mLng));
            params.put("lat", String.valueOf(MyApplication.mLat));
            executeDefaultRequestV1(mNetWorkUtils, params, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams r) {
                    authToken = result.getResultJSONObject().getString("auth_token");
                    if (TextUtils.isEmpty(authToken)) {
                        world.onFailure(ERROR_CODE_GET_TOKEN, "获取token失败", urlParams);
                    } else {
                        // Continue execute, now the authToken has been exist...
                        doHttpRequestForDownloadV1(urlParams, isUseHttps, true, world, file);
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams r) {
                    world.onFailure(code, message, r);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public RequestCall doHttpRequest(RequestParams params,
                                     HttpFileListener world) {
        // File requests go straight to executeFileRequest, with no common pairs, no HTTPS flag and
        // no token fetch.
        return executeFileRequest(params, world);
    }

    /**
     * Typed request path: the body is parsed into clazz, and only code 1 counts as success.
     * verifyAge returning true skips the network entirely, and an empty RequestCall is returned.
     */
    public <T extends BaseResultModel> RequestCall doNewHttpRequest(final RequestParams urlParams,
                                                                    final INetRequestListener<T> listener, final Class<T> clazz) {
        if (urlParams.getAge() != null) {
            if (verifyAge(urlParams)) {
                Logger.d("HttpApi", "HttpRequest | verifyAge  > quit request " + urlParams.getUrl());
                return new RequestCall();
            } else {
                Logger.d("HttpApi", "HttpRequest | verifyAge  > execute request " + urlParams.getUrl());
            }
        }

        String url = urlParams.getUrl();
        if (urlParams.method == HttpMethod.GET) {
            // pid varies per call. For GET the random int is added to the millisecond time as a
            // number, for example -12 and 1000 give 988. In the POST branch the two numbers are
            // joined as text after "?pid=", giving "-121000".
            urlParams.put("pid", String.valueOf(new Random().nextInt() + System.currentTimeMillis()));
        } else {
            urlParams.setUrl(url + "?pid=" + new Random().nextInt() + System.currentTimeMillis());
        }

        RequestCall call = null;
        // Added after pid, so for POST the signature still comes from the URL path:
        // computeSignaute stops at the '?' that pid put there.
        List<BasicNameValuePair> commonParams = ServiceApi.this.configCommonParams(urlParams);
        for (BasicNameValuePair nvp : commonParams) {
            urlParams.put(nvp.getName(), nvp.getValue());
        }
        urlParams.addRequestHeader("User-Agent", getUA());
        Logger.d("HttpApi", "URL " + urlParams.getUrl());
        // The replay reruns this whole method, so a second pid and a fresh set of common pairs are
        // added once the token exists.
        if (!fetchAnonymityKey(urlParams, listener, clazz, new Runnable() {
            @Override
            public void run() {
                doNewHttpRequest(urlParams, listener, clazz);
            }
        })) {
            call = mNetWorkUtils.doNetworkRequest(urlParams, new INetRequestListener<T>() {
                @Override
                public void onSuccess(T body, Map<String, String> headers, RequestParams request) {
                    // handleError runs before the listener on every parsed body, so a token or
                    // login error logs the user off even when the caller also gets onFailure.
                    ServiceApi.this.handleError(body.code, body.message, request);
                    if (listener != null) {
                        if (body.code == 1) {
                            if (request.getAge() != null) {
                                // Only a positive age is recorded, keyed by the request URL; later
                                // calls to the same URL can then be stopped by verifyAge.
                                if (request.getAge().age > 0) {
                                    AgePeriodManager.putAge(request.getUrl(), request.getAge());
                                }
                            }
                            listener.onSuccess(body, headers, request);
                        } else {
                            listener.onFailure(new NetResponseError(body.code, body.message), request);
                        }
                    }
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams request) {
                    if (listener != null)
                        listener.onFailure(error, request);
                }
            }, clazz);
        }
        return call;
    }

    /**
     * Same as doNewHttpRequest, with two differences. It applies mIsHttps, and it treats code 0 as
     * success. A null body calls neither the listener nor handleError.
     */
    public <T extends BaseResultModel> RequestCall doNewHttpRequestV1(final RequestParams urlParams,
                                                                      final INetRequestListener<T> listener, final Class<T> clazz) {
        if (urlParams.getAge() != null) {
            if (verifyAge(urlParams)) {
                Logger.d("HttpApi", "HttpRequest | verifyAge  > quit request " + urlParams.getUrl());
                return new RequestCall();
            } else {
                Logger.d("HttpApi", "HttpRequest | verifyAge  > execute request " + urlParams.getUrl());
            }
        }

        String url = urlParams.getUrl();
        if (urlParams.method == HttpMethod.GET) {
            urlParams.put("pid", String.valueOf(new Random().nextInt() + System.currentTimeMillis()));
        } else {
            urlParams.setUrl(url + "?pid=" + new Random().nextInt() + System.currentTimeMillis());
        }

        RequestCall call = null;
        if (mIsHttps) {
            urlParams.setSecurity(true);
        }
        List<BasicNameValuePair> commonParams = ServiceApi.this.configCommonParams(urlParams);
        for (BasicNameValuePair nvp : commonParams) {
            urlParams.put(nvp.getName(), nvp.getValue());
        }
        urlParams.addRequestHeader("User-Agent", getUA());
        Logger.d("HttpApi", "URL " + urlParams.getUrl());
        if (!fetchAnonymityKey(urlParams, listener, clazz, new Runnable() {
            @Override
            public void run() {
                doNewHttpRequestV1(urlParams, listener, clazz);
            }
        })) {
            call = mNetWorkUtils.doNetworkRequest(urlParams, new INetRequestListener<T>() {
                @Override
                public void onSuccess(T body, Map<String, String> headers, RequestParams request) {
                    if (body != null) {
                        ServiceApi.this.handleError(body.code, body.message, request);
                        if (listener != null) {
                            if (body.code == 0) {
                                if (request.getAge() != null) {
                                    if (request.getAge().age > 0) {
                                        AgePeriodManager.putAge(request.getUrl(), request.getAge());
                                    }
                                }
                                listener.onSuccess(body, headers, request);
                            } else {
                                listener.onFailure(new NetResponseError(body.code, body.message), request);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams request) {
                    if (listener != null)
                        listener.onFailure(error, request);
                }
            }, clazz);
        }
        return call;
    }

    /**
     * Typed twin of fetchAnonymityKey: it POSTs to anonymousTokenUrl and parses an
     * AnonymousResultModel. No HTTPS flag is set here, whatever mIsHttps holds.
     */
    public boolean fetchAnonymityKey(final RequestParams urlParams, final INetRequestListener listener, final Class clazz, final Runnable replay) {
        if (TextUtils.isEmpty(authToken)) { // Anonymity login......
            RequestParams params = new RequestParams();
            params.setHttpMethod(HttpMethod.POST);
            params.setUrl(UrlConstainer.anonymousTokenUrl);
            List<BasicNameValuePair> commonParams = configCommonParams(params);
            for (BasicNameValuePair nvp : commonParams) {
                params.put(nvp.getName(), nvp.getValue());
            }
            params.put("lng", String.valueOf(MyApplication.mLng));
            params.put("lat", String.valueOf(MyApplication.mLat));
            mNetWorkUtils.doNetworkRequest(params, new INetRequestListener<AnonymousResultModel>() {
                @Override
                public void onSuccess(AnonymousResultModel body, Map headers, RequestParams request) {
                    // A missing body, result or token fails the original request with
                    // ERROR_CODE_GET_TOKEN rather than replaying it.
                    if (body != null && body.result != null) {
                        // authToken is only overwritten when a result exists, so a missing result
                        // leaves any earlier value in place for the check below.
                        authToken = body.result.auth_token;
                    }
                    if (TextUtils.isEmpty(authToken)) {
                        listener.onFailure(new NetResponseError(ERROR_CODE_GET_TOKEN, "获取token失败"), urlParams);
                    } else {
                        // Continue execute, now the authToken has been exist, on the caller's path...
                        replay.run();
                    }
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams request) {
                    // The listener must be non-null here; the typed paths null-check it only in
                    // their own callbacks.
                    listener.onFailure(error, request);
                }
            }, AnonymousResultModel.class);
            return true;
        }
        return false;
    }

    /**
     * 原生接口返回结构，解析 OriginalApiModel 中的 data
     */
    public static abstract class HttpOriginalResultListener<T extends Serializable> implements HttpListener {
        TypeToken<OriginalApiModel<T>> token;

        public HttpOriginalResultListener(TypeToken<OriginalApiModel<T>> tk) {
            this.token = tk;
        }

        public abstract void onSuccess(T result, RequestParams request);

        @Override
        public void onSucceed(HttpResponse result, RequestParams request) {
            // Parsed with fastjson, using the Type taken from the Gson TypeToken, and only the
            // data part reaches the subclass.
            OriginalApiModel<T> base = JSON.parseObject(result.result, token.getType());
            @SuppressWarnings("unchecked")
            T model = (T) base.getData();
            onSuccess(model, request);
        }
    }

    /**
     * json数组结构 最上级为数组, 如 [{"dream_id":"0","view":"1"}, {"dream_id":"0","number":"1"}]
     */
    public static abstract class HttpListResultListener<T extends Serializable> implements HttpListener {
        Class<T> cls;

        public HttpListResultListener(Class<T> c) {
            cls = c;
        }

        public abstract void onSuccess(List<T> result, RequestParams request);

        @Override
        public void onSucceed(HttpResponse result, RequestParams request) {
            // A response that is not a JSON array fails inside this parse, before onSuccess is
            // called.
            List<T> list = JSON.parseArray(result.result, cls);
            onSuccess(list, request);
        }
    }

    /**
     * json结构
     * 如 {"code": "1", "title": "sdfsd", "result": {object}}
     */
    public static abstract class HttpResultListener<T extends Serializable> implements HttpListener {
        Class<T> cls;

        public HttpResultListener(Class<T> c) {
            cls = c;
        }

        public abstract void onSuccess(T result, RequestParams request);

        @Override
        public void onSucceed(HttpResponse result, RequestParams request) {
            T model = result.getResult(cls);
            onSuccess(model, request);
        }
    }

    @Override
    public boolean handleError(int code, String title, RequestParams params) {
        boolean handle = true;
        Logger.d("HttpApi", "HttpResponse > handleError [url=" + params.getUrl() + " code=" + code + " message=" + title + "]");
        switch (code) {
            case ERROR_OAUTH_TOKEN_BROKEN:
                // Only this code swaps the server text for a fixed message, then falls through
                // into the shared log-off branch. The other five codes show the server's own
                // message.
                title = "账户可能出现异常，请重新登录一下吧";
            case ERROR_OAUTH_TOKEN_BROKEN_V1: //后台接口
            case ERROR_NEED_REFRESH_OAUTH_TOKEN:
            case ERROR_ANOTHER_LOGIN: //后台接口
            case ERROR_ANOTHER_LOGIN_V1:
                AppContext.getInstance().onLogoff(true);
                BJToast.makeToastAndShow(title);
                break;
            default:
                handle = false;
        }
        return handle;
    }

    public static String computeSignaute(String urlstr, String token, String timestamp, String appKey) {
        StringBuffer api_group = new StringBuffer();
        String api_name = "";
        int cur_index = urlstr.indexOf("://") + 3;
        if (cur_index > 0) {
            int start_index = cur_index;
            start_index = urlstr.indexOf('/', start_index);
            // With no '?', indexOf gives -1 and the path runs to the end of the string.
            int end_index = urlstr.indexOf("?", start_index);
            if (end_index <= 0) {
                end_index = urlstr.length();
            }
            while (start_index < end_index && start_index > cur_index) {
                int last_index = start_index;
                int next_index = urlstr.indexOf('/', last_index + 1);
                // Stops when no further '/' exists; the text left after the last '/' becomes
                // api_name.
                if (next_index <= last_index) {
                    break;
                }
                api_group.append(urlstr.subSequence(last_index + 1, next_index));
                start_index = next_index;
            }
            api_name = urlstr.substring(start_index + 1, end_index);
        }
        String temp_api_group = api_group.toString();
        StringBuffer buffer = new StringBuffer();

        // A null token hashes as empty, the same as an empty token.
        buffer.append(token == null ? "" : token).append(temp_api_group).append(api_name).append(timestamp).append(appKey);
        return MD5.getMD5(buffer.toString());
    }

    public static String getQid() {
        // The current time is hashed in, so the qid differs on each call, even for the same UUID.
        return MD5.getMD5(URLEncoder.encode(AppConfig.UUID) + System.currentTimeMillis());
    }

    @Override
    protected String getUA() {
        StringBuilder sb = new StringBuilder();
        sb.append("teacher/").append(URLEncoder.encode(AppConfig.APP_VERSION_NAME)).append(" ")
                .append("(")
                .append(URLEncoder.encode(Build.MODEL)).append(";")
                .append("Android").append(" ").append(String.valueOf(Build.VERSION.SDK_INT))
                .append(")");
        return sb.toString();
    }
}
