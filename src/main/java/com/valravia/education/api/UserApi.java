/*
 * Builds account and teacher-profile requests and hands each one to the ServiceApi singleton,
 * which sends it and reports back to the caller's listener. There are two families. The older
 * calls pass a typed INetRequestListener plus a model class to doNewHttpRequest. The V1 calls pass
 * a raw HttpListener to doHttpRequestV1. Registration and login read AppConfig.isDebug and
 * AppConfig.isTest to decide whether to set the security flag. They also put the bare phone number
 * in paramBundle alongside the posted fields. Most methods return the RequestCall so the caller
 * can keep a handle to the pending request; the older register and SMS calls return nothing.
 */
package com.valravia.education.api;

import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.LogonResultModel;
import com.valravia.education.models.RechargeResultModel;

/**
 * 用户登录、注册等API接口类
 */
public class UserApi {
	/**
	 * 用户注册
	 */
	public static void requestRegister(String mobile,String mobileArea, String password, String sms_code,String invateCode, INetRequestListener<LogonResultModel> callback) {
		// Each method builds a fresh RequestParams, so no request state is shared between calls.
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.registerUrl);
		// The area code is joined directly to the number with no separator: area "86" and mobile
		// "1234567" are posted as "861234567".
		params.put("mobile", mobileArea + mobile);
		params.put("password", password);
		params.put("sms_code", sms_code);
		// Security is switched on only when both isDebug and isTest are false; in debug or test
		// builds the params keep the RequestParams default.
		if (!AppConfig.isDebug&&!AppConfig.isTest) {
			params.setSecurity(true);
		}
		// The invite code is optional: a null or empty string leaves the code field out entirely
		// rather than sending an empty value.
		if (!TextUtils.isEmpty(invateCode)) {
			params.put("code", invateCode);
		}
		// paramBundle keeps the bare number, without the area code, under phone, apart from the
		// posted fields. It travels with the RequestParams that the listener receives back.
		params.paramBundle.putString("phone", mobile);
		ServiceApi.getInstance().doNewHttpRequest(params, callback, LogonResultModel.class);
	}

	/**
	 * 用户登录
	 */
	public static RequestCall requestLogon(String mobile,String mobileArea ,String pwd,boolean accept ,INetRequestListener<LogonResultModel> callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.logonUrl);
		// Login posts the joined area code and number under value, not under mobile as
		// registration does.
		params.put("value", mobileArea+mobile);
		params.put("password", pwd);
		// The boolean is sent as the text 1 for true and 0 for false.
		params.put("accept", accept?"1":"0");
		if (!AppConfig.isDebug&&!AppConfig.isTest) {
			params.setSecurity(true);
		}
		params.paramBundle.putString("phone", mobile);
		// The RequestCall is returned here, whereas requestRegister discards it.
		return ServiceApi.getInstance().doNewHttpRequest(params, callback, LogonResultModel.class);
	}

	/**
	 * 获取短信验证码
	 */
	public static void requestSMSCode(String url ,String mobile,String invateCode,int voice, INetRequestListener<BaseResultModel> callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		// The endpoint comes from the caller, so this one builder serves whichever SMS URL is
		// passed. The mobile is sent as given, with no area code prepended.
		params.setUrl(url);
		params.put("mobile", mobile);
		if (!TextUtils.isEmpty(invateCode)) {
			params.put("code", invateCode);
		}
		// voice is sent as its decimal text, so 1 becomes "1"; no range check is made here.
		params.put("voice", String.valueOf(voice));
		ServiceApi.getInstance().doNewHttpRequest(params, callback, BaseResultModel.class);
	}
	/**
	 * 验证短信验证码
	 */
	public static void requestCheckSmsCode(String mobile,String smscode,INetRequestListener<BaseResultModel> callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.checkSmsCodeUrl);
		params.put("mobile", mobile);
		// This check sends the code under smscode, while requestVerifyRegisterSmsCode sends it
		// under code to a different URL.
		params.put("smscode", smscode);
		ServiceApi.getInstance().doNewHttpRequest(params, callback, BaseResultModel.class);
	}
	
	/**
	 * 验证注册的短信验证码
	 */
	public static void requestVerifyRegisterSmsCode(String mobile,String smsCode,INetRequestListener<BaseResultModel> callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.verifyRegisterSMSCodeUrl);
		params.put("mobile", mobile);
		params.put("code", smsCode);
		ServiceApi.getInstance().doNewHttpRequest(params, callback, BaseResultModel.class);
	}

	/**
	 * V1、用户登录
	 */
	public static RequestCall requestLogonV1(String mobile,String mobileArea ,String pwd,boolean accept ,HttpListener callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		// Security is set off explicitly and nothing later in this method turns it on, so the V1
		// login never sets it, whatever the build flags.
		params.setSecurity(false);
		params.setUrl(UrlConstainer.LOGON_URL);
		params.put("mobile", mobileArea+mobile);
		params.put("password", pwd);
		params.put("accept", accept?"1":"0");
		if (!AppConfig.isDebug&&!AppConfig.isTest) {

		}
		params.paramBundle.putString("phone", mobile);
		// The V1 path hands a raw HttpListener to doHttpRequestV1 instead of a typed model class.
		return ServiceApi.getInstance().doHttpRequestV1(params, callback);
	}
	
	/**
	 * V1、获取短信验证码
	 */
	public static RequestCall requestGetSMSCodeV1(String mobile, int voice, HttpListener callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.GET_SMS_VERIFY_CODE_URL);
		params.put("mobile", mobile);
		// The V1 SMS endpoint names the voice flag use_voice, where requestSMSCode uses voice.
		params.put("use_voice", String.valueOf(voice));
		return ServiceApi.getInstance().doHttpRequestV1(params, callback);
	}

	/**
	 * V1、验证短信是否正确
	 */
	public static RequestCall requestVerifySmsCodeV1(String mobile, String sms_code, HttpListener callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.VERIFY_SMS_VERIFY_CODE_URL);
		params.put("mobile", mobile);
		// The code is posted as captcha, the same field name requestRegisterV1 uses.
		params.put("captcha", sms_code);
		return ServiceApi.getInstance().doHttpRequestV1(params, callback);
	}
	
	/**
	 * V1、用户注册
	 */
	public static RequestCall requestRegisterV1(String mobile,String mobileArea, String password, String sms_code,String inviteCode, HttpListener callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.REGISTER_URL);
		params.put("mobile", mobileArea + mobile);
		params.put("password", password);
		params.put("captcha", sms_code);
		if (!AppConfig.isDebug&&!AppConfig.isTest) {
			params.setSecurity(true);
		}
		if (!TextUtils.isEmpty(inviteCode)) {
			// The optional invite code goes out as invite_code in V1, where the older register
			// call uses code.
			params.put("invite_code", inviteCode);
		}
		params.paramBundle.putString("phone", mobile);
		return ServiceApi.getInstance().doHttpRequestV1(params, callback);
	}
	
	/**
	 * V1、注册完成后，补充信息
	 */
	public static RequestCall requestCompleteInfoForRegisterV1(String name, int sex, String subject, long photo_id, 
			String token, HttpListener listener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.COMPLETE_INFO_URL);
		// Every profile field is optional and is added only when it has a value, so callers may
		// send partial data. An empty name or subject, a sex other than 0 or 1, or a photo_id of 0
		// or less each leaves that field out.
		if (!TextUtils.isEmpty(name)) {
			params.put("real_name", name);
		}
		if (sex == 0 || sex == 1) {
			params.put("sex", String.valueOf(sex));
		}
		if (!TextUtils.isEmpty(subject)) {
			params.put("subject_id", String.valueOf(subject));
		}
		if (photo_id > 0) {
			params.put("avatar", String.valueOf(photo_id));
		}
		// The token is passed to doHttpRequestV1 explicitly, unlike the other V1 calls here, which
		// pass only params and listener.
		return ServiceApi.getInstance().doHttpRequestV1(params, token, listener);
	}

	/**
	 * V1、获得默认头像列表
	 */
	public static RequestCall requestDefaultAvatarV1(HttpListener callback) {
		RequestParams params = new RequestParams();
		// The default avatar list is fetched with a POST that has no fields, whereas the teacher
		// queries below use GET.
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.GET_DEFAULT_AVATAR_URL);
		return ServiceApi.getInstance().doHttpRequestV1(params, callback);
	}
	
	/**
	 * V1、获得老师详情
	 */
	public static RequestCall requestGetTeacherDetail(HttpListener listener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.GET);
		params.setUrl(UrlConstainer.GET_TEACHER_DETAIL_URL);
		return ServiceApi.getInstance().doHttpRequestV1(params, listener);
	}
	
	/**
	 * V1、是否有效老师
	 */
	public static RequestCall requestTeacherEffective(HttpListener listener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.GET);
		params.setUrl(UrlConstainer.GET_TEACHER_EFFECTIVE_URL);
		return ServiceApi.getInstance().doHttpRequestV1(params, listener);
	}
	
	/**
	 * V1、获得现在所在老师的城市
	 */
	public static RequestCall requestTeacherCity(HttpListener listener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.GET);
		params.setUrl(UrlConstainer.USER_POI);
		return ServiceApi.getInstance().doHttpRequestV1(params, listener);
	}
	
	/**
	 * V1、更新老师信息
	 */
	public static RequestCall requestUpdateTeacherDetail(String data, HttpListener listener) {
		RequestParams params = new RequestParams();
		// data is forwarded as one string field; this method neither builds nor checks its
		// contents.
		params.put("data", data);
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.UPDATE_TEACHER_DETAIL_URL);
		return ServiceApi.getInstance().doHttpRequestV1(params, listener);
	}
	
	/**
	 * V1、获得可拔打学生状态
	 */
	public static RequestCall requestCanCallStudentState(String studentCode, HttpListener listener) {
		RequestParams params = new RequestParams();
		// The student code goes out as user_number on a GET request.
		params.put("user_number", studentCode);
		params.setHttpMethod(HttpMethod.GET);
		params.setUrl(UrlConstainer.GET_CAN_CALL_STUDENT_STATE);
		return ServiceApi.getInstance().doHttpRequestV1(params, listener);
	}

	/**
	 * V1、老师提现
	 */
	public static RequestCall requestDrawCash(ServiceApi.HttpOriginalResultListener<DrawCashModel> callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.GET);
		params.setUrl(UrlConstainer.DRAW_CASH);
		// Drawing cash is the only call here that goes through doHttpRequestOriginal with an
		// original-result listener.
		return ServiceApi.getInstance().doHttpRequestOriginal(params, callback);
	}

	/**
	 * V1、老师提交充值信息
	 */
	public static RequestCall requestRechargeCash(int money, ServiceApi.HttpResultListener<RechargeResultModel> callback) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.RECHARGE_CASH);
		// The amount is turned into text with money+"", so 100 is sent as "100"; no sign or range
		// check is done here.
		params.put("money", money+"");
		return ServiceApi.getInstance().doHttpRequestV1(params, callback);
	}
}
