/*
 * Each public call builds a Volley request and a controller, then hands both to start. start sets
 * a 30 second single-try policy, binds the request to the controller so it can be cancelled,
 * reports onStart and queues the request. get and post give text to a RequestListener through
 * adapter, which decodes the body as UTF-8; downloadFile and uploadLargeFile call a LoadListener
 * directly. Progress from requests is re-posted to the main looper by onMainThread. The controller
 * returned is the same object the request reports to, so its cancel reaches the queued request.
 */
package com.android.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BJMultipartForm;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

/**
 * The app's HTTP requests over one Volley queue: GET, form POST, file download and multipart
 * upload. Each call returns a controller that cancels it; callbacks come on the main thread.
 */
public class RequestManager {
	/**
	 * Socket timeout for every request; start pairs it with zero retries and a backoff multiplier
	 * of 1, so a request fails after one 30000 ms try.
	 */
	private static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * Each RequestManager constructed starts its own queue and dispatcher threads through
	 * Volley.newRequestQueue.
	 */
	private final RequestQueue mQueue;

	public RequestManager(Context context) {
		mQueue = Volley.newRequestQueue(context);
	}

	/**
	 * Callbacks with the response body as text.
	 */
	public interface RequestListener {
		void onRequest(String url, int actionId);

		void onSuccess(String response, String url, int actionId);

		void onError(VolleyError error, String url, int actionId);

		void onProgress(int total, int progress, int actionId);
	}

	/**
	 * When headers is non-null it replaces Volley's default headers; shouldCache lets Volley
	 * answer from its cache, as the response's cache headers allow.
	 */
	public LoadControler get(String url, RequestListener listener, Map<String, String> headers,
			boolean shouldCache, int actionId) {
		LoadListener l = adapter(listener);
		FileUploadControler controler = new FileUploadControler(l, actionId);
		// No body and no content type, so getBody returns null and the GET sends nothing.
		ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, url, headers, null, null,
				controler);
		request.setShouldCache(shouldCache);
		return start(request, controler, url, l, actionId);
	}

	public LoadControler post(String url, RequestMap params, RequestListener listener, int actionId) {
		LoadListener l = adapter(listener);
		FileUploadControler controler = new FileUploadControler(l, actionId);
		// Sent with an explicit UTF-8 form content type and Volley's default headers, since
		// headers is null.
		return start(new ByteArrayRequest(Request.Method.POST, url, null, encode(params),
				"application/x-www-form-urlencoded; charset=UTF-8", controler), controler, url, l, actionId);
	}

	/**
	 * Downloads into filePath, resuming a partial "_temp" file; success carries the file's path.
	 */
	public LoadControler downloadFile(String url, String filePath, Map<String, String> headers,
			LoadListener listener, int actionId) {
		FileDownloadController controler = new FileDownloadController(listener, actionId);
		// The controller fills two of the request's listener slots and, wrapped by onMainThread,
		// its progress slot.
		FileDownloadRequest request = new FileDownloadRequest(url, headers, controler, controler,
				onMainThread(controler), filePath);
		// Downloads never go through Volley's response cache.
		request.setShouldCache(false);
		return start(request, controler, url, listener, actionId);
	}

	/**
	 * Posts the multipart form; success carries the response body.
	 */
	public LoadControler uploadLargeFile(String url, BJMultipartForm form, LoadListener listener,
			int actionId) {
		FileUploadControler controler = new FileUploadControler(listener, actionId);
		// The body is null and the content type is the form's own.
		ByteArrayRequest request = new ByteArrayRequest(Request.Method.POST, url, null, null,
				form.getContentType(), controler);
		// Set after construction; a non-null mForm makes getBody read the form instead of the null
		// body.
		request.mForm = form;
		return start(request, controler, url, listener, actionId);
	}

	/**
	 * Requests report progress from Volley's network thread; listeners get it on the main thread,
	 * like every other callback.
	 */
	private static ProgressListener onMainThread(final ProgressListener listener) {
		// Posting to the main looper runs each progress callback later on the main thread, in the
		// order they were posted.
		final Handler main = new Handler(Looper.getMainLooper());
		return new ProgressListener() {
			@Override
			public void onProgress(final Request request, final int total, final int progress) {
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgress(request, total, progress);
					}
				});
			}
		};
	}

	/**
	 * Every body is decoded as UTF-8 whatever charset the response names; the action id passes
	 * through unchanged.
	 */
	private static LoadListener adapter(final RequestListener listener) {
		return new LoadListener() {
			@Override
			public void onStart(String url, int id) {
				listener.onRequest(url, id);
			}

			@Override
			public void onSuccess(byte[] data, String url, int id) {
				listener.onSuccess(new String(data, StandardCharsets.UTF_8), url, id);
			}

			@Override
			public void onError(VolleyError error, String url, int id) {
				listener.onError(error, url, id);
			}

			@Override
			public void onProgress(int total, int progress, int id) {
				listener.onProgress(total, progress, id);
			}
		};
	}

	private LoadControler start(Request<?> request, AbsLoadControler controler, String url,
			LoadListener listener, int actionId) {
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		// Bound before queuing, so a cancel right after the call already reaches the request.
		controler.bindRequest(request);
		// onStart runs on the calling thread before the request is queued, so it always comes
		// before any result or error.
		listener.onStart(url, actionId);
		mQueue.add(request);
		return controler;
	}

	/**
	 * Builds key=value pairs joined by '&' in the map's iteration order, which is insertion order
	 * for a RequestMap. Each side is URL-encoded as UTF-8, so {name: "a b", tag: null} becomes
	 * "name=a+b&tag=". An empty map gives an empty body.
	 */
	private static byte[] encode(Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A request whose answer is the raw body. Its body is the given bytes, or the multipart form
	 * read out whole.
	 */
	static class ByteArrayRequest extends Request<byte[]> {
		private final Map<String, String> mHeaders;
		private final byte[] mBody;
		private final String mContentType;
		/**
		 * Receives parsed bodies in deliverResponse, and errors as the error listener given to the
		 * super constructor.
		 */
		final FileUploadControler mControler;
		/**
		 * Built from the controller at construction, so body progress is posted to the main
		 * thread.
		 */
		private final ProgressListener mProgress;
		/**
		 * Set only by uploadLargeFile.
		 */
		BJMultipartForm mForm;

		ByteArrayRequest(int method, String url, Map<String, String> headers, byte[] body,
				String contentType, FileUploadControler controler) {
			super(method, url, controler);
			mHeaders = headers;
			mBody = body;
			mContentType = contentType;
			mControler = controler;
			mProgress = onMainThread(controler);
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// A null map falls back to Volley's default, an empty header map.
			return mHeaders != null ? mHeaders : super.getHeaders();
		}

		@Override
		public String getBodyContentType() {
			// A null type falls back to Volley's form-urlencoded default.
			return mContentType != null ? mContentType : super.getBodyContentType();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (mForm == null) {
				// For get this is null, so no body is sent.
				return mBody;
			}
			// The form is read in chunks of at most 64 KiB until the iterator returns null, all
			// into memory, so the whole form is held as one array before any of it is sent.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BJMultipartForm.BJMultipartFormIterator parts = mForm.iterator();
			for (byte[] chunk = parts.getContentByLimit(64 * 1024, false); chunk != null;
					chunk = parts.getContentByLimit(64 * 1024, false)) {
				out.write(chunk, 0, chunk.length);
			}
			// Progress is reported once, with progress equal to total, after the form is read into
			// memory; there is no per-chunk progress.
			mProgress.onProgress(this, out.size(), out.size());
			return out.toByteArray();
		}

		@Override
		protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
			// The body is kept as raw bytes; the parsed cache headers decide how long Volley may
			// reuse it when caching is on.
			return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(byte[] response) {
			// Volley delivers on the main thread; the controller is what receives the body.
			mControler.onResponse(response);
		}
	}
}
