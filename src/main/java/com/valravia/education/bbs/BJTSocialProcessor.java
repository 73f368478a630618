/*
 * Implements the social module's handler for the host app. It turns IM command messages into host
 * broadcasts and setting changes, opens host screens for share, web, login and verification
 * requests, adds the host's common and auth parameters to social API calls, and sends profile
 * edits to the host API. The IM listener is built in the constructor, and it receives events only
 * between registerSocialMessageListener and unRegisterSocialMessageListener. mLogOff is written by
 * notifyUserAccountChanged and read by getUserAccount, so the account reported to the module stays
 * in the logged-off form until the next notification.
 */
package com.valravia.education.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.models.IMCmdMessageBody;
import com.baijiahulian.hermes.models.IMMessageBody;
import com.valravia.common.utils.Logger;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.DeviceInfo;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.NewFindingManager;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.UserVerifyModel;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.ui.activitys.share.ShareActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.UserAccount;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import me.data.Common;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class BJTSocialProcessor extends AppContext.AbsSocialHandler {

    private static final String TAG = BJTSocialProcessor.class.getSimpleName();

    private Context mContext;
    private BJIMManager.BJIMEventListener mListener;
    /**
     * Set by notifyUserAccountChanged; when true, both the pushed account and getUserAccount
     * report number -1.
     */
    private boolean mLogOff = false;

    public BJTSocialProcessor(Context context) {
        mContext = context;

        // Only EventNewCMDMessage events are handled, and all other events are ignored. A single
        // try covers the whole batch. An exception from any message (a wrong data type, a payload
        // that is not a JSON object, a missing "action" or "count" key, a non-numeric count) ends
        // processing of the remaining messages, with only a stack trace printed.
        mListener = new BJIMManager.BJIMEventListener() {

            @Override
            public void onEvent(BJIMEvent event) {
                try {
                    if (event.event == BJIMEvent.Event.EventNewCMDMessage) {
                        // The cast expects the event data to be an ArrayList of IMMessage;
                        // anything else throws and is caught below.
                        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) event.data;
                        int count  = messages.size();
                        for (int i = 0; i < count; i++) {
                            IMMessage msg = messages.get(i);
                            IMMessageBody body = msg.getMessageBody();
                            // Messages whose body is not a command body are skipped.
                            if (body instanceof IMCmdMessageBody) {
                                IMCmdMessageBody cmd = (IMCmdMessageBody)body;
                                // getAsJsonObject throws when the payload is a JSON array or
                                // primitive, which ends the batch through the catch.
                                JsonObject object = new JsonParser().parse(cmd.getPayload()).getAsJsonObject();
                                if (object != null) {
                                    // A missing "action" key makes get return null and getAsString
                                    // throw, ending the batch.
                                    String action = object.get("action").getAsString();
                                    // An empty action skips this message, and later messages in
                                    // the same event are still handled.
                                    if (StringUtils.isEmpty(action)) {
                                        continue;
                                    }

                                    // Actions are matched by exact string. An action that matches
                                    // no branch falls through and is ignored.
                                    if ("update_fumc".equals(action)) {
                                        // An empty count becomes 0; "5" becomes 5 through
                                        // Integer.valueOf; a non-numeric string throws
                                        // NumberFormatException, which is caught below.
                                        String countStr = object.get("count").getAsString();
                                        int value;
                                        if (TextUtils.isEmpty(countStr)) {
                                            value = 0;
                                        } else {
                                            value = Integer.valueOf(countStr);
                                        }

                                        // The module's userSetting is written only when
                                        // checkUserSetting passes. The host count, the broadcast
                                        // and notifyMessageUnreadCount below are updated either
                                        // way.
                                        if (AppContext.getInstance().checkUserSetting()) {
                                            AppContext.getInstance().userSetting.setMessageUnReadCount(value);
                                        }

                                        Logger.d(TAG, "social receiver count " + value);

                                        // The value is stored on the host AppContext and broadcast
                                        // under the key bbs_msg_count, the same key
                                        // onSocialMessageHadRead uses to broadcast 0.
                                        com.valravia.education.application.AppContext.getInstance().socialMessageCount = value;
                                        Bundle bundleEx = new Bundle();
                                        bundleEx.putInt("bbs_msg_count", value);
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("ACTION_BBS_MEESAGE", 1048576, bundleEx);

                                        notifyMessageUnreadCount(value);
                                    } else if ("new_lead_dispatch".equals(action)) { // 有新的学生收到
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("ACTION_NEW_STUDENT_SOURCE", 1048576, null);
                                    } else if ("cmd_tapp_live_remind".equals(action)) { // 有新的直播推送了
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("ACTION_LIVE_COURSE_UPDATE", 1048576, null);
                                    } else if ("new_activity_action".equals(action)) { //有新活动
                                        // Sets the host's activity red flag, requests the finding
                                        // list with true, then broadcasts without a bundle.
                                        com.valravia.education.application.AppContext.getInstance().userSetting.setShowActivityRedFlag(true);
                                        NewFindingManager.getInstance().requestFinding(true);
                                        com.valravia.education.application.AppContext.getInstance();
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("ACTION_DISCOVER_NEW_ITEM", 1048576);
                                    } else if ("cmd_tapp_order_onebyone_red".equals(action)) {
                                        // The four order actions share the
                                        // AACTION_PERSON_INFO_ORDER broadcast and differ only in
                                        // the order_type value put in the bundle.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("order_type",0);
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("AACTION_PERSON_INFO_ORDER", 1048576, bundle);
                                    } else if ("cmd_tapp_order_video_red".equals(action)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("order_type",5);
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("AACTION_PERSON_INFO_ORDER", 1048576, bundle);
                                    } else if ("cmd_tapp_order_class_red".equals(action)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("order_type",4);
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("AACTION_PERSON_INFO_ORDER", 1048576, bundle);
                                    } else if ("cmd_tapp_order_trail_red".equals(action)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("order_type",6);
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("AACTION_PERSON_INFO_ORDER", 1048576, bundle);
                                    } else if ("cmd_tapp_comment_red".equals(action)) {
                                        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("ACTION_PERSON_INFO_COMMENT", 1048576, null);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**************************************
     * 接收来自于圈子的 Event从这里开始
     **************************************/

    @Override
    public void onShare(Context context, String shareParams) {
        Logger.d(TAG, "onShare " + shareParams);
        // shareParams is parsed into MultiShareData. share_sms must be present, or the next line
        // throws.
        MultiShareData data = new Gson().fromJson(shareParams, MultiShareData.class);
        // socialImageUrl is cleared before the data is handed to ShareActivity.
        data.share_sms.socialImageUrl = null;
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("tag", data);
        intent.putExtra("flag", 0);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onShare(Context context, final String title, final String content, final String imageUrl, final String url, final Const.ShareType shareType) {
    }

    @Override
    public void onWebView(Context context, String url, String title) {
        Logger.d(TAG, "onWebView " + url);
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("title", title);
        context.startActivity(webIntent);
    }

    /**************************************
     * 接收来自于圈子的 Event从这里结束
     **************************************/

    /**************************************
     * 将自己的信息返回给圈子从这里开始
     **************************************/

    @Override
    public ISocialCompat.Location getLocation() {
        return null;
    }
    @Override
    public List<NameValuePair> consumeApiAuth(String loadapi,
                                              List<NameValuePair> params) {
        // Builds the common parameters first, then auth_token, timestamp and signature, and
        // finally appends the caller's params. A caller entry whose name matches a common one
        // appears twice in the list rather than replacing it.
        String authToken = com.valravia.education.application.AppContext.getInstance().commonSetting.getAuthToken();
        // For example, SDK level 28 gives "android28", and the platform string below becomes
        // "android-" followed by the manufacturer, ":" and the model.
        String rserv = "android" + Build.VERSION.SDK_INT;
        StringBuffer sb = new StringBuffer();
        sb.append("android-").append(Build.MANUFACTURER).append(":").append(Build.MODEL);
        String model = sb.toString();

        List<NameValuePair> list = new ArrayList<>();

        if (AppConfig.APP_VERSION_NAME != null) {
            // The one-argument URLEncoder.encode uses the platform default charset. The city id
            // and auth token below are added without encoding.
            list.add(new BasicNameValuePair("version", URLEncoder.encode(AppConfig.APP_VERSION_NAME)));
        }
        if (AppConfig.APP_CHANNEL != null) {
            list.add(new BasicNameValuePair("channel", URLEncoder.encode(AppConfig.APP_CHANNEL)));
        }
        if (AppConfig.UUID != null) {
            list.add(new BasicNameValuePair("uuid", URLEncoder.encode(AppConfig.UUID)));
        }
        if (model != null) {
            list.add(new BasicNameValuePair("platform", URLEncoder.encode(model)));
        }
        if (rserv != null) {
            list.add(new BasicNameValuePair("os", URLEncoder.encode(rserv)));
        }
        if (DeviceInfo.IMEI != null) {
            list.add(new BasicNameValuePair("l_imei", URLEncoder.encode(DeviceInfo.IMEI)));
        }
        if (DeviceInfo.MAC != null) {
            list.add(new BasicNameValuePair("l_mac", URLEncoder.encode(DeviceInfo.MAC)));
        }
        if (com.valravia.education.application.AppContext.getInstance().commonSetting != null && !TextUtils.isEmpty(com.valravia.education.application.AppContext.getInstance().commonSetting.getCityId())) {
            list.add(new BasicNameValuePair("a_city_id", com.valravia.education.application.AppContext.getInstance().commonSetting.getCityId()));
        }

        // A null token is replaced with "" so the sent auth_token and the signature input are the
        // same string.
        if (authToken == null) {
            authToken = "";
        }
        list.add(new BasicNameValuePair("auth_token", authToken));
        // The timestamp is in milliseconds, and the same value is both sent and passed into the
        // signature.
        String timestamp = String.valueOf(System.currentTimeMillis());
        list.add(new BasicNameValuePair("timestamp", timestamp));
        String signature = ServiceApi.computeSignaute(loadapi, authToken, timestamp, "YOUR_SIGNATURE_KEY");
        list.add(new BasicNameValuePair("signature", signature));

        // params must be non-null, or addAll throws.
        list.addAll(params);

        return list;
    }

    /**************************************
     * 将自己的信息返回给圈子从这里结束
     **************************************/

    /**************************************
     * 接收来自于圈子的 请求从这里开始
     **************************************/
    @Override
    public void registerSocialMessageListener() {
        Logger.d(TAG, "registerSocialMessageListener");
        // The same mListener instance is registered and unregistered, so
        // unRegisterSocialMessageListener removes exactly this listener.
        BJIMManager.getInstance().registerEventListener(mListener);
    }

    @Override
    public void unRegisterSocialMessageListener() {
        BJIMManager.getInstance().unregisterEventListener(mListener);
    }

    @Override
    public void onUserAccountChanged(final String nickname, final String headImageId, final String headImageUrl, final ISocialCompat.SocialCallback socialCallback) {
        Logger.d(TAG, "onUswerAccountChanged name " + nickname + " url " + headImageUrl);
        // An empty nickname returns without calling socialCallback, so the caller gets no result.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }

        // 先更新用户信息，确认字段是否确认要全，UserInfo和UserAccount
        com.valravia.education.application.AppContext.getInstance().userAccount.display_name = nickname;
        Object data = JsonUtils.New(false);
        JsonUtils.setString(data, "nickname", nickname);
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("data", JsonUtils.Encode(data));

        // The nickname request runs first. Only on code 1 is the avatar sent, and only when both
        // the image id and the url are non-empty. A missing code reads as -100. socialCallback
        // gets at most one result: success after the last request that ran, or failure with the
        // code and the server message, falling back to the user_info_update_error string.
        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/updateDetailInfo?&auth_token=",
                post_body, new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager manager, HttpResult result, AsyncTaskTransit trans, int seq) {
                        final int code = JsonUtils.getInteger(result.mJson, "code", -100);
                        if (code == 1) {
                            if (!TextUtils.isEmpty(headImageId) && !TextUtils.isEmpty(headImageUrl)) {
                                // The local avatar is set before the avatar request and is kept if
                                // that request fails.
                                com.valravia.education.application.AppContext.getInstance().userAccount.avatar = headImageUrl;
                                Object data = JsonUtils.New(false);
                                JsonUtils.setString(data, "url", headImageUrl);
                                JsonUtils.setString(data, "id", headImageId);
                                Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                                post_body.put("data", JsonUtils.Encode(data));

                                Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/user/avatar?&auth_token=",
                                        post_body, new SimpleHttpManagerListener() {
                                            @Override
                                            public void httpFinished(HttpManager manager, HttpResult result, AsyncTaskTransit trans, int seq) {
                                                int imageCode = JsonUtils.getInteger(result.mJson, "code", -100);

                                                if (socialCallback != null) {
                                                    if (imageCode == 1) {
                                                        socialCallback.onSuccess(null);
                                                    } else {
                                                        socialCallback.onFailed(imageCode, JsonUtils.getString(result.mJson, "message",
                                                                mContext.getString(R.string.user_info_update_error)));
                                                    }
                                                }
                                            }
                                        }, null, 0);
                            } else {
                                if (socialCallback != null) {
                                    socialCallback.onSuccess(null);
                                }
                            }
                        } else {
                            if (socialCallback != null) {
                                socialCallback.onFailed(code, JsonUtils.getString(result.mJson, "message",
                                        mContext.getString(R.string.user_info_update_error)));
                            }
                        }
                    }
                }, null, 1);
    }

    @Override
    public UserAccount getUserAccount() {
        // Uses the flag from the last notifyUserAccountChanged, so a logged-off state persists
        // here until the next notification.
        return getAppUserAccount(mLogOff);
    }

    @Override
    public void requestLogin(Context context, Runnable callback) {
        // The callback runs immediately only when logged on. Otherwise the login screen opens and
        // the callback is neither run nor kept.
        if (com.valravia.education.application.AppContext.getInstance().isLogon()) {
            callback.run();
        } else {
            Intent intent = new Intent(context, LogonActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onAuthTokenDisabled(int code, String message) {
        Logger.d("robin", code + "");
    }

    @Override
    public void configPersonalInfo(Context context, String nickname, String headImageUrl) {
    }

    @Override
    public void enterUserHomepage(Context context, int type, long userId, String webAddress) {
        // Only webAddress is used; type and userId do not affect the page opened.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", webAddress);
        context.startActivity(intent);
    }

    @Override
    public void requestAdminApplyAuthority(final ISocialCompat.SocialCallback<ISocialCompat.AdminApplyAuthority> socialCallback) {
        // A null callback skips the request entirely.
        if (socialCallback == null) {
            return;
        }

        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.TEACHER_VERTIFY_QUERY);
        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams requestParams) {
                // The response is parsed into UserVerifyModel, and model.data must be present for
                // the check below.
                UserVerifyModel model = new Gson().fromJson(response.result, UserVerifyModel.class);
                // Certified users get a result built from the verification data plus the host
                // account's avatar and real_name. Any other isCertified value fails the callback,
                // shows a toast and opens the auth settings screen.
                if (model.data.isCertified == 1) {
                    ISocialCompat.AdminApplyAuthority result = new ISocialCompat.AdminApplyAuthority();
                    // An empty avatar is left unset. A present avatar must be a valid URI string,
                    // because URI.create throws on malformed input.
                    String avatar = com.valravia.education.application.AppContext.getInstance().userAccount.avatar;
                    if (!TextUtils.isEmpty(avatar)) {
                        result.setAvatar(URI.create(avatar));
                    }
                    result.setIdCard(model.data.idCardNumber);
                    result.setName(com.valravia.education.application.AppContext.getInstance().userAccount.real_name);
                    result.setIdImgId(model.data.idCardImageId);
                    socialCallback.onSuccess(result);
                } else {
                    socialCallback.onFailed(-1314, "");
                    BJToast.makeToastAndShow("要申请管理员必须先通过认证");
                    // The application context is used to start the screen, so
                    // FLAG_ACTIVITY_NEW_TASK is set.
                    Intent intent = ActivityHelper.getAuthSettingIntent(MyApplication.mInstance);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.mInstance.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, RequestParams requestParams) {
                // Request failures show the error message and forward the same code and message to
                // the callback.
                BJToast.makeToastAndShow(errorMessage);
                socialCallback.onFailed(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onSocialMessageHadRead() {
        // Resets the host count to 0 and sends the same broadcast and key as update_fumc. Unlike
        // that path, neither the module's userSetting count nor notifyMessageUnreadCount is
        // touched here.
        com.valravia.education.application.AppContext.getInstance().socialMessageCount = 0;
        Bundle bundleEx = new Bundle();
        bundleEx.putInt("bbs_msg_count", 0);
        com.valravia.education.application.AppContext.getBroadcast().sendBroadcast("ACTION_BBS_MEESAGE", 1048576, bundleEx);
    }

    @Override
    public void onEnterCourseCard(Context context, String course_id, int course_type, int course_cycle, String web_page) {
    }

    /**************************************
     * 接收来自于圈子的 请求从这里结束
     **************************************/

    @Override
    public String getApiHost() {
        return UrlConstainer.getApiHost();
    }

    public void notifyUserAccountChanged(boolean logOff) {
        // The flag is stored before the push so later getUserAccount calls return the same form of
        // account that was just sent.
        mLogOff = logOff;
        notifyUserAccountChanged(getAppUserAccount(mLogOff));
    }

    /**
     * Copies the host account into the module's UserAccount, with the role always "0". With logOff
     * true and number 12345, the copy carries -1. A null host account yields a new UserAccount
     * with no fields set, so the result is never null.
     */
    private UserAccount getAppUserAccount(boolean logOff) {
        com.valravia.education.models.UserAccount out = com.valravia.education.application.AppContext.getInstance().userAccount;
        UserAccount in = new UserAccount();

        if(out != null) {
            in.setName(out.real_name);
            in.setUserRole("0");
            in.setSex(out.sex);
            in.setNickname(out.nickname);
            in.setNumber(logOff ? -1L : out.number);
            in.setAvatarUrl(out.avatar);
        }
        return in;
    }
}
