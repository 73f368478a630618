package com.valravia.common.http.parser;

import org.json.JSONException;

/**
 * Turns a raw response body into T.
 */
public interface Parser<T> {

    T parse(String response) throws JSONException;
}
