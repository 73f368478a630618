/*
 * Wraps the account, feedback, message and activity endpoints as static calls. Each call builds a
 * MyRequestParam, puts its string fields and calls configSig after the last put. It then hands the
 * full URL under Constants.BASE_URL and the model class to POST. POST sends the request through
 * the shared ClientHolder.client, and its handler parses the body into that class with MyGson.
 * dealResult then picks listener.onSuccess or listener.onFailed. Calls that send userId read the
 * static ToutiaoApplication.userId at the moment they run. getCaptchaCode is the one instance
 * method and goes through the inherited DoPost instead.
 */
package com.talrolor.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.talrolor.api.common.Constants;
import com.talrolor.model.ResultStatusModel;
import com.talrolor.model.reuslt.ResultActivityModel;
import com.talrolor.model.reuslt.ResultLoginModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.ResultMsgUReadModel;
import com.talrolor.model.reuslt.ResultMyMessageModel;
import com.talrolor.model.reuslt.ResultUserDetailModel;
import com.talrolor.model.reuslt.ResultVisitorModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.ToutiaoApplication;

import org.apache.http.Header;

/**
 * 头条应用相关的接口请求
 */
public class TouTiaoApi extends BaseApi{

    /**
     * Log tag that dealResult uses when a response arrives.
     */
    private static final String TAG = "TouTiaoApi";

    /**
     * 登录 接口
     * @param listener
     * @param phoneNo
     * @param password
     */
    public static void login(final ApiListener listener ,String phoneNo, String password){
        // The reply is parsed as ResultLoginModel, so onSuccess receives that type when the status
        // code is 0.
        final String url =  Constants.BASE_URL + "login";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("phoneNo", phoneNo);
        requestParam.put("password", password);
        requestParam.configSig();
        POST(ResultLoginModel.class, url, requestParam, listener);
    }
    /**
     * 登出接口
     * @param listener
     */
    public static void logout(final ApiListener listener){
        final String url =  Constants.BASE_URL + "logout";
        MyRequestParam requestParam = new MyRequestParam();
        // No fields are put before configSig, so the request carries none of its own.
        requestParam.configSig();
        POST(ResultModel.class, url, requestParam, listener);
    }
    /**
     * The SMS code goes under the key captcha, the same key loginByPhone uses, and the reply is
     * parsed only as a plain ResultModel.
     */
    public static void register(final ApiListener listener,String phoneNo, String password,String verifyCode){
        final String url =  Constants.BASE_URL + "register";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("phoneNo", phoneNo);
        requestParam.put("captcha", verifyCode);
        requestParam.put("password", password);
        requestParam.configSig();
        POST(ResultModel.class, url, requestParam, listener);
    }

    /**
     * 静默登录
     * @param listener
     */
    public static void getVisitorId(final ApiListener listener){
        final String url =  Constants.BASE_URL + "register/visitor";
        MyRequestParam requestParam = new MyRequestParam();
        // The cached anonymous id is looked up in AppCacheHolder under this key and sent as
        // gsxUserId.
        String field = "gsxNiMingUserId";
        String id = AppCacheHolder.getStringValue(field);
        // When the cached id is null or empty, nothing is posted and the listener is never called,
        // so a caller must not wait on a callback in that case.
        if(!TextUtils.isEmpty(id)){
            requestParam.put("gsxUserId",id);
            requestParam.configSig();
            POST(ResultVisitorModel.class,url,requestParam,listener);
        }

    }

    /**
     * 意见反馈
     */
    public static void userFeedback(String opinion, String contact, final ApiListener listener){
        final String url =  Constants.BASE_URL + "user/feedback";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("content", opinion);
        requestParam.put("contact", contact);
        requestParam.configSig();
        POST(ResultModel.class,url,requestParam,listener);
    }
    public static void getUserDetail(final ApiListener apiListener) {
        final String url = Constants.BASE_URL + "user/detail";
        MyRequestParam requestParam = new MyRequestParam();
        // userId is read from ToutiaoApplication.userId as it stands when this call runs.
        requestParam.put("userId", ToutiaoApplication.userId);
        requestParam.configSig();
        POST(ResultUserDetailModel.class, url, requestParam, apiListener);
    }
    public static void loginByPhone(String phone, String validateCode, final ApiListener listener) {
        final String url =  Constants.BASE_URL + "loginByPhone";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("phoneNo", phone);
        requestParam.put("captcha", validateCode);
        requestParam.configSig();
        POST(ResultLoginModel.class, url, requestParam, listener);
    }

    /**
     * 获取短信验证码
     */
    public void getCaptchaCode(String phone, Context context, final ApiListener listener){
        // Unlike the static calls, this path has no Constants.BASE_URL prefix and goes through the
        // inherited DoPost, which is given no model class.
        String url = "sms/captcha/send";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("phoneNo", phone);
        requestParam.configSig();
        DoPost(url, requestParam, listener);
    }
    public static void editUser(String field, String value, final ApiListener listener) {
        final String url =  Constants.BASE_URL + "user/edit";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("userId", ToutiaoApplication.userId);
        // The caller's field name becomes the parameter key, so editUser("sex", "1", l) sends
        // sex=1 next to userId.
        requestParam.put(field, value);
        requestParam.configSig();
        POST(ResultModel.class, url, requestParam, listener);
    }
    public static void getMsgUnR(ApiListener apiListener) {
        final String url =  Constants.BASE_URL + "message/unRead";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("userId", ToutiaoApplication.userId);
        requestParam.configSig();
        POST(ResultMsgUReadModel.class, url, requestParam, apiListener);
    }
    public static void getMyMsgList(int type, int page, final ApiListener listener) {
        final String url =  Constants.BASE_URL + "message/list";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("userId", ToutiaoApplication.userId);
        // Numbers are sent as text: type 2 and page 1 go out as "2" and "1".
        requestParam.put("type", "" + type);
        requestParam.put("page", "" + page);
        requestParam.configSig();
        POST(ResultMyMessageModel.class, url, requestParam, listener);
    }
    public static void switchMsg(int isOn, ApiListener listener) {
        final String url =  Constants.BASE_URL + "message/switch";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("userId", ToutiaoApplication.userId);
        // isOn is passed through as given, with no range check here.
        requestParam.put("isOn", "" + isOn);
        requestParam.configSig();
        POST(ResultModel.class, url, requestParam, listener);
    }
    public static void getNewActivity(int page, int size, ApiListener listener) {
        final String url =  Constants.BASE_URL + "activity/list";
        MyRequestParam requestParam = new MyRequestParam();
        requestParam.put("page", "" + page);
        requestParam.put("size", "" + size);
        requestParam.configSig();
        POST(ResultActivityModel.class, url, requestParam, listener);
    }



    /**
     * The E extends ResultModel bound lets dealResult read getStatus from whichever class the
     * caller names. The reply arrives later on the handler, so every public call returns before
     * its listener fires.
     */
    private static  <E extends ResultModel> void POST(final Class<E> clazz, final String url, MyRequestParam requestParam, final ApiListener listener) {
            ClientHolder.client.post(url, requestParam,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body bytes are decoded with the platform default charset before Gson
                    // parses them.
                    String result = new String(responseBody);

                    try {
                        final E e=MyGson.gson.fromJson(result,clazz);
                        dealResult(e,listener,url,result);
                    }
                    catch (JsonSyntaxException e){
                        e.printStackTrace();
                        listener.onFailed(-1,"网络连接异常");
                    }

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any HTTP or connection failure ignores statusCode and always reports -1.
                    listener.onFailed(-1,"网络连接异常");
                }
            });

    }
    private static void dealResult(final ResultModel resultModel , final ApiListener listener, final String url, final String result) {
        MyLog.i(TAG, "connection success!");
        MyLog.d(url);
        MyLog.d(result);
        // If parsing yields null, for example from an empty body, onFailed receives -1.
        if(resultModel!=null){
            final ResultStatusModel statusModel=resultModel.getStatus();
            // Only a status code of 0 counts as success, and onSuccess then gets the parsed model
            // with null as its second argument. A parsed code of 3 instead calls onFailed(3,
            // result), passing the raw response text rather than a message.
            if(statusModel.getCode()==0){
                listener.onSuccess(resultModel ,null);
            }
            else{
                listener.onFailed(statusModel.getCode(),result);
            }
        }
        else{
            listener.onFailed(-1,"网络连接异常");
        }
    }
}
