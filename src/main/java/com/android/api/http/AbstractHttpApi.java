/*
 * Sends HTTP requests through BJNetworkUtil and reports each outcome to a listener as a single
 * success or failure callback. Every execute method follows the same path. It skips the call when
 * verifyAge finds the URL still inside its age period, adds a User-Agent header from the
 * subclass's getUA, and starts the request. On a reply it parses the body into HttpResponse and
 * compares its code with a success value; on a transport failure it maps to -1003 or -1002
 * depending on network state. A successful reply records the URL's age with AgePeriodManager, so
 * repeat calls within that period are skipped until it runs out.
 */
package com.android.api.http;

import com.alibaba.fastjson.JSON;
import com.android.api.appcompat.IAppContext;
import com.android.api.common.Logger;
import com.android.api.http.period.AgePeriodManager;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.BJNetworkUtil;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.INetRequestProgressListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.model.BaseStringModel;

import java.io.File;
import java.util.Map;

/**
 * Subclasses supply getUA and the HttpApi methods, including handleError. The execute methods
 * differ mainly in which BJNetworkUtil call they make and which response code counts as success: 1
 * for executeDeafultRequest, 0 for the V1 methods, and the caller's successFlag for
 * executeDefaultRequestOriginal.
 */
public abstract class AbstractHttpApi implements HttpApi {

    private static final int TIMEOUT = 10;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 10;

    /**
     * Returns true only when the request carries an AgePeriod, AgePeriodManager holds a nonzero
     * timestamp for its URL, and that timestamp plus period.age is still later than the current
     * time. Every other case returns false, so the request is sent.
     */
    protected boolean verifyAge(RequestParams param) {
        boolean flag = false;
        AgePeriod period = param.getAge();
        if (period != null) {
            long age = AgePeriodManager.getAgeTimestamp(param.getUrl());
            // A timestamp of 0 is treated as no earlier success for this URL, so flag stays false
            // and the request goes out.
            if (age == 0) {
                Logger.d(TAG, "verifyAge" + " > " + "age : " + age);
            } else {
                // Example: with a stored timestamp of 1000 and period.age 500, the request is sent
                // again at time 1600 because 1500 <= 1600. At time 1200 it falls to the else
                // branch and verifyAge returns true.
                if (period.age + age <= System.currentTimeMillis()) {
                    Logger.d(TAG, "verifyAge" + " > " + "age : " + age + "age + period.age <= System.currentTimeMillis()");
                } else {
                    Logger.d(TAG, "verifyAge" + " > " + "age : " + age + "XXXXXX");
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Success here means response code 1. The listener receives exactly one onSucceed or onFailure
     * per reply, unless handleError claims a failure or the request is skipped by the age check.
     */
    public RequestCall executeDeafultRequest(BJNetworkUtil networkUtil, final RequestParams param, final HttpListener listener) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                // A skipped request returns an empty RequestCall and never calls the listener, so
                // callers must not wait on a callback after an age hit.
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        // The header is set on the caller's RequestParams object itself, after the age check, so
        // skipped requests are left unchanged.
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doNetworkRequest(param, new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                HttpResponse httpResult = null;
                boolean parseFailed = false;
                try {
                    // Any exception from fastjson is caught so that a malformed body turns into a
                    // listener failure instead of escaping the network callback.
                    httpResult = JSON.parseObject(resultModel.getResult(), HttpResponse.class);
                } catch (Exception e) {
                    // parseFailed stops the null-result branch below from reporting a second
                    // failure for the same reply.
                    parseFailed = true;
                    Logger.e(TAG, e.fillInStackTrace());
                    if (listener != null) {
                        String content = resultModel.getResult().trim();
                        // A trimmed body such as "{"code":"x"}" looks like JSON that did not fit
                        // HttpResponse and gives -1001. A body such as an HTML error page gives
                        // -1002.
                        if (content.startsWith("{") && content.endsWith("}")) {
                            listener.onFailure(-1001, "数据解析错误!", param);
                        } else {
                            listener.onFailure(-1002, "服务器异常!", param);
                        }
                    }
                }
                if (httpResult != null) {
                    Logger.i(TAG, "HttpResponse | " + httpResult.toString());
                    if (httpResult.code == 1) {
                        // The age is stored only for a positive period and only after the code
                        // check passes, so failed replies never suppress later retries. It is
                        // stored before onSucceed runs.
                        if (param.getAge() != null && param.getAge().age > 0) {
                            AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        }
                        if (listener != null) {
                            listener.onSucceed(httpResult, param);
                        }
                    } else {
                        // A server error code goes to handleError first, with the server's own
                        // message. When handleError returns true, the listener is not told.
                        if (!handleError(httpResult.code, httpResult.message, param) && listener != null) {
                            listener.onFailure(httpResult.code, httpResult.message, param);
                        }
                    }
                } else if (!parseFailed && listener != null) {
                    listener.onFailure(-1002, "服务器异常!", param);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                // A network type of 0 is taken to mean no connection and gives -1003. Any other
                // type gives -1002.
                if (IAppContext.networkState.getNetworkType() == 0) {
                    // handleError receives the transport error's reason, but the listener gets a
                    // fixed user-facing message in its place.
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }
        }, BaseStringModel.class);
    }

    /**
     * Same flow as executeDeafultRequest, except that response code 0 counts as success.
     */
    public RequestCall executeDefaultRequestV1(BJNetworkUtil networkUtil, final RequestParams param, final HttpListener listener) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doNetworkRequest(param, new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                HttpResponse httpResult = null;
                boolean parseFailed = false;
                try {
                    httpResult = JSON.parseObject(resultModel.getResult(), HttpResponse.class);
                } catch (Exception e) {
                    parseFailed = true;
                    Logger.e(TAG, e.fillInStackTrace());
                    if (listener != null) {
                        String content = resultModel.getResult().trim();
                        if (content.startsWith("{") && content.endsWith("}")) {
                            listener.onFailure(-1001, "数据解析错误!", param);
                        } else {
                            listener.onFailure(-1002, "服务器异常!", param);
                        }
                    }
                }
                if (httpResult != null) {
                    Logger.i(TAG, "HttpResponse | " + httpResult.toString());
                    if (httpResult.code == 0) {
                        if (param.getAge() != null && param.getAge().age > 0) {
                            AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        }
                        if (listener != null) {
                            listener.onSucceed(httpResult, param);
                        }
                    } else {
                        if (!handleError(httpResult.code, httpResult.message, param) && listener != null) {
                            listener.onFailure(httpResult.code, httpResult.message, param);
                        }
                    }
                } else if (!parseFailed && listener != null) {
                    listener.onFailure(-1002, "服务器异常!", param);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (IAppContext.networkState.getNetworkType() == 0) {
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }
        }, BaseStringModel.class);
    }

    @Deprecated
    public RequestCall executeFileRequest(RequestParams params, HttpFileListener listener) {
        return null;
    }

    /**
     * Sends through doFileNetworkRequest with an extra true argument. Parsing and error mapping
     * are the same as the other V1 methods, with code 0 as success.
     */
    public RequestCall executeFileRequestV1(BJNetworkUtil networkUtil, final RequestParams param, final HttpListener listener) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doFileNetworkRequest(param, new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                HttpResponse httpResult = null;
                boolean parseFailed = false;
                try {
                    httpResult = JSON.parseObject(resultModel.getResult(), HttpResponse.class);
                } catch (Exception e) {
                    parseFailed = true;
                    Logger.e(TAG, e.fillInStackTrace());
                    if (listener != null) {
                        String content = resultModel.getResult().trim();
                        if (content.startsWith("{") && content.endsWith("}")) {
                            listener.onFailure(-1001, "数据解析错误!", param);
                        } else {
                            listener.onFailure(-1002, "服务器异常!", param);
                        }
                    }
                }
                if (httpResult != null) {
                    Logger.i(TAG, "HttpResponse | " + httpResult.toString());
                    if (httpResult.code == 0) {
                        if (param.getAge() != null && param.getAge().age > 0) {
                            AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        }
                        if (listener != null) {
                            listener.onSucceed(httpResult, param);
                        }
                    } else {
                        if (!handleError(httpResult.code, httpResult.message, param) && listener != null) {
                            listener.onFailure(httpResult.code, httpResult.message, param);
                        }
                    }
                } else if (!parseFailed && listener != null) {
                    listener.onFailure(-1002, "服务器异常!", param);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (IAppContext.networkState.getNetworkType() == 0) {
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }
        }, BaseStringModel.class, true);
    }

    /**
     * Sends through doBatchUploadFileNetworkRequest under the given fileKey. The reply is handled
     * like the other V1 methods, with code 0 as success.
     */
    public RequestCall executeBatchFileRequestV1(BJNetworkUtil networkUtil, String fileKey, final RequestParams param, final HttpListener listener) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doBatchUploadFileNetworkRequest(fileKey, param, new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                HttpResponse httpResult = null;
                boolean parseFailed = false;
                try {
                    httpResult = JSON.parseObject(resultModel.getResult(), HttpResponse.class);
                } catch (Exception e) {
                    parseFailed = true;
                    Logger.e(TAG, e.fillInStackTrace());
                    if (listener != null) {
                        String content = resultModel.getResult().trim();
                        if (content.startsWith("{") && content.endsWith("}")) {
                            listener.onFailure(-1001, "数据解析错误!", param);
                        } else {
                            listener.onFailure(-1002, "服务器异常!", param);
                        }
                    }
                }
                if (httpResult != null) {
                    Logger.i(TAG, "HttpResponse | " + httpResult.toString());
                    if (httpResult.code == 0) {
                        if (param.getAge() != null && param.getAge().age > 0) {
                            AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        }
                        if (listener != null) {
                            listener.onSucceed(httpResult, param);
                        }
                    } else {
                        if (!handleError(httpResult.code, httpResult.message, param) && listener != null) {
                            listener.onFailure(httpResult.code, httpResult.message, param);
                        }
                    }
                } else if (!parseFailed && listener != null) {
                    listener.onFailure(-1002, "服务器异常!", param);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (IAppContext.networkState.getNetworkType() == 0) {
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }
        }, BaseStringModel.class, true);
    }

    /**
     * Uses the progress-aware listener, so upload progress reaches HttpUploadListener.onProcess
     * while the reply is parsed with code 0 as success.
     */
    public RequestCall executeDefaultRequestForUploadV1(BJNetworkUtil networkUtil, final RequestParams param, final HttpUploadListener listener) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doUploadResource(param, new INetRequestProgressListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                HttpResponse httpResult = null;
                boolean parseFailed = false;
                try {
                    httpResult = JSON.parseObject(resultModel.getResult(), HttpResponse.class);
                } catch (Exception e) {
                    parseFailed = true;
                    Logger.e(TAG, e.fillInStackTrace());
                    if (listener != null) {
                        String content = resultModel.getResult().trim();
                        if (content.startsWith("{") && content.endsWith("}")) {
                            listener.onFailure(-1001, "数据解析错误!", param);
                        } else {
                            listener.onFailure(-1002, "服务器异常!", param);
                        }
                    }
                }
                if (httpResult != null) {
                    Logger.i(TAG, "HttpResponse | " + httpResult.toString());
                    if (httpResult.code == 0) {
                        if (param.getAge() != null && param.getAge().age > 0) {
                            AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        }
                        if (listener != null) {
                            listener.onSucceed(httpResult, param);
                        }
                    } else {
                        if (!handleError(httpResult.code, httpResult.message, param) && listener != null) {
                            listener.onFailure(httpResult.code, httpResult.message, param);
                        }
                    }
                } else if (!parseFailed && listener != null) {
                    listener.onFailure(-1002, "服务器异常!", param);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (IAppContext.networkState.getNetworkType() == 0) {
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }

            // Progress values are forwarded unchanged. They are dropped when no listener was
            // given.
            @Override
            public void onProgress(long current, long total) {
                if (listener != null) {
                    listener.onProcess(current, total);
                }
            }
        }, BaseStringModel.class, true);
    }

    /**
     * Downloads into the given file and reports that same File on success. The body is not parsed
     * and no response code is checked.
     */
    public RequestCall executeDefaultRequestForDownloadV1(BJNetworkUtil networkUtil, final RequestParams param, final HttpDownloadListener listener, final File file) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doDownloadResource(param, new INetRequestProgressListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                // No AgePeriodManager.putAge happens here, so a download is never recorded and
                // never skipped by later age checks unless another path records its URL.
                if (listener != null) {
                    listener.onSucceed(file, param);
                }

            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (IAppContext.networkState.getNetworkType() == 0) {
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }

            @Override
            public void onProgress(long current, long total) {
                if (listener != null) {
                    listener.onProcess(current, total);
                }
            }
        }, file);
    }


    /**
     * The caller chooses the success code through successFlag. For example, passing 1 gives the
     * same behaviour as executeDeafultRequest, and passing 0 matches the V1 success rule.
     */
    public RequestCall executeDefaultRequestOriginal(BJNetworkUtil networkUtil, final RequestParams param, final int successFlag, final HttpListener listener) {
        if (param.getAge() != null) {
            if (verifyAge(param)) {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "quit request " + param.getUrl());
                return new RequestCall();
            } else {
                Logger.d(TAG, "HttpRequest | verifyAge " + " > " + "execute request " + param.getUrl());
            }
        }
        Logger.d(TAG, "HttpRequest | params " + param.getParamString());
        param.addRequestHeader("User-Agent", getUA());
        return networkUtil.doNetworkRequest(param, new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                HttpResponse httpResult = null;
                boolean parseFailed = false;
                try {
                    httpResult = JSON.parseObject(resultModel.getResult(), HttpResponse.class);
                } catch (Exception e) {
                    parseFailed = true;
                    Logger.e(TAG, e.fillInStackTrace());
                    if (listener != null) {
                        String content = resultModel.getResult().trim();
                        if (content.startsWith("{") && content.endsWith("}")) {
                            listener.onFailure(-1001, "数据解析错误!", param);
                        } else {
                            listener.onFailure(-1002, "服务器异常!", param);
                        }
                    }
                }
                if (httpResult != null) {
                    Logger.i(TAG, "HttpResponse | " + httpResult.toString());
                    // Only an exact match with successFlag counts as success. Any other code,
                    // including the other methods' success values, goes to handleError.
                    if (httpResult.code == successFlag) {
                        if (param.getAge() != null && param.getAge().age > 0) {
                            AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        }
                        if (listener != null) {
                            listener.onSucceed(httpResult, param);
                        }
                    } else {
                        if (!handleError(httpResult.code, httpResult.message, param) && listener != null) {
                            listener.onFailure(httpResult.code, httpResult.message, param);
                        }
                    }
                } else if (!parseFailed && listener != null) {
                    listener.onFailure(-1002, "服务器异常!", param);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (IAppContext.networkState.getNetworkType() == 0) {
                    if (!handleError(-1003, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1003, "当前网络不可用, 请检查网络连接", param);
                    }
                } else {
                    if (!handleError(-1002, error.getReason(), param) && listener != null) {
                        listener.onFailure(-1002, "亲，网络设置有问题，请检查后重试一下吧。", param);
                    }
                }
            }
        }, BaseStringModel.class);
    }

    /**
     * Supplies the User-Agent header value added to every request before it is sent.
     */
    protected abstract String getUA();


}
