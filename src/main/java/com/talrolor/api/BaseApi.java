/*
 * Sends POST or GET requests to paths under Constants.BASE_URL through ApiManager, parses the JSON
 * reply into a ResultModel plus the raw "data" string, and routes the outcome by status code to a
 * listener. XXTT_DoPost sends code 0 to onSuccess and other codes to onError. DoPost and DoGet
 * pass every code except 100002 to onSuccess, so their callers must check the status themselves.
 * In all three methods, code 100002 triggers a forced logout instead of a listener call. Transport
 * failures always reach onFailed with -1 and a fixed message.
 */
package com.talrolor.api;

import android.content.Context;

import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.LoginUtil;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.ToutiaoApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
	/**
	 * These parse results are shared by the response callbacks of this instance; each onSuccess
	 * resets them to null first, so values from an earlier response never carry into the current
	 * one.
	 */
	private ResultModel resultModel;
	private String resultString;
	private JSONObject json;
	private String TAG = "BaseApi";

	public void XXTT_DoPost(final String Url,
			final MyRequestParam myRequestParam, final XXTT_ApiListener listener) {

		// Url is a path appended directly to Constants.BASE_URL; no separator is added here.
		final String url = Constants.BASE_URL + Url;

		new ApiManager().post(url, myRequestParam,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						resultModel = null;
						resultString = null;
						json = null;
						try {
							json = new JSONObject(result);
							MyLog.d(url);
							MyLog.d(myRequestParam.toString());
							MyLog.i(result);
							resultModel = MyGson.gson.fromJson(
									json.toString(), ResultModel.class);
							// If the reply has no "data" key this throws after resultModel is
							// already set, so a code-0 reply still reaches onSuccess, with
							// resultString null.
							resultString = json.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
							// json is null only when the body itself is not valid JSON; the
							// listener then gets onFailed, and the finally block finds resultModel
							// null and only logs.
							if (json == null) {
								listener.onFailed(-1, "网络连接异常");
							}
						} finally {
							// The finally block runs after both the normal and the exception path,
							// so the status dispatch below happens once, whichever way parsing
							// ended.
							if (result != null && resultModel != null
									&& resultModel.getStatus() != null) {
								int code = resultModel.getStatus().getCode();
								MyLog.d(String.valueOf(code));
								switch (code) {
								case 0:// 成功
									listener.onSuccess(resultModel, resultString);
									break;
								// The session is in use elsewhere: local login data is cleared and
								// a server logout is sent, and the caller's listener gets no
								// callback for this code.
								case 100002:// 用户在别处登陆
									LoginUtil.logoutSuccessdata();
									TouTiaoApi.logout(new ApiListener() {

										@Override
										public void onSuccess(Object data, String info) {
											MyLog.d(url+ "logout success:info:");
											MyLog.i(TAG,"logout success:info:"+info);
										}

										@Override
										public void onFailed(int result, String info) {
										}
									});
									break;


								// Every non-zero code other than 100002 goes to onError together
								// with the server's status message.
								default:
									listener.onError(code, resultModel
											.getStatus().getMsg());
									break;
								}
							} else {
								MyLog.e("Result is null");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// The HTTP status is only logged; the listener always sees -1.
						listener.onFailed(-1, "网络连接异常");
						MyLog.e(url + "  ERROR_CODE " + statusCode);

					}
				});
	}

	public void DoPost(final String Url, final MyRequestParam myRequestParam,
			final ApiListener listener) {

		final String url = Constants.BASE_URL + Url;

		new ApiManager().post(url, myRequestParam,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						resultModel = null;
						resultString = null;
						json = null;
						try {
							MyLog.d(url);
							MyLog.d(myRequestParam.toString());
							MyLog.d(result);
							json = new JSONObject(result);
							resultModel = MyGson.gson.fromJson(
									json.toString(), ResultModel.class);
							resultString = json.getString("data");
						} catch (JSONException e) {
							// This is reached either when the body is not JSON (json is null, so
							// nothing can be recovered) or when "data" is missing; in the second
							// case the model is parsed again from the same object, so its status
							// can still be dispatched with resultString null.
							if (json != null) {
								resultModel = MyGson.gson.fromJson(
										json.toString(), ResultModel.class);
							}
							resultString = null;
							MyLog.d(String.valueOf(json));
							e.printStackTrace();
						} finally {
							if (result != null && resultModel != null
									&& resultModel.getStatus() != null) {
								int code = resultModel.getStatus().getCode();
								MyLog.d(code + "");
								switch (code) {
								// Besides the server logout, this branch clears the in-memory user
								// and keys, saves empty values for them in the cache, and posts
								// BusEvent -26 on the application bus; the toast shows the
								// server's message.
								case 100002:// 用户在别处登陆
									CustomeToast
											.showToastNoRepeat(
													ToutiaoApplication
															.getContext(),
													resultModel.getStatus()
															.getMsg());
									ToutiaoApplication.user = null;
									ToutiaoApplication.session_key = "";
									ToutiaoApplication.secret_key = "";
									AppCacheHolder.getAppCacheHolder(
											ToutiaoApplication.getContext())
											.saveKeyValue("user", "");
									AppCacheHolder
											.getAppCacheHolder(
													ToutiaoApplication
															.getContext())
											.saveKeyValue("session_key", "");
									AppCacheHolder
											.getAppCacheHolder(
													ToutiaoApplication
															.getContext())
											.saveKeyValue("secret_key", "");

									BusEvent be = new BusEvent(
											-26);
									ToutiaoApplication.bus.post(be);

									TouTiaoApi.logout(new ApiListener() {

										@Override
										public void onSuccess(Object data,
												String info) {
											MyLog.d(url + "logout success:info:");
											MyLog.i(TAG,"logout success:info:"+info);
										}

										@Override
										public void onFailed(int result,
												String info) {
										}
									});
									break;

								// All other codes, error codes included, are delivered to
								// onSuccess, so callers must read the status in resultModel
								// themselves.
								default:
									listener.onSuccess(resultModel, resultString);
									break;
								}
							} else {
								// Replies that are not JSON end here with only a log line, and the
								// listener is never called.
								MyLog.e("Result is null");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						listener.onFailed(-1, "网络连接异常");
						MyLog.e(url + "  ERROR_CODE " + statusCode);

					}
				});
	}



	/**
	 * Parses and dispatches replies exactly as DoPost does, but sends a GET using the given
	 * context instead of the application context.
	 */
	public void DoGet(Context context, final String Url,
			final MyRequestParam myRequestParam, final ApiListener listener) {
		final String url = Constants.BASE_URL + Url;

		new ApiManager().get(context, url, myRequestParam,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String result = new String(responseBody);
						resultModel = null;
						resultString = null;
						json = null;

						try {
							MyLog.d(url);
							MyLog.d(myRequestParam.toString());
							MyLog.d(result);
							json = new JSONObject(result);
							resultModel = MyGson.gson.fromJson(
									json.toString(), ResultModel.class);
							resultString = json.getString("data");
						} catch (JSONException e) {
							if (json != null) {
								resultModel = MyGson.gson.fromJson(
										json.toString(), ResultModel.class);
							}
							resultString = null;
							MyLog.d(String.valueOf(json));
							e.printStackTrace();
						} finally {
							if (result != null && resultModel != null
									&& resultModel.getStatus() != null) {
								int code = resultModel.getStatus().getCode();
								MyLog.d(code + "");
								switch (code) {
								// Unlike DoPost, the toast here shows a fixed text rather than the
								// server's status message.
								case 100002:// 用户在别处登陆
									CustomeToast
											.showToastNoRepeat(
													ToutiaoApplication
															.getContext(),
													"您的帐号已经在别处登录~");
									ToutiaoApplication.user = null;
									ToutiaoApplication.session_key = "";
									ToutiaoApplication.secret_key = "";
									AppCacheHolder.getAppCacheHolder(
											ToutiaoApplication.getContext())
											.saveKeyValue("user", "");
									AppCacheHolder
											.getAppCacheHolder(
													ToutiaoApplication
															.getContext())
											.saveKeyValue("session_key", "");
									AppCacheHolder
											.getAppCacheHolder(
													ToutiaoApplication
															.getContext())
											.saveKeyValue("secret_key", "");

									BusEvent be = new BusEvent(
											-26);
									ToutiaoApplication.bus.post(be);

									TouTiaoApi.logout(new ApiListener() {

										@Override
										public void onSuccess(Object data,
												String info) {
											MyLog.d(url + "logout success:info:");
											MyLog.i(TAG,"logout success:info:"+info);
										}

										@Override
										public void onFailed(int result,
												String info) {

										}
									});
									break;
								default:
									listener.onSuccess(resultModel,
											resultString);
									break;
								}
							} else {
								MyLog.e("Result is null");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// As in the POST variants, any transport failure is reported as -1 with a
						// fixed message, whatever the status code.
						listener.onFailed(-1, "网络连接异常");
						MyLog.e(url + "  ERROR_CODE " + statusCode);

					}
				});
	}

}
