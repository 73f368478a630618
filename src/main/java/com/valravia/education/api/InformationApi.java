/*
 * Requests the user profile, app config and welcome ad. Both requestProfile overloads POST to
 * profileUrl. The first hands the parsed ProfileResultModel to the caller. The second converts the
 * result data into a UserAccount, sets it on AppContext and in userSetting, then broadcasts
 * "ACTION_USER_ACCOUNT". The remaining methods use GET through doHttpRequestV1, with either a
 * caller-supplied token or a typed result listener, and return the RequestCall.
 */
package com.valravia.education.api;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.ProfileResultModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.models.WelcomeAdResultModel;

import java.util.Map;

import util.misc.JsonUtils;

public class InformationApi {

	/**
	 * This method returns void, so the RequestCall from doNewHttpRequest is dropped.
	 */
	public static void requestProfile(INetRequestListener<ProfileResultModel> resultListener) {
		RequestParams profileParams = new RequestParams();
		profileParams.setHttpMethod(RequestParams.HttpMethod.POST);
		profileParams.setUrl(UrlConstainer.profileUrl);
		ServiceApi.getInstance().doNewHttpRequest(profileParams, resultListener, ProfileResultModel.class);
	}

	public static void requestProfile() {
		RequestParams profileParams = new RequestParams();
		profileParams.setHttpMethod(RequestParams.HttpMethod.POST);
		profileParams.setUrl(UrlConstainer.profileUrl);
		ServiceApi.getInstance().doNewHttpRequest(profileParams, new INetRequestListener<ProfileResultModel>(){
			@Override
			public void onSuccess(ProfileResultModel result, Map<String, String> headers, RequestParams
					requestParams) {
				// The data is encoded back to JSON text and parsed as UserAccount, which turns
				// whatever type result.result.data holds into the account model.
				UserAccount userAccount = JSON.parseObject(JsonUtils.Encode(result.result.data), UserAccount.class);
				// Both the in-memory account and the stored setting are set before the broadcast,
				// so receivers see the new account.
				AppContext.getInstance().userAccount = userAccount;
				AppContext.getInstance().userSetting.setUserAccount(userAccount);
				AppContext.getBroadcast().sendBroadcast("ACTION_USER_ACCOUNT", 1048580);
			}

			@Override
			public void onFailure(NetResponseError err, RequestParams requestParams) {
				// On failure the broadcast carries the other code, and the current account is left
				// unchanged.
				AppContext.getBroadcast().sendBroadcast("ACTION_USER_ACCOUNT", 1048581);
			}
		}, ProfileResultModel.class);
	}

	/**
	 * The caller's token goes to doHttpRequestV1, as in FacePlusApi, so this request uses the
	 * token the caller holds.
	 */
	public static RequestCall requestProfileV1(String token, HttpListener profileListener) {
		RequestParams profileParams = new RequestParams();
		profileParams.setHttpMethod(RequestParams.HttpMethod.GET);
		profileParams.setUrl(UrlConstainer.GET_PROFILE_URL);
		return ServiceApi.getInstance().doHttpRequestV1(profileParams, token, profileListener);
	}

	public static RequestCall requestConfigV1(String token, HttpListener profileListener) {
		RequestParams profileParams = new RequestParams();
		profileParams.setHttpMethod(RequestParams.HttpMethod.GET);
		profileParams.setUrl(UrlConstainer.GET_APP_CONFIG_URL);
		return ServiceApi.getInstance().doHttpRequestV1(profileParams, token, profileListener);
	}

	/**
	 * This overload of doHttpRequestV1 takes a ServiceApi.HttpResultListener typed to
	 * WelcomeAdResultModel instead of a raw HttpListener.
	 */
	public static RequestCall requestWelcomeAD(ServiceApi.HttpResultListener<WelcomeAdResultModel> resultListener) {
		RequestParams profileParams = new RequestParams();
		profileParams.setHttpMethod(RequestParams.HttpMethod.GET);
		profileParams.setUrl(UrlConstainer.GET_WELCOME_AD);
		return ServiceApi.getInstance().doHttpRequestV1(profileParams, resultListener);
	}
}
