/*
 * Returns null for null input, else binds the text to the constructor's class; the unchecked cast
 * needs T to match it.
 */
package com.android.api.http.parser;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public class JSONParser<T> implements Parser<T> {

    private Class<?> clzz;

    public JSONParser(Class<?> clzz) {
        this.clzz = clzz;
    }

    @Override
    public T parse(String json) throws JSONException {
        if (json == null)
            return null;
        return (T) JSON.parseObject(json, clzz);
    }

}
