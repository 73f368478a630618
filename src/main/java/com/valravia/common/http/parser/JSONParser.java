/*
 * Parser that turns response text into an object of the given class with fastjson, mapping a null
 * response to null.
 */
package com.valravia.common.http.parser;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public class JSONParser<T> implements Parser<T> {
	
	private Class<?> clzz;

	public JSONParser(Class<?> clzz) {
		this.clzz = clzz;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T parse(String response) throws JSONException {
		// The cast is unchecked, so if clzz does not match T the error appears only where the
		// caller uses the result.
		return (response == null ? null : (T) JSON.parseObject(response, clzz));
	}

}
