package com.android.http;

/**
 * A request in flight, which its starter may cancel.
 */
public interface LoadControler {
	void cancel();
}
