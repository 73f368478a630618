/*
 * Sends signed GET, form POST, JSON POST, multipart upload and download requests through the BJ
 * network client, and turns JSON envelope responses into typed results for a listener. Each
 * request copies its parameters with buildParams and builds the full URL with buildUrl. That URL
 * has the endpoint prefix, the common parameters from the ApiSignature, the request parameters for
 * GET only, and then a signature. The call then runs asynchronously under a caller tag that cancel
 * can use later. onResponse checks the HTTP status, the envelope code and the error-code filters,
 * then parses the payload; every failure path ends in onResponseFailure. initialize must run
 * before any request, because it creates the client and request manager and stores the endpoint
 * and signer.
 */
package com.valravia.education.faketeacherlibrary.network;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.education.common.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;

public class NetworkManager {
	/**
	 * Both are null until initialize runs, so any request or cancel before that throws a
	 * NullPointerException.
	 */
	private BJNetworkClient mNetworkClient;
	private BJNetRequestManager mNetRequestManager;

	private String mEndPoint;
	private ApiSignature mApiSignature;

	/**
	 * Created with the object, so filters can be fetched or registered before initialize.
	 * initialize only adds to it and never clears it, so repeated calls accumulate filters.
	 */
	private FilterManager<Integer> mErrorCodeFilter = new FilterManager<Integer>();

	/**
	 * Shared instance; initialize stores its own arguments on whichever instance it is called on,
	 * not on this field.
	 */
	public static volatile NetworkManager DEFAULT = new NetworkManager();

	/**
	 * Lookup by module name; registering the same name again replaces the earlier manager.
	 */
	private static Map<String, NetworkManager> sModuleNetworkManagerCache = new HashMap<String, NetworkManager>();

	public static void registerModuleNetworkManager(String module, NetworkManager netManager) {
		sModuleNetworkManagerCache.put(module, netManager);
	}

	public static NetworkManager getModuleNetworkManager(String module) {
		return sModuleNetworkManagerCache.get(module);
	}

	/**
	 * Every timeout is 30 seconds. Logging is on when any of the test, beta or debug flags is set.
	 */
	public void initialize(Context context, String endPoint, ApiSignature apiSignature, Filter<Integer>... codeFilters) {
		mNetworkClient = new BJNetworkClient.Builder().setCacheDir(context.getCacheDir())
				.setReadTimeoutAtSeconds(30).setWriteTimeoutAtSeconds(30).setConnectTimeoutAtSeconds(30)
				.setEnableLog(AppConfig.isTest | AppConfig.isBeta | AppConfig.isDebug).build();
		mNetRequestManager = new BJNetRequestManager(mNetworkClient);

		mEndPoint = endPoint;
		mApiSignature = apiSignature;
		if (codeFilters != null && codeFilters.length > 0) {
			for (int i = 0; i < codeFilters.length; i++) {
				mErrorCodeFilter.registerFilter(codeFilters[i]);
			}
		}

		// Always stores the static DEFAULT under the key "DEFAULT", whichever instance is being
		// initialized.
		sModuleNetworkManagerCache.put("DEFAULT", DEFAULT);
	}

	public FilterManager<Integer> getErrorCodeFilter() {
		return mErrorCodeFilter;
	}

	public BJNetRequestManager getNetRequestManager() {
		return mNetRequestManager;
	}

	public void cancel(Object tag) {
		mNetRequestManager.cancelCalls(tag);
	}

	/**
	 * Convenience overload: callbacks are dispatched through runInMain.
	 */
	public <T> BJNetCall get(Object tag, String url, Map<String, String> params, Map<String, String> headers,
			final Class<T> resultClazz, final NetworkListener<T> listener) {
		return get(tag, url, params, headers, resultClazz, listener, false);
	}

	public <T> BJNetCall get(Object tag, String url, Map<String, String> params, Map<String, String> headers,
			final Class<T> resultClazz, final NetworkListener<T> listener, final boolean callbackOnBackground) {
		Map<String, String> _params = buildParams(params);
		// For GET, buildUrl puts the request parameters into the query string, so the call carries
		// no body.
		String _url = buildUrl(url, _params, BJNetRequestManager.HttpMethod.GET);

		BJNetCall call = mNetRequestManager.newGetCall(_url, headers);
		call.executeAsync(tag, new BJNetCallback() {
			@Override
			public void onFailure(HttpException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			}

			@Override
			public void onResponse(BJResponse response) {
				NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
			}
		});

		return call;
	}

	public <T> BJNetCall post(Object tag, String url, Map<String, String> params, Map<String, String> headers,
			final Class<T> resultClazz, final NetworkListener<T> listener) {
		return post(tag, url, params, headers, resultClazz, listener, false);
	}

	public <T> BJNetCall post(Object tag, String url, Map<String, String> params, Map<String, String> headers,
			final Class<T> resultClazz, final NetworkListener<T> listener, final boolean callbackOnBackground) {
		Map<String, String> _params = buildParams(params);
		String _url = buildUrl(url, _params, BJNetRequestManager.HttpMethod.POST);
		// The parameters travel in the form body; buildUrl with POST puts only the common signed
		// parameters into the query.
		BJRequestBody requestBody = BJRequestBody.createWithFormEncode(_params);

		BJNetCall call = mNetRequestManager.newPostCall(_url, requestBody, headers);
		call.executeAsync(tag, new BJNetCallback() {
			@Override
			public void onFailure(HttpException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			}

			@Override
			public void onResponse(BJResponse response) {
				NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
			}
		});

		return call;
	}

	public <T> BJNetCall postJson(Object tag, String url, Map<String, Object> params, Map<String, String> headers,
			final Class<T> resultClazz, final NetworkListener<T> listener) {
		return postJson(tag, url, params, headers, resultClazz, listener, false);
	}

	public <T> BJNetCall postJson(Object tag, String url, Map<String, Object> params, Map<String, String> headers,
			final Class<T> resultClazz, final NetworkListener<T> listener, final boolean callbackOnBackground) {
		Map<String, String> _params = new HashMap<String, String>();
		Map<String, Object> _payload = new HashMap<String, Object>();

		// String values are split from other values. Non-string values such as numbers, lists or
		// nested maps are kept for the JSON body as they are.
		if (params != null && !params.isEmpty()) {
			for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext(); ) {
				String key = iterator.next();
				Object value = params.get(key);

				if (value instanceof String) {
					_params.put(key, (String) value);
				} else {
					_payload.put(key, value);
				}
			}
		}

		_params = buildParams(_params);
		String _url = buildUrl(url, _params, BJNetRequestManager.HttpMethod.POST);

		// String entries are merged back into the payload, so the JSON body gets every original
		// entry. A string key replaces a non-string one with the same name. None of them go into
		// the query.
		_payload.putAll(_params);
		BJRequestBody requestBody = BJRequestBody.createWithJson(JsonUtils.toString(_payload));

		BJNetCall call = mNetRequestManager.newPostCall(_url, requestBody, headers);
		call.executeAsync(tag, new BJNetCallback() {
			@Override
			public void onFailure(HttpException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			}

			@Override
			public void onResponse(BJResponse response) {
				NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
			}
		});

		return call;
	}

	public <T> BJNetCall uploadFile(Object tag, String url, Map<String, String> params, final String fileKey,
			File file, MediaType mediaType, final Class<T> resultClazz, final NetworkProgressListener<T> listener) {
		return uploadFile(tag, url, params, fileKey, file, mediaType, resultClazz, listener, false);
	}

	public <T> BJNetCall uploadFile(Object tag, String url, Map<String, String> params, final String fileKey,
			File file, MediaType mediaType, final Class<T> resultClazz, final NetworkProgressListener<T> listener,
			final boolean callbackOnBackground) {
		Map<String, String> _params = buildParams(params);
		String _url = buildUrl(url, _params, BJNetRequestManager.HttpMethod.POST);

		BJRequestBody requestBody = BJRequestBody.createWithMultiForm(_params, fileKey, file, mediaType);
		// Unlike get and post, uploads pass no custom headers.
		BJNetCall call = mNetRequestManager.newPostCall(_url, requestBody);

		call.executeAsync(tag, new BJProgressCallback() {
			@Override
			public void onProgress(final long progress, final long total) {
				if (callbackOnBackground) {
					listener.onProgress(progress, total);
				} else {
					DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
						@Override
						public void runInMain() {
							listener.onProgress(progress, total);
						}
					});
				}
			}

			@Override
			public void onFailure(HttpException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			}

			@Override
			public void onResponse(BJResponse bjResponse) {
				NetworkManager.this.onResponse(bjResponse, resultClazz, listener, callbackOnBackground);
			}
		});

		return call;
	}

	public BJNetCall downloadFile(Object tag, String url, File dirOrFile, NetworkProgressListener<File> listener) {
		return downloadFile(tag, url, dirOrFile, null, listener, false);
	}

	public BJNetCall downloadFile(Object tag, String url, File dirOrFile, Map<String, String> params,
			NetworkProgressListener<File> listener) {
		return downloadFile(tag, url, dirOrFile, params, listener, false);
	}

	public BJNetCall downloadFile(Object tag, String url, File dirOrFile, Map<String, String> params,
			final NetworkProgressListener<File> listener, final boolean callbackOnBackground) {
		Map<String, String> _params = buildParams(params);
		BJNetCall call;

		// The choice uses the caller's params: none or empty means a plain GET download, otherwise
		// a POST with a form-encoded body.
		if (params == null || params.isEmpty()) {
			String _url = buildUrl(url, _params, BJNetRequestManager.HttpMethod.GET);
			call = mNetRequestManager.newDownloadCall(_url, dirOrFile);
		} else {
			String _url = buildUrl(url, _params, BJNetRequestManager.HttpMethod.POST);
			call = mNetRequestManager.newDownloadCall(_url, dirOrFile, null, BJRequestBody.createWithFormEncode(_params));
		}

		call.executeAsync(tag, new BJDownloadCallback() {
			@Override
			public void onDownloadFinish(BJResponse bjResponse, final File file) {
				if (callbackOnBackground) {
					listener.onSuccess(file);
				} else {
					DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
						@Override
						public void runInMain() {
							listener.onSuccess(file);
						}
					});
				}
			}

			@Override
			public void onProgress(final long progress, final long total) {
				if (callbackOnBackground) {
					listener.onProgress(progress, total);
				} else {
					DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
						@Override
						public void runInMain() {
							listener.onProgress(progress, total);
						}
					});
				}
			}

			@Override
			public void onFailure(HttpException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			}
		});

		return call;
	}

	protected Map<String, String> buildParams(Map<String, String> params) {
		Map<String, String> _params = new HashMap<String, String>();

		if (params != null) {
			_params.putAll(params);
		}

		return _params;
	}

	protected String buildUrl(String url, Map<String, String> params, BJNetRequestManager.HttpMethod method) {
		Utils.checkNotNull(url);
		StringBuilder urlBuilder = new StringBuilder();

		// A relative url such as "user/info" is prefixed with the endpoint; a missing endpoint
		// fails in checkNotNull. No slash is inserted between them.
		if (!url.startsWith("http")) {
			Utils.checkNotNull(mEndPoint);
			urlBuilder.append(mEndPoint);
		}

		urlBuilder.append(url);

		// Makes the URL ready for name=value pairs. "a/b" becomes "a/b?", "a?x=1" becomes
		// "a?x=1&", and "a?" or "a?x=1&" stay unchanged.
		if (urlBuilder.indexOf("?") == -1) {
			urlBuilder.append("?");
		} else {
			char last = urlBuilder.charAt(urlBuilder.length() - 1);
			if (last != '?' && last != '&') {
				urlBuilder.append("&");
			}
		}

		HashMap<String, String> commonParams = new HashMap<String, String>();
		if (mApiSignature != null) {
			mApiSignature.insertApiCommonParams(commonParams);
		}

		// Request parameters go in after the common ones, so a GET parameter with the same name
		// overrides a common value.
		if (method == BJNetRequestManager.HttpMethod.GET && params != null) {
			commonParams.putAll(params);
		}

		// Pairs are appended without encoding, in HashMap order, each followed by "&". The signer
		// therefore sees a URL ending in "&" or "?".
		for (Iterator<String> iterator = commonParams.keySet().iterator(); iterator.hasNext(); ) {
			String name = iterator.next();
			String value = commonParams.get(name);
			urlBuilder.append(name).append("=").append(value).append("&");
		}

		// Signing happens after all pairs are appended, so the signer gets the complete query.
		// Without a signer the URL keeps its trailing "&" or "?".
		if (mApiSignature != null) {
			String signature = mApiSignature.signatureApi(urlBuilder.toString(), commonParams);
			urlBuilder.append("signature").append("=").append(signature);
		}

		return urlBuilder.toString();
	}

	/**
	 * Runs the listener directly when callbackOnBackground is true; otherwise it wraps the call in
	 * a runnable handed to DispatchAsync's runInMain.
	 */
	protected <T> void onResponseFailure(final NetworkException exception, final NetworkListener<T> listener,
			final boolean callbackOnBackground) {
		if (callbackOnBackground) {
			listener.onFailure(exception);
		} else {
			DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
				@Override
				public void runInMain() {
					listener.onFailure(exception);
				}
			});
		}
	}

	protected <T> void onResponse(BJResponse response, Class<T> resultClazz, final NetworkListener<T> listener,
			final boolean callbackOnBackground) {
		// A non-2xx status fails with the HTTP code and message, and the body is not read.
		if (!response.isSuccessful()) {
			NetworkException exception = new NetworkException(response.code(), response.message());
			onResponseFailure(exception, listener, callbackOnBackground);
		} else {
			try {
				String result = response.getResponseString();

				// A body that is not a JSON object, or that has no "code", throws a
				// RuntimeException that the outer catch reports as a failure.
				JsonObject jsonObject = JsonUtils.jsonParser.parse(result).getAsJsonObject();
				int code = jsonObject.get("code").getAsInt();
				String msg = "";
				JsonElement jeMsg = jsonObject.get("msg");
				JsonElement jeMessage = jsonObject.get("message");

				if (jeMsg != null) {
					msg = jeMsg.getAsString();
				}
				// When both fields are present, "message" overwrites "msg".
				if (jeMessage != null) {
					msg = jeMessage.getAsString();
				}

				// Any non-zero code is offered to the error-code filters first. If one consumes
				// it, the listener gets code -17 instead of the server code, with the same
				// message.
				if (code != 0) {
					NetworkException exception;

					// a filter consumed this error code
					if (mErrorCodeFilter.sendNext(code, msg)) {
						exception = new NetworkException(-17, msg);
					} else {
						exception = new NetworkException(code, msg);
					}

					onResponseFailure(exception, listener, callbackOnBackground);
				} else {
					// With code 0 the payload is read, and "result" wins when both keys exist. A
					// missing or JSON-null payload yields onSuccess(null).
					final JsonElement data;

					try {
						JsonElement tmpData = jsonObject.get("data");
						JsonElement tmpResult = jsonObject.get("result");

						// "result" takes precedence over "data"
						data = (tmpResult != null) ? tmpResult : tmpData;

						if (data != null && !data.isJsonNull()) {
							final T model;

							// For String results a primitive is returned as its text, for example
							// "ok", and an object or array is returned as raw JSON text.
							if (resultClazz == String.class) {
								model = (T) ((data.isJsonPrimitive()) ? data.getAsString() : data.toString());
							} else if (data.isJsonObject() || data.isJsonArray()) {
								model = JsonUtils.parseJsonObject(data, resultClazz);
							} else {
								// A primitive payload with a non-String result class fails here.
								// The catch below reports it through onFailure.
								throw new JsonParseException("expect Model. but result is not JsonObject or JsonArray!");
							}

							if (callbackOnBackground) {
								listener.onSuccess(model);
							} else {
								DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
									@Override
									public void runInMain() {
										listener.onSuccess(model);
									}
								});
							}
						} else {
							if (callbackOnBackground) {
								listener.onSuccess(null);
							} else {
								DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
									@Override
									public void runInMain() {
										listener.onSuccess(null);
									}
								});
							}
						}
					} catch (Exception e) {
						// This also catches exceptions thrown by the listener's own onSuccess when
						// callbackOnBackground is true, so that listener then also receives
						// onFailure.
						NetworkException exception = new NetworkException(e);
						onResponseFailure(exception, listener, callbackOnBackground);
					}
				}
			} catch (IOException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			} catch (RuntimeException e) {
				NetworkException exception = new NetworkException(e);
				onResponseFailure(exception, listener, callbackOnBackground);
			}
		}
	}

	/**
	 * Gives the dispatch runnables an empty runInBackground, so each one only does work in
	 * runInMain.
	 */
	private static abstract class SimpleDispatchRunnable implements DispatchAsync.DispatchRunnable {

		@Override
		public void runInBackground() {

		}
	}

	/**
	 * Each request reports exactly one onSuccess or onFailure through this interface, except for
	 * the listener-exception case above.
	 */
	public interface NetworkListener<T> {
		void onSuccess(T result);

		void onFailure(NetworkException exception);
	}

	/**
	 * Adds byte progress for uploads and downloads; progress calls follow the same
	 * callbackOnBackground dispatch rule as the final result.
	 */
	public interface NetworkProgressListener<T> extends NetworkListener<T> {
		void onProgress(long progress, long total);
	}
}
