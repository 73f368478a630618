/*
 * Forwards the error, success and progress callbacks of an upload to a LoadListener, adding the
 * URL from getOriginUrl and the action id given at construction.
 */
package com.android.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class FileUploadControler extends AbsLoadControler implements Response.Listener<byte[]>, Response.ErrorListener, ProgressListener{
	private LoadListener mOnLoadListener;
	private int mAction = 0;
	
	public FileUploadControler(LoadListener requestListener, int action){
		mOnLoadListener = requestListener;
		mAction = action;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mOnLoadListener.onError(error, getOriginUrl(), mAction);
	}

	@Override
	public void onResponse(byte[] response) {
		// The server's reply is passed on as raw bytes, unlike the download controller, which
		// passes a file path.
		mOnLoadListener.onSuccess(response, getOriginUrl(), mAction);
	}

	@Override
	public void onProgress(Request request, int total, int progress) {
		mOnLoadListener.onProgress(total, progress, mAction);
	}
}
