/*
 * Handles sign-in and sign-up for the app account and turns a successful one into a logged-on
 * session. logon and register use LogonListener, which stores the tokens and then fetches the
 * profile before broadcasting; logonV1 and registerV1 use LogonListenerV1, which reads the user
 * and tokens from the reply itself. When user.init is false no session starts there, and
 * completeInfoForRegister later sends the profile data and, through
 * CompleteInfoListenerForRegisterV1, fetches the profile and finishes the session. onLogon is the
 * shared last step: save the account, log on to IM, set the web auth cookie.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.database.utils.LogUtils;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.MyApplication;
import com.valravia.education.api.InformationApi;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.LogonResultModel;
import com.valravia.education.models.ProfileResultModel;
import com.valravia.education.models.UserAccount;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import util.misc.JsonUtils;

public class LogonManager extends AbstractManager {
    private static final Object mLock = new Object();
    private static LogonManager instance;

    /**
     * Synchronized on every call; the private constructor makes this the only way to get an
     * instance.
     */
    public static LogonManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new LogonManager();
            }
            return instance;
        }
    }

    private LogonManager() {
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    public void logon(String phone, String countryCode, String pwd, boolean forceLogon) {
        UserApi.requestLogon(phone, countryCode, pwd, forceLogon, new LogonListener("ACTION_LOGON"));
    }

    public void register(String phone, String countryCode, String pwd, String captcha, String inviteCode) {
        UserApi.requestRegister(phone, countryCode, pwd, captcha, inviteCode, new LogonListener("ACTION_REGISTER"));
    }

    /**
     * item must be non-null, since item.value is read to build the request; the same item is saved
     * as the last country once a reply with a mobile number arrives.
     */
    public RequestCall logonV1(String phone, CountryItem item, String pwd, boolean forceLogon) {
        return UserApi.requestLogonV1(phone, item.value, pwd, forceLogon, new LogonListenerV1("ACTION_LOGON", item));
    }

    public RequestCall registerV1(String phone, CountryItem item, String pwd, String captcha, String inviteCode) {
        return UserApi.requestRegisterV1(phone, item.value, pwd, captcha, inviteCode, new LogonListenerV1("ACTION_REGISTER", item));
    }

    /**
     * cookie authenticates the request and, together with token, is kept by the listener so
     * onLogon can run once the profile is fetched.
     */
    public RequestCall completeInfoForRegister(String cookie, String token, UserAccount user,
                                               String name, int sex, String subjectsStr, long avatarId) {
        CompleteInfoListenerForRegisterV1 listener = new CompleteInfoListenerForRegisterV1(cookie, token, user);
        return UserApi.requestCompleteInfoForRegisterV1(name, sex, subjectsStr, avatarId, cookie, listener);
    }

    public class LogonListenerV1 implements HttpListener {
        private String mAction;
        private CountryItem mCountryItem;

        public LogonListenerV1(String action, CountryItem countryItem) {
            mAction = action;
            mCountryItem = countryItem;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams request) {
            JSONObject resultObj = result.getResultJSONObject();
            JSONObject userObj = resultObj.getJSONObject("user");
            UserAccount user = JSON.parseObject(userObj.toJSONString(), UserAccount.class);
            // auth_token and im_token are read from the top level of the reply, beside "user".
            String cookie = resultObj.getString("auth_token");
            String im_token = resultObj.getString("im_token");

            // Phone and country are remembered only when both a country item and a mobile number
            // are present.
            if (mCountryItem != null && !TextUtils.isEmpty(user.mobile)) {
                AppContext.getInstance().commonSetting.setLastLogonPhone(user.mobile);
                AppContext.getInstance().commonSetting.setCountryItem(mCountryItem);
            }

            // Only an initialised user gets a session here through onLogon; otherwise the same
            // bundle is sent without a session, carrying the user and tokens that
            // completeInfoForRegister takes.
            if (user.init) {
                LogonManager.onLogon(user, cookie, im_token);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", user);
                bundle.putString("auth_token", cookie);
                bundle.putString("im_token", im_token);
                sendBroadcast(mAction, 1048580, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", user);
                bundle.putString("auth_token", cookie);
                bundle.putString("im_token", im_token);
                sendBroadcast(mAction, 1048580, bundle);
            }
        }

        @Override
        public void onFailure(int code, String failMessage, RequestParams request) {
            handleFailedResult(code, failMessage, request);
        }

        private void handleFailedResult(int statusCode, String failMessage, RequestParams request) {
            Bundle bundle = new Bundle();
            bundle.putString("message", failMessage);
            // Status code 2012000015 is sent as 1048582 instead of 1048581, with the message in
            // both cases, so receivers can handle that one failure on its own.
            if (statusCode == 2012000015) {
                sendBroadcast(mAction, 1048582, bundle);
            } else {
                sendBroadcast(mAction, 1048581, bundle);
            }
        }
    }

    /**
     * Stores the logged-on account, logs on to IM and sets the auth cookie for web pages.
     */
    public static void onLogon(final UserAccount userAccount, final String cookie, final String im_token) {
        AppContext.getInstance().onLogon(cookie, userAccount.number, im_token);
        AppContext.getInstance().userAccount = userAccount;
        AppContext.getInstance().userSetting.setUserAccount(userAccount);
        AppContext.getInstance().userSetting.setReceiveNewStuResource(false);
        // && short-circuits: loginIm runs only if isLogon is already true, and a failed IM login
        // turns isLogon false and logs a warning, yet the web cookie below is still set.
        AppContext.getInstance().isLogon = AppContext.getInstance().isLogon && IMManager.getInstance().loginIm();
        if (!AppContext.getInstance().isLogon)
            LogUtils.w("APP登录成功后IM登录异常");

        // createInstance must come before CookieSyncManager.getInstance(), which throws otherwise;
        // the AUTH_TOKEN cookie makes WebView requests to that domain carry the auth token.
        CookieSyncManager.createInstance(MyApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".tutor-site.example", "AUTH_TOKEN=" + cookie);
        CookieSyncManager.getInstance().sync();
    }

    public class CompleteInfoListenerForRegisterV1 implements HttpListener {
        private String mAuthToken;
        private String mImToken;
        private UserAccount mUserAccount;

        public CompleteInfoListenerForRegisterV1(String authToken, String imToken, UserAccount userAccount) {
            mAuthToken = authToken;
            mImToken = imToken;
            mUserAccount = userAccount;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams request) {
            // The profile is fetched again with the auth token, and onLogon receives that freshly
            // parsed user rather than the account passed to the constructor.
            UserManager.getInstance().requestProfileV1(mAuthToken, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams request) {
                    UserAccount userAccount = JSON.parseObject(result.getResultJSONObject().getJSONObject("user").toJSONString(), UserAccount.class);
                    LogonManager.onLogon(userAccount, mAuthToken, mImToken);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", userAccount);
                    bundle.putString("auth_token", mAuthToken);
                    bundle.putString("im_token", mImToken);
                    sendBroadcast("ACTION_COMPLETE_INFO_FOR_REGISTER", 1048580, bundle);
                }

                @Override
                public void onFailure(int code, String failMessage, RequestParams request) {
                    // A failed profile fetch is reported like a failed completion, as
                    // ACTION_COMPLETE_INFO_FOR_REGISTER with 1048581 and the message, and no
                    // session is started.
                    handleFailedResult(code, failMessage, request);
                }
            });
        }

        @Override
        public void onFailure(int code, String failMessage, RequestParams request) {
            handleFailedResult(code, failMessage, request);
        }

        private void handleFailedResult(int statusCode, String failMessage, RequestParams request) {
            Bundle bundle = new Bundle();
            bundle.putString("message", failMessage);
            sendBroadcast("ACTION_COMPLETE_INFO_FOR_REGISTER", 1048581, bundle);
        }
    }

    public static class LogonListener implements INetRequestListener<LogonResultModel> {
        private String action;

        public LogonListener(String action) {
            super();
            this.action = action;
        }

        @Override
        public void onSuccess(LogonResultModel model, Map<String, String> headers, RequestParams request) {
            // Long.valueOf throws NumberFormatException if person.id is not numeric; the raw id
            // string also tags crash reports.
            LogonResultModel.Result result = model.result;
            AppContext.getInstance().onLogon(
                    result.auth_token, Long.valueOf(result.person.id), result.im_token);
            CrashReport.setUserId(result.person.id);
            // The broadcast waits for the profile: AppContext.onLogon has already run, but the
            // account and IM login come only after the profile arrives, and a profile failure
            // reports 1048581.
            InformationApi.requestProfile(new INetRequestListener<ProfileResultModel>() {

                @Override
                public void onSuccess(ProfileResultModel model, Map headers, RequestParams request) {
                    // model.result.data is encoded to JSON and parsed back to map its fields onto
                    // UserAccount.
                    UserAccount userAccount = JSON.parseObject(JsonUtils.Encode(model.result.data), UserAccount.class);
                    AppContext.getInstance().userAccount = userAccount;
                    AppContext.getInstance().userSetting.setUserAccount(userAccount);
                    AppContext.getInstance().isLogon = AppContext.getInstance().isLogon && IMManager.getInstance().loginIm();
                    if (!AppContext.getInstance().isLogon)
                        LogUtils.w("APP登录成功后IM登录异常");

                    // Unlike the V1 flows, success is sent without extras, so the account is only
                    // available from AppContext.userAccount.
                    AppContext.getBroadcast().sendBroadcast(action, 1048580);
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams request) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", error.getReason());
                    AppContext.getBroadcast().sendBroadcast(action, 1048581, bundle);
                }
            });
        }

        @Override
        public void onFailure(NetResponseError error, RequestParams request) {
            // HTTP code 2 maps to 1048582 with no message; every other failure sends 1048581 with
            // the reason.
            if (error.getHttpCode() == 2) {
                AppContext.getBroadcast().sendBroadcast(action, 1048582);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                AppContext.getBroadcast().sendBroadcast(action, 1048581, bundle);
            }
        }
    }
}
