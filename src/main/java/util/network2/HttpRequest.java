/*
 * Keeps a URL, a method flag, optional headers and a dictionary body, and sends them as one
 * network request. Three send paths go through RequestManager: a GET, a form POST, or a download
 * or large upload. A POST whose body holds any HttpFileEntity goes instead as a multipart post
 * through a shared AsyncHttpClient. The setters must run before a start method, and each start
 * method throws once cancelRequest has run. Each path passes mTaskId with its callbacks so the
 * listener can match responses to this request.
 */
package util.network2;

import com.android.http.LoadControler;
import com.android.http.LoadListener;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BJMultipartForm;
import com.valravia.education.utils.DLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

import util.network.HttpFileEntity;

public class HttpRequest {

	private String mUrl;
	/**
	 * Keys become form or multipart field names, and an HttpFileEntity value marks a file part. A
	 * POST or a large upload calls keys() on this without a null check, so it must be set before
	 * those run.
	 */
	private Dictionary<String, Object> mPostBody;
	private Map<String, String> mHeaders;

	// 0 get, anything else post
	private int method;
	/**
	 * This is the handle of the request started through RequestManager, and cancelRequest uses it.
	 * The AsyncHttpClient multipart path never sets it, so cancelling stops that path only through
	 * the isCanceled flag.
	 */
	private LoadControler mLoadControler;
	private boolean isCanceled = false;
	private boolean bUplaodFile = false;
	private int mTaskId;
	/**
	 * The generator is seeded with 0 and shared by every instance, so task ids come out in the
	 * same sequence each time the process starts.
	 */
	private final static Random mRandom = new Random(0);
	/**
	 * One client is shared by all instances for multipart posts.
	 */
	static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	public HttpRequest() {

		mTaskId = mRandom.nextInt();
	}

	/**
	 * Requires a non-null requestManager and a request that has not been cancelled. A method value
	 * of 0 sends a GET, and any other value sends a POST.
	 */
	public void startRequest(RequestManager requestManager,
			final RequestManager.RequestListener listener) {
		if (requestManager == null) {
			throw new NullPointerException("requestManager must not null.");
		}
		if (isCanceled) {
			throw new IllegalStateException("request has been canceled.");
		}
		DLog.printf("[RequestUrl] : " + this);

		// The body entries are read in order. The first HttpFileEntity drops the partly built form
		// map and hands the whole body to the multipart path, which reads every entry again. For
		// example, {name:"a", photo:entity} goes out as multipart with both fields.
		if (method != 0) {
			Enumeration<String> enu = mPostBody.keys();
			RequestMap maps = new RequestMap();
			while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				Object obj = mPostBody.get(key);
				if (obj instanceof HttpFileEntity) {
					try {
						bUplaodFile = true;
						startUploadFileRequest(listener);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// The return stops the RequestManager POST from also going out for the same
					// body.
					return;
				}
				// Non-file values are sent as text, so an Integer 5 is sent as "5".
				maps.put(key, String.valueOf(obj));

			}
			mLoadControler = requestManager.post(mUrl, maps, listener, mTaskId);
		} else {
			// Only the GET path passes mHeaders, and the POST path sends none.
			mLoadControler = requestManager.get(mUrl, listener, mHeaders,
					false, mTaskId);
		}
	}

	/**
	 * Files whose path does not exist on disk are skipped without notice, and every other value is
	 * added as a string. Success decodes the body with the platform default charset, and failure
	 * reports a null error. Progress passes totalSize first and bytesWritten second.
	 */
	private void startUploadFileRequest(final RequestManager.RequestListener listener)
			throws FileNotFoundException {
		RequestParams params = new RequestParams();
		Enumeration<String> enu = mPostBody.keys();
		while (enu.hasMoreElements()) {
			String key = enu.nextElement();
			Object obj = mPostBody.get(key);
			if (obj instanceof HttpFileEntity) {
				HttpFileEntity fileEntity = (HttpFileEntity) obj;
				File file = new File(fileEntity.filepath);
				if (!file.exists())
					continue;
				params.put(key, file, fileEntity.contentType);
			} else {
				params.add(key, String.valueOf(obj));
			}
		}
		asyncHttpClient.post(mUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (listener != null)
					listener.onSuccess(new String(responseBody), mUrl, mTaskId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (listener != null)
					listener.onError(null, mUrl, mTaskId);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (listener != null)
					listener.onProgress(totalSize,
							bytesWritten, mTaskId);
			};
		});
	}

	/**
	 * Downloads mUrl into filepath and sends each LoadListener event on to listener. The listener
	 * is called without a null check, so it must be non-null.
	 */
	public void startDownloadRequest(RequestManager requestManager,
			String filepath, final RequestManager.RequestListener listener) {
		if (requestManager == null) {
			throw new NullPointerException("requestManager must not null.");
		}
		if (isCanceled) {
			throw new IllegalStateException("request has been canceled.");
		}
		DLog.printf("[RequestUrl] : " + this);
		mLoadControler = requestManager.downloadFile(mUrl, filepath, mHeaders,
				new LoadListener() {

					@Override
					public void onSuccess(byte[] bytes, String url, int taskId) {
						listener.onSuccess(new String(bytes), url, taskId);
					}

					@Override
					public void onStart(String url, int taskId) {
						listener.onRequest(url, taskId);
					}

					@Override
					public void onProgress(int current, int total, int taskId) {
						listener.onProgress(current, total, taskId);
					}

					@Override
					public void onError(VolleyError error, String url,
							int taskId) {
						listener.onError(error, url, taskId);
					}
				}, mTaskId);
	}

	/**
	 * Builds a BJMultipartForm in which each existing file starts at its fileSeek offset, and
	 * missing files are skipped. onStart is not passed on, and nothing is logged, unlike the other
	 * paths.
	 */
	public void startUploadLargeRequest(RequestManager requestManager,
			final RequestManager.RequestListener listener) {
		if (requestManager == null) {
			throw new NullPointerException("requestManager must not null.");
		}
		if (isCanceled) {
			throw new IllegalStateException("request has been canceled.");
		}
		final BJMultipartForm entity = new BJMultipartForm();
		Enumeration<String> enu = mPostBody.keys();
		while (enu.hasMoreElements()) {
			String key = enu.nextElement();
			Object obj = mPostBody.get(key);
			if (obj instanceof HttpFileEntity) {
				HttpFileEntity fileEntity = (HttpFileEntity) obj;
				File file = new File(fileEntity.filepath);
				if (!file.exists())
					continue;
				entity.addPart(key, file, fileEntity.fileSeek, fileEntity.contentType);
			} else {
				entity.addPart(key, String.valueOf(obj));
			}
		}
		mLoadControler = requestManager.uploadLargeFile(mUrl, entity,
				new LoadListener() {

					@Override
					public void onSuccess(byte[] bytes, String url, int taskId) {
						listener.onSuccess(new String(bytes), url, taskId);
					}

					@Override
					public void onStart(String url, int taskId) {
					}

					@Override
					public void onProgress(int current, int total, int taskId) {
						listener.onProgress(current, total, taskId);
					}

					@Override
					public void onError(VolleyError error, String url,
							int taskId) {
						listener.onError(error, url, taskId);
					}
				}, mTaskId);
	}

	/**
	 * Cancels any in-flight RequestManager request and marks this request so that later start
	 * calls throw.
	 */
	public void cancelRequest() {
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		isCanceled = true;
	}

	public void setRequestMethod(int method) {
		this.method = method;
	}

	public void setRequestHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setPostBody(Dictionary<String, Object> postBody) {
		mPostBody = postBody;
	}

	public int getRequestMethod() {
		return method;
	}

	public int getTaskId() {
		return mTaskId;
	}

	public String getUrl() {
		return mUrl;
	}

	public Dictionary<String, Object> getPostBody() {
		return mPostBody;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * Used by the request log line and gives output such as {method:GET,url:u,postBody:null,}.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("method:")
				.append(method == 0 ? "GET"
						: "POST")
				.append(",");
		sb.append("url:").append(mUrl).append(",");
		if (mPostBody == null) {
			sb.append("postBody:").append("null,");
		} else {
			sb.append("postBody:{");
			Enumeration<String> enu = mPostBody.keys();
			while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				sb.append(key).append(":").append(mPostBody.get(key))
						.append(",");
			}
			sb.append("},");
		}
		sb.append("}");
		return sb.toString();
	}
}
