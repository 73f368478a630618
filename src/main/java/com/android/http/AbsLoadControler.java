/*
 * Holds the Volley request a controller was bound to, so cancel can stop it; until a request is
 * bound, cancel does nothing.
 */
package com.android.http;

import com.android.volley.Request;

/**
 * Controls the Volley request it is bound to.
 */
public abstract class AbsLoadControler implements LoadControler {
	protected Request<?> mRequest;

	public void bindRequest(Request<?> request) {
		mRequest = request;
	}

	@Override
	public void cancel() {
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	protected String getOriginUrl() {
		return mRequest.getOriginUrl();
	}
}
