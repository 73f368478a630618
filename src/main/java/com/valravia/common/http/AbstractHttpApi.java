/*
 * Base for HTTP clients built on OkHttp: it turns RequestParams into GET or POST requests, runs
 * them asynchronously and maps each outcome onto listener callbacks. executeDefaultRequest can
 * skip a request whose URL succeeded within its age period. It parses the body into HttpResponse
 * and passes server and network errors to handleError before the listener, which is told only when
 * handleError returns false. executeFileRequest streams a raw download to a file listener. Both
 * return an HttpCall wrapping the OkHttp call so callers can cancel it.
 */
package com.valravia.common.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valravia.common.http.period.AgePeriod;
import com.valravia.common.http.period.AgePeriodManager;
import com.valravia.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class AbstractHttpApi implements HttpApi {
	/**
	 * Connect timeout in seconds, applied in createHttpClient together with the write and read
	 * values below.
	 */
	private static final int TIMEOUT = 10;
	private static final int WRITE_TIMEOUT = 10;
	private static final int READ_TIMEOUT = 30;


	/**
	 * Each instance gets its own client from createHttpClient when the subclass is constructed.
	 */
	protected OkHttpClient client = createHttpClient();

	//防重复访问判定
	private boolean verifyAge(RequestParams param) {
		// Returns true when the request should be skipped: AgePeriodManager holds a nonzero
		// timestamp for the URL and that timestamp plus period.age is still later than now.
		// Example: age 60000 ms, stored 100000, now 130000 gives 160000 > 130000, so the request
		// is skipped; at now 170000 it goes ahead. A null period or a zero timestamp never skips.
		long age;
		boolean needReturn = false;
		AgePeriod period = param.getAge();

		if (period != null) {
			age = AgePeriodManager.getAgeTimestamp(param.getUrl());
			if (age == 0) {
				Log.d("HttpApi", "verifyAge > age : " + age);
			} else if (period.age + age <= System.currentTimeMillis()) {
				Log.d("HttpApi", "verifyAge > age : " + age + "age + period.age <= System.currentTimeMillis()");
			} else {
				Log.d("HttpApi", "verifyAge > age : " + age + "XXXXXX");
				needReturn = true;
			}
		}
		return needReturn;
	}

	/**
	 * 执行一个网络请求
	 */
	public HttpCall executeDefaultRequest(final RequestParams param, final HttpListener listener) {
		// Listener methods run on OkHttp's dispatcher thread, not the caller's, because the call
		// is enqueued below.
		Request request = null;
		// 判断是否需要执行网络请求
		boolean needReturn = false;
		//检测访问频率通过
		if (param.getAge() != null) {
			if (verifyAge(param)) {
				needReturn = true;
			}
			// A skipped request returns an HttpCall with no underlying call: the listener is never
			// invoked, cancel does nothing and isCanceled reports true.
			if (needReturn) {
				Log.d("HttpApi", "HttpRequest | verifyAge  > quit request " + param.getUrl());
				HttpCall httpCall = new HttpCall();
				return httpCall;
			} else {
				Log.d("HttpApi", "HttpRequest | verifyAge  > execute request " + param.getUrl());
			}
		}
		param.verifySecurity();
		Log.d("HttpApi", "HttpRequest | " + param.toString());
		// POST sends the request params and common params in the body; any other method puts the
		// parameters into the URL through getUrlWithParams.
		if (param.method == RequestParams.HttpMethod.POST) {
			Request.Builder builder = new Request.Builder().url(param.getUrl());
			builder.post(createRequestBody(param));
			request = builder.build();
		} else {
			//此处需要做特殊的处理，将param中的参数补到地址中

			String url = param.getUrlWithParams();
			url = getUrlWithCommonString(url, param);
			request = new Request.Builder().url(param.getUrlWithParams()).build();

		}

		// enqueue returns at once, and the outcome arrives through exactly one of onResponse or
		// onFailure.
		final Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				if (response.isSuccessful()) {
					// string() reads the whole body into memory and closes it.
					String responseContent = response.body().string();
					Log.i("HttpApi", "HttpResponse | response.code() " + response.code() + response.message() + " responseContent : " + responseContent);
					HttpResponse httpResult = null;
					try {
						httpResult = JSON.parseObject(responseContent, HttpResponse.class);
					} catch (Exception e) {
						Log.e("HttpApi", e.getMessage(), e);
						if (listener != null) {
							// A body shaped like a JSON object that failed to parse counts as a
							// parse error; anything else, such as an HTML error page, counts as a
							// server error. After either case httpResult stays null and nothing
							// further runs.
							String res = responseContent.trim();

							if (res.startsWith("{") && res.endsWith("}")) {
								listener.onFailure(HttpResponse.RESPONSE_ERROR_PARSE, "数据解析错误!", param);
							} else {
								listener.onFailure(HttpResponse.RESPONSE_ERROR_SERVER, "服务器异常!", param);
							}
						}
					}

					if (httpResult != null) {
						Log.i("HttpApi", "HttpResponse | " + httpResult.toString());
						// Only code RESPONSE_OK (1) from the body counts as success, even though
						// the HTTP status was already 2xx.
						if (httpResult.code == HttpResponse.RESPONSE_OK) {
							// The timestamp is recorded only after success, so failed requests
							// never throttle later ones.
							if (param.getAge() != null && param.getAge().age > 0) {
								AgePeriodManager.putAge(param.getUrl(), param.getAge());
							}
							if (listener != null) {
								listener.onSuccess(httpResult, param);
							}
						} else {
							// handleError gets the first chance; returning true suppresses the
							// listener's onFailure.
							boolean handle = handleError(httpResult.code, httpResult.message, param);
							if (!handle && listener != null) {
								listener.onFailure(httpResult.code, httpResult.message, param);
							}
						}
					}
				} else {
					// The body is closed here because this path never reads it.
					response.body().close();
					// A result of -1 from getCurrentNetwork is treated as no connection, so a
					// disconnect is reported instead of the HTTP status.
					if (NetworkUtils.getCurrentNetwork() == -1) {
						String msg = "当前网络不可用, 请检查网络连接";
						boolean handle = handleError(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, msg, param);
						if (!handle && listener != null) {
							listener.onFailure(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, msg, param);
						}
					} else {
						boolean handle = handleError(response.code(), response.message(), param);

						if (!handle && listener != null) {
							Log.w("HTTP", response.message());
							// The listener receives the HTTP status code but a generic message;
							// the server's message only goes to the log and to handleError.
							listener.onFailure(response.code(), "系统出现错误，请稍候重试", param);
						}
					}
				}
			}

			@Override
			public void onFailure(Call arg0, IOException exception) {
				exception.printStackTrace();
				// I/O failures such as timeouts or refused connections land here and are reported
				// as a disconnect or a server error, depending on the current network state.
				if (NetworkUtils.getCurrentNetwork() == -1) {
					String msg = "当前网络不可用, 请检查网络连接";
					boolean handle = handleError(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, exception.getMessage(), param);
					if (!handle && listener != null) {
						listener.onFailure(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, msg, param);
					}
				} else {
					boolean handle = handleError(HttpResponse.RESPONSE_ERROR_SERVER, exception.getMessage(), param);
					if (!handle && listener != null) {
						listener.onFailure(HttpResponse.RESPONSE_ERROR_SERVER, "系统出现错误，请稍候重试", param);
					}
				}
			}
		});
		// The returned HttpCall lets the caller cancel the in-flight call.
		HttpCall httpCall = new HttpCall();
		httpCall.call = call;
		return httpCall;
	}

	/**
	 * Get执行一个文件请求
	 */
	public HttpCall executeFileRequest(final RequestParams params, final HttpFileListener listener) {
		params.verifySecurity();
		Log.i("HttpApi", "HttpRequest | " + params.toString());
		// No parameters are appended: this is a GET on the bare getUrl().
		Request request = new Request.Builder().url(params.getUrl()).build();

		final Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				Log.i("HttpApi", params.toString());
				if (response.isSuccessful()) {
					InputStream is = null;
					is = response.body().byteStream();
					long total = response.body().contentLength();
					Log.i("HttpApi", "Response contentLength : " + total);
					try {
						// The stream is closed as soon as onResponse returns, so the listener has
						// to finish reading before it returns; total is -1 when the server sends
						// no length.
						listener.onResponse(total, is, params);
					} finally {
						if(is != null){
							try {
								is.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					response.body().close();
					// handleError's result is ignored here, so the listener always hears about the
					// failure.
					handleError(response.code(), response.message(), params);
					listener.onFailure(response.code(), response.message(), params);
				}
			}

			@Override
			public void onFailure(Call arg0, IOException exception) {
				// Network-level failures use code -1 rather than the HttpResponse error constants.
				handleError(-1, exception.getMessage(), params);
				listener.onFailure(-1, exception.getMessage(), params);
			}
		});
		HttpCall httpCall = new HttpCall();
		httpCall.call = call;
		return httpCall;
	}

	/**
	 * Static so it can serve as the field initializer; connections and writes time out after 10
	 * seconds, reads after 30.
	 */
	public static final OkHttpClient createHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
		builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
		builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
		return builder.build();
	}


	// 构建一个RequestBody
	public RequestBody createRequestBody(RequestParams param) {
		// A multipart body, which can carry files, is built when param is multipart; otherwise a
		// URL-encoded form. In both cases the request params come first, then consumeAuth's common
		// params, and null values are sent as empty strings.
		RequestBody requestBody = null;
		if (param.isMultipart()) {
			MultipartBody.Builder mbuilder = new MultipartBody.Builder();
			mbuilder.setType(MultipartBody.FORM);
			List<NameValuePair> paramsList = param.getParamsList();
			for (NameValuePair p : paramsList) {
				mbuilder.addFormDataPart(p.getName(), p.getValue() == null ? "" : p.getValue());
			}
			List<NameValuePair> commonParams = consumeAuth(param);
			for (NameValuePair p : commonParams) {
				mbuilder.addFormDataPart(p.getName(), p.getValue() == null ? "" : p.getValue());
			}
			Log.i("HttpApi", "HttpRequest | Common params[ url=" + param.getUrl() + ", " + getParamsString(commonParams) + "]");
			ConcurrentHashMap<String, RequestParams.FileWrapper> fileList = param.getFileList();
			for (Map.Entry<String, RequestParams.FileWrapper> entry : fileList.entrySet()) {
				final RequestParams.FileWrapper file = entry.getValue();
				// Files with a listener get a body that reports upload progress; the others are
				// sent as a plain file body.
				if (file.getFileListener() != null) {
					mbuilder.addFormDataPart(entry.getKey(), file.fileName, new FileProgressRequestBody(file.contentType, file.file, file.getFileListener()));
				} else {
					mbuilder.addFormDataPart(entry.getKey(), file.fileName, RequestBody.create(file.contentType, file.file));
				}
				Log.i("HttpApi", "HttpRequest | File params[ contentType=" + file.contentType.toString() + ", filePath=" + file.file.getPath() + "]");
			}
			requestBody = mbuilder.build();
			// Clearing happens after the builder has copied the values, so the built body is
			// unaffected.
			commonParams.clear();
		} else {
			FormBody.Builder builder = new FormBody.Builder();

			List<NameValuePair> paramsList = param.getParamsList();
			for (NameValuePair p : paramsList) {
				builder.add(p.getName(), p.getValue() == null ? "" : p.getValue());
			}
			List<NameValuePair> commonParams = consumeAuth(param);
			for (NameValuePair p : commonParams) {
				builder.add(p.getName(), p.getValue() == null ? "" : p.getValue());
			}
			Log.i("HttpApi", "HttpRequest | Common params[url=" + param.getUrl() + " " + getParamsString(commonParams) + "]");

			requestBody = builder.build();
			commonParams.clear();
		}
		return requestBody;
	}


	private String getUrlWithCommonString(String url, RequestParams param) {
		String result = "";
		String paramString = getParamsString(param.getParamsList());
		//自动判断加？还是&
		if (url.indexOf("?") == -1) {
			result = url + "?" + paramString;
		} else {
			result = url + "&" + paramString;
		}
		Log.d("HttpApi", "url with common string:" + result);
		return result;
	}

	private String getParamsString(List<NameValuePair> commonParams) {
		// Produces name=value pairs joined by &, each form-encoded as UTF-8, e.g. value "a b"
		// becomes k=a+b.
		return URLEncodedUtils.format(commonParams, "UTF-8");
	}


	/**
	 * Request body that streams a file and reports the running byte count to the listener as
	 * OkHttp writes it.
	 */
	public class FileProgressRequestBody extends RequestBody {
		File file;
		MediaType contentType;
		HttpFileListener listener;

		public FileProgressRequestBody(MediaType contentType, File file, HttpFileListener listener) {
			super();
			this.file = file;
			this.contentType = contentType;
			this.listener = listener;
		}

		/**
		 * 重写调用实现的主要方法
		 */
		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			Source source = null;
			try {
				source = Okio.source(file);
				// A new wrapper for each writeTo call starts the count at zero again if OkHttp
				// writes the body a second time.
				Source in = new ForwardingSource(source) {
					//当前写入字节数
					long bytesWritten = 0L;

					@Override
					public long read(Buffer sink, long byteCount) throws IOException {
						// The final read returns -1, which adds nothing but triggers a last
						// callback with done set to true. Example: a 10000-byte file read in
						// chunks of 8192 and 1808 reports 8192, then 10000, then 10000 with done.
						long bytesRead = super.read(sink, byteCount);
						// read() returns the number of bytes read, or -1 if this source is exhausted.
						bytesWritten += bytesRead != -1 ? bytesRead : 0;

						// 回调
						listener.onProgress(bytesWritten, contentLength(), bytesRead == -1);

						return bytesRead;
					}
				};
				sink.writeAll(in);
			} finally {
				// Closes the file even if writing or a listener callback throws.
				Util.closeQuietly(source);
			}
		}

		@Override
		public MediaType contentType() {
			return contentType;
		}

		@Override
		public long contentLength() {
			// The file's current size, which the progress callback also receives as the total.
			return file.length();
		}

	}

	/**
	 * Response body wrapper that reports download progress to a listener while its source is read.
	 */
	private static class ProgressResponseBody extends ResponseBody {

		private final ResponseBody responseBody;
		private final HttpFileListener progressListener;
		private BufferedSource bufferedSource;

		public ProgressResponseBody(ResponseBody responseBody, HttpFileListener progressListener) {
			this.responseBody = responseBody;
			this.progressListener = progressListener;
		}

		@Override
		public MediaType contentType() {
			return responseBody.contentType();
		}

		private Source source(Source source) {
			return new ForwardingSource(source) {
				long totalBytesRead = 0L;

				@Override
				public long read(Buffer sink, long byteCount) throws IOException {
					long bytesRead = super.read(sink, byteCount);
					// read() returns the number of bytes read, or -1 if this source is exhausted.
					totalBytesRead += bytesRead != -1 ? bytesRead : 0;
					// contentLength is -1 when the length is unknown, so the total passed to the
					// listener can be -1.
					progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
					return bytesRead;
				}
			};
		}

		@Override
		public long contentLength() {
			return responseBody.contentLength();
		}

		@Override
		public BufferedSource source() {
			// The wrapped source is built once and cached, so the byte count keeps growing across
			// calls to source().
			if (bufferedSource == null) {
				bufferedSource = Okio.buffer(source(responseBody.source()));
			}
			return bufferedSource;
		}
	}
}
