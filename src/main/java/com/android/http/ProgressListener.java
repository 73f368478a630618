package com.android.http;

import com.android.volley.Request;

/**
 * Bytes moved so far by a request, out of total.
 */
public interface ProgressListener {
	void onProgress(Request request, int total, int progress);
}
