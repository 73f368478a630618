/*
 * Singleton that sends account, app-config, teacher-detail, welcome-ad and can-call requests
 * through the API classes, and turns their replies into state in AppContext and manager
 * broadcasts. The profile and config requests wrap any caller listener in an inner listener. That
 * listener first parses and stores the reply and broadcasts it, then passes the same callback on
 * to the caller. The refresh checks compare stored timestamps with the interval constants, and a
 * failed request stores -1 so the next check allows a new request. The teacher-detail calls parse,
 * save and broadcast only when no listener is given.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.InformationApi;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.StartPageModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.models.WelcomeAdResultModel;

import java.net.URISyntaxException;

import me.add1.resource.Resource;
import me.add1.resource.ResourceHandler;

/**
 * @description 用户信息请求管理类
 */
public class UserManager extends AbstractManager {
    /**
     * 用户信息刷新间隔 设置为30分钟
     */
    public static final long PROFILE_REFRESH_INTERVAL_TIME = 1800000;

    /**
     * 使用App的个性化设置刷新间隔 设置为1小时
     */
    public static final long APP_CONFIG_REFRESH_INTERVAL_TIME = 3600000;

    /**
     * 15 * 24 * 3600000 = 1,296,000,000 ms. The product is computed in int and still fits below
     * Integer.MAX_VALUE, so it widens to long unchanged.
     */
    public static final long PLATFORM_RULES_INTERVAL_TIME = 15 * 24 * 3600000;//15天时间间隔

    private static UserManager instance;
    private static final Object mLock = new Object();

    /**
     * Creates the instance lazily. Every read and write of instance happens under mLock, so
     * concurrent first calls get one object.
     */
    public static UserManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new UserManager();
            }
            return instance;
        }
    }

    private UserManager() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    public RequestCall requestProfileV1() {
        return requestProfileV1(null);
    }

    /**
     * 请求账户的信息
     *
     * @param listener 可选的外部回调，无论是否传入都会发Manager广播
     */
    public RequestCall requestProfileV1(HttpListener listener) {
        return requestProfileV1(null, listener);
    }

    /**
     * 请求账户的信息
     *
     * @param token    用户唯一标识
     * @param listener 可选的外部回调，无论是否传入都会发Manager广播
     */
    public RequestCall requestProfileV1(String token, HttpListener listener) {
        // The wrapper does the parsing, storing and broadcasting. The caller's listener, if any,
        // is called only after that, with the same result and params.
        InformationUserCommonListener dealListener = new InformationUserCommonListener(listener);
        return InformationApi.requestProfileV1(token, dealListener);
    }

    public RequestCall requestConfigV1() {
        return requestConfigV1(null);
    }

    /**
     * 请求APP配置
     *
     * @param listener 可选的外部回调，无论是否传入都会发Manager广播
     */
    public RequestCall requestConfigV1(HttpListener listener) {
        return requestConfigV1(null, listener);
    }

    /**
     * 请求APP配置
     *
     * @param token    用户唯一标识
     * @param listener 可选的外部回调，无论是否传入都会发Manager广播
     */
    public RequestCall requestConfigV1(String token, HttpListener listener) {
        InformationConfigCommonListener dealListener = new InformationConfigCommonListener(listener);
        return InformationApi.requestConfigV1(token, dealListener);
    }

    /**
     * Bridges the profile reply into app state. On success it reads the nested "user" object into
     * a UserAccount, stores it through onUserAccountUpdate, refreshes the IM user and then calls
     * the wrapped listener.
     */
    public class InformationUserCommonListener implements HttpListener {
        private HttpListener mListener;

        public InformationUserCommonListener(HttpListener httpListener) {
            this.mListener = httpListener;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            JSONObject dataJson = result.getResultJSONObject();
            // A missing "user" key or a parse error is printed and swallowed. The wrapped listener
            // still gets onSucceed even though the account may not have been updated or broadcast.
            try {
                String userJsonStr = dataJson.getJSONObject("user").toJSONString();
                UserAccount userAccount = JSON.parseObject(userJsonStr, UserAccount.class);
                onUserAccountUpdate(userAccount);
                // Reached only when parsing and onUserAccountUpdate did not throw.
                IMManager.getInstance().updateIMUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mListener != null) {
                mListener.onSucceed(result, params);
            }
        }

        @Override
        public void onFailure(int code, String reason, RequestParams params) {
            // Storing -1 makes isCanRequestProfileByTime treat the profile as never fetched. The
            // next check then returns true at once instead of waiting 30 minutes.
            saveRequestProfileTime(-1);
            Bundle data = new Bundle();
            data.putString("message", reason);
            sendBroadcast("ACTION_USER_ACCOUNT", 1048581, data);
            if (mListener != null) {
                mListener.onFailure(code, reason, params);
            }
        }
    }

    /**
     * 同步开机广告
     */
    public void syncWelcomeAD() {
        // The model is handed to CommonUtils.executeWork as a Runnable, which stores the list and
        // walks it.
        InformationApi.requestWelcomeAD(new ServiceApi.HttpResultListener<WelcomeAdResultModel>(WelcomeAdResultModel.class) {

            @Override
            public void onSuccess(final WelcomeAdResultModel result, RequestParams params) {
                CommonUtils.executeWork(new Runnable() {

                    @Override
                    public void run() {
                        AppContext.getInstance().commonSetting.setWelcomeSpecialList(result.getList());
                        if (result != null && result.getList() != null) {
                            // Each entry with a non-empty URL that is not already in the disk
                            // cache is requested through ResourceHandler. A malformed URL is
                            // printed and the loop moves on to the next entry.
                            for (StartPageModel start : result.getList()) {
                                if (!TextUtils.isEmpty(start.getUrl())) {
                                    Resource r = new Resource(start.getUrl());
                                    if (!ResourceHandler.getInstance()
                                            .containsInDiskCache(r)) {
                                        try {
                                            ResourceHandler.getInstance().requestResource(r);
                                        } catch (URISyntaxException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            }

            // A failed request changes nothing, so the stored welcome list and the disk cache stay
            // as they were.
            @Override
            public void onFailure(int reason, String message, RequestParams params) {

            }
        });
    }

    /**
     * 请求老师账户信息的详细信息
     */
    public RequestCall requestDetailV1() {
        return requestDetailV1(null);
    }

    /**
     * 老师账户信息的详细信息
     *
     * @param httpListener 可选参数 不传系统会发广播
     */
    public RequestCall requestDetailV1(HttpListener httpListener) {
        // This default listener parses the reply, saves it as personal info and broadcasts only
        // when the caller passes no listener. A caller-supplied listener replaces all of that, so
        // nothing is saved or broadcast by this class.
        if (httpListener == null) {
            httpListener = new HttpListener() {

                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {

                    JSONObject dataJson = result.getResultJSONObject();
                    PersonalInfoModel model = JSON.parseObject(dataJson.toJSONString(), PersonalInfoModel.class);
                    AppContext.getInstance().userSetting.savePersonalInfo(model);
                    Bundle bundle = new Bundle();
                    // The parsed model goes under "item", so receivers get the object rather than
                    // JSON text.
                    bundle.putSerializable("item", model);

                    sendBroadcast("ACTION_GET_TEACHER_DETAIL", 1048580, bundle);
                }

                @Override
                public void onFailure(int code, String reason, RequestParams params) {
                    Bundle data = new Bundle();
                    data.putString("message", reason);
                    sendBroadcast("ACTION_GET_TEACHER_DETAIL", 1048581, data);
                }
            };
        }
        return UserApi.requestGetTeacherDetail(httpListener);
    }

    /**
     * 请求老师基本信息
     */
    public RequestCall requestTeacherBaseEffective() {
        return requestTeacherBaseEffective(null);
    }

    /**
     * 老师基本信息
     *
     * @param httpListener 可选参数 不传系统会发广播
     */
    public RequestCall requestTeacherBaseEffective(HttpListener httpListener) {
        // Same pattern as requestDetailV1, but against the effective-info request and its own
        // action. Both save into the same personal-info setting, so whichever reply arrives last
        // is the one kept.
        if (httpListener == null) {
            httpListener = new HttpListener() {

                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {

                    JSONObject dataJson = result.getResultJSONObject();
                    PersonalInfoModel model = JSON.parseObject(dataJson.toJSONString(), PersonalInfoModel.class);
                    AppContext.getInstance().userSetting.savePersonalInfo(model);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", model);

                    sendBroadcast("ACTION_GET_TEACHER_EFFECTIVE", 1048580, bundle);
                }

                @Override
                public void onFailure(int code, String reason, RequestParams params) {
                    Bundle data = new Bundle();
                    data.putString("message", reason);
                    sendBroadcast("ACTION_GET_TEACHER_EFFECTIVE", 1048581, data);
                }
            };
        }
        return UserApi.requestTeacherEffective(httpListener);
    }

    /**
     * Replaces the in-memory account and persists it when userSetting exists. It then broadcasts
     * the account action with no bundle and stamps the profile time, so isCanRequestProfileByTime
     * returns false for the next 30 minutes.
     */
    public void onUserAccountUpdate(UserAccount userAccount) {

        AppContext.getInstance().userAccount = userAccount;
        if (AppContext.getInstance().userSetting != null) {
            AppContext.getInstance().userSetting.setUserAccount(userAccount);
        }
        sendBroadcast("ACTION_USER_ACCOUNT", 1048580, null);

        saveRequestProfileTime();

    }

    /**
     * True when the stamp is zero or negative (never fetched, or the last attempt failed), or
     * older than 30 minutes. Example: a stamp of 1,000,000 and a current time of 2,800,001 give
     * 1,800,001 > 1,800,000, so true, while a difference of exactly 1,800,000 gives false. With no
     * userSetting it returns false.
     */
    public boolean isCanRequestProfileByTime() {
        boolean need = false;
        if (AppContext.getInstance().userSetting != null) {
            long lastrequesttime = AppContext.getInstance().userSetting.getProfileTime();
            if (lastrequesttime <= 0 || (System.currentTimeMillis() - lastrequesttime) > PROFILE_REFRESH_INTERVAL_TIME) {
                need = true;
            }
        }
        return need;
    }

    /**
     * Same rule as isCanRequestProfileByTime but with the config stamp and the one-hour interval
     * of 3,600,000 ms. The -1 written by a failed config request makes it true.
     */
    public boolean isCanRequestAppConfigByTime() {
        boolean need = false;
        if (AppContext.getInstance().userSetting != null) {
            long lastrequesttime = AppContext.getInstance().userSetting.getAppConfigTime();
            if (lastrequesttime <= 0 || (System.currentTimeMillis() - lastrequesttime) > APP_CONFIG_REFRESH_INTERVAL_TIME) {
                need = true;
            }
        }
        return need;
    }

    //平台规则 默认时间为15天
    public boolean isShowPlatformRulesOverTime() {
        boolean need = false;
        if (AppContext.getInstance().userSetting == null) {
            return need;
        }
        long savetime = AppContext.getInstance().userSetting.getAppPlatformRulseTime();
        // A stored 0 means no stamp yet. The first call stamps the current time and so returns
        // false, and the rules only count as due 15 days after that first check.
        if (savetime == 0) {
            savePlatformRulesTime();
        }
        if (AppContext.getInstance().userSetting != null) {
            long lastrequesttime = AppContext.getInstance().userSetting.getAppPlatformRulseTime();
            if ((System.currentTimeMillis() - lastrequesttime) > PLATFORM_RULES_INTERVAL_TIME) {
                need = true;
            }
        }
        return need;
    }

    /**
     * Resetting the stamp to now restarts the 15-day wait measured by isShowPlatformRulesOverTime.
     */
    public void savePlatformRulesTime() {
        AppContext.getInstance().userSetting.saveAppPlatformRulseTime(System.currentTimeMillis());
    }

    /**
     * 用户会员状态变更
     *
     * @param newVip 新的会员状态
     */
    public void onVipStateChange(int newVip) {
        // Only a real change updates the level in memory and triggers a profile refresh. That
        // refresh uses requestProfileV1 with no listener, so its result arrives only as the
        // account broadcast.
        if (AppContext.getInstance().userAccount.vip_level != newVip) {
            AppContext.getInstance().userAccount.vip_level = newVip;

            //执行用户信息的请求获取
            requestProfileV1();
        }
    }

    public void saveRequestProfileTime() {
        saveRequestProfileTime(System.currentTimeMillis());
    }

    /**
     * Passing -1 here is how the failure path makes the next isCanRequestProfileByTime return
     * true. With no userSetting the call does nothing.
     */
    public void saveRequestProfileTime(long time) {
        if (AppContext.getInstance().userSetting != null) {
            AppContext.getInstance().userSetting.saveGetProfileTime(time);
        }
    }

    public void saveRequestAppConfigTime() {
        savRequestAppConfigTime(System.currentTimeMillis());
    }

    /**
     * Config counterpart of saveRequestProfileTime(long): -1 forces the next config check to true,
     * and nothing is written when userSetting is null.
     */
    public void savRequestAppConfigTime(long time) {
        if (AppContext.getInstance().userSetting != null) {
            AppContext.getInstance().userSetting.saveGetAppConfigTime(time);
        }
    }

    /**
     * Config counterpart of InformationUserCommonListener. On success it parses the whole result
     * object into AppConfigModel, saves it, stamps the config time and broadcasts, and only then
     * forwards to the wrapped listener.
     */
    public class InformationConfigCommonListener implements HttpListener {
        private HttpListener mListener;

        public InformationConfigCommonListener(HttpListener httpListener) {
            this.mListener = httpListener;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            JSONObject dataJson = result.getResultJSONObject();
            AppConfigModel appConfigModel = JSON.parseObject(dataJson.toJSONString(), AppConfigModel.class);
            AppContext.getInstance().userSetting.saveAppConfig(appConfigModel);
            saveRequestAppConfigTime();
            sendBroadcast("ACTION_APP_CONFIG", 1048580, null);
            if (mListener != null) {
                mListener.onSucceed(result, params);
            }
        }

        @Override
        public void onFailure(int code, String reason, RequestParams params) {
            // -1 marks the config as stale, so isCanRequestAppConfigByTime returns true on the
            // next check.
            savRequestAppConfigTime(-1);
            Bundle data = new Bundle();
            data.putString("message", reason);
            sendBroadcast("ACTION_APP_CONFIG", 1048581, data);
            if (mListener != null) {
                mListener.onFailure(code, reason, params);
            }
        }
    }

    /**
     * 请求获取某个号码的对端能否拨打状态信息
     *
     * @param userNumber 对端userNumber
     * @return 返回Cancel对象
     */
    public RequestCall requestCanCallStudentStateV1(String userNumber) {
        return requestCanCallStudentStateV1(userNumber, null);
    }

    /**
     * 请求获取某个学生是否可以拨打信息
     *
     * @param userNumber 对端userNumber
     * @param listener   回调处理listener
     * @return 返回Cancel对象
     */
    public RequestCall requestCanCallStudentStateV1(String userNumber, HttpListener listener) {
        CanCallStudentStateCommonListener deallistener = new CanCallStudentStateCommonListener(listener, userNumber);
        return UserApi.requestCanCallStudentState(userNumber, deallistener);
    }

    /**
     * Keeps the userNumber so that both broadcasts carry it under "id". Receivers can then match
     * an answer to its number when several checks are in flight.
     */
    public class CanCallStudentStateCommonListener implements HttpListener {
        private HttpListener mListener;
        private String mUserNumber;

        public CanCallStudentStateCommonListener(HttpListener httpListener, String userNumber) {
            this.mListener = httpListener;
            mUserNumber = userNumber;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            // Boolean.parseBoolean gives true only for the text "true" in any letter case. Null,
            // empty or any other text gives false, so an unexpected reply is broadcast as a false
            // flag rather than as a failure.
            boolean canCallStudent = Boolean.parseBoolean(result.result);

            Bundle data = new Bundle();
            data.putString("id", mUserNumber);
            data.putBoolean("flag", canCallStudent);
            sendBroadcast("ACTION_CAN_CALL_STUDENT_STATE", 1048580, data);
            if (mListener != null) {
                mListener.onSucceed(result, params);
            }
        }

        @Override
        public void onFailure(int code, String reason, RequestParams params) {
            Bundle data = new Bundle();
            data.putString("id", mUserNumber);
            data.putString("message", reason);
            sendBroadcast("ACTION_CAN_CALL_STUDENT_STATE", 1048581, data);
            if (mListener != null) {
                mListener.onFailure(code, reason, params);
            }
        }
    }

}
