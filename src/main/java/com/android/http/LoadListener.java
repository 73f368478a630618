package com.android.http;

import com.android.volley.VolleyError;

/**
 * Callbacks of one request of RequestManager, each with the action id the caller gave it; they
 * come on the main thread.
 */
public interface LoadListener {
	void onStart(String url, int actionId);

	void onSuccess(byte[] data, String url, int actionId);

	void onError(VolleyError error, String url, int actionId);

	void onProgress(int total, int progress, int actionId);
}
