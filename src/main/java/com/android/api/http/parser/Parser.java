/*
 * Turns response text into a typed value; TAG also labels HttpJSONUtil's logs.
 */
package com.android.api.http.parser;

import org.json.JSONException;

public interface Parser<T> {
	
	public static final String TAG = "Parser";

	T parse(final String json) throws JSONException;
}
