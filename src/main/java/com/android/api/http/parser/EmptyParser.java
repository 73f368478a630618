/*
 * Passes the response text through unchanged, for callers wanting raw strings.
 */
package com.android.api.http.parser;

import org.json.JSONException;

public class EmptyParser implements Parser<String> {

    @Override
    public String parse(String json) throws JSONException {
        return json;
    }

}
