/*
 * Parses a JSON response into the given class with fastjson and turns any parsing failure into a
 * ParseException.
 */
package com.valravia.common.http.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valravia.common.http.exception.ParseException;

public class HttpJSONUtil {
	
	public static <T> T consume(Class<T> clzz, String response)
			throws ParseException {
		T t = null;
		try {
			t = JSON.parseObject(response, clzz);
		} catch (Exception e) {
			Log.e("Parser", e.getMessage());
			e.printStackTrace();
			// The exception message includes the full response text, so the failing content can be
			// seen by whoever catches it.
			throw new ParseException("error parse JSON content:" + response);
		} 
		return t;
	}
}
