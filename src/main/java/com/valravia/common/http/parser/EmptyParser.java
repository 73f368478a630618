/*
 * Parser that returns the response text unchanged, including null.
 */
package com.valravia.common.http.parser;

import org.json.JSONException;

public class EmptyParser implements Parser<String> {

	@Override
	public String parse(String response) throws JSONException {
		return response;
	}

}
