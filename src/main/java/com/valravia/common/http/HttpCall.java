/*
 * Cancelable handle for an enqueued OkHttp call; a handle without a call counts as already
 * canceled.
 */
package com.valravia.common.http;

import okhttp3.Call;

public class HttpCall {
	protected Call call;

	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}

	public boolean isCanceled() {
		if (call != null) {
			return call.isCanceled();
		}
		return true;
	}
}
