/*
 * Adapts the Volley callbacks of a file download to a LoadListener, tagging each error, success
 * and progress call with the action id given at construction and the URL from getOriginUrl.
 */
package com.android.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

public class FileDownloadController extends AbsLoadControler implements Response.Listener<File>, ProgressListener, Response.ErrorListener{

	private int mActionId = 0;
	private LoadListener mListener;
	
	public FileDownloadController(LoadListener request, int action){
		mListener = request;
		mActionId = action;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mListener.onError(error, getOriginUrl(), mActionId);
	}

	@Override
	public void onResponse(File response) {
		// Success delivers the saved file's absolute path, encoded with the platform default
		// charset, not the file's contents.
		mListener.onSuccess(response.getAbsolutePath().getBytes(), getOriginUrl(), mActionId);
	}

	@Override
	public void onProgress(Request request, int total, int progress) {
		mListener.onProgress(total, progress, mActionId);
	}
	
}
