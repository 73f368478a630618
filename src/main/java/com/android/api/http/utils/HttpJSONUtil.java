/*
 * Binds JSON text to a class with fastjson. On any failure it logs the message under Parser.TAG,
 * prints the trace and throws a ParseException whose message includes the full content.
 */
package com.android.api.http.utils;

import com.alibaba.fastjson.JSON;
import com.android.api.common.Logger;
import com.android.api.http.exception.ParseException;
import com.android.api.http.parser.Parser;

public class HttpJSONUtil {

    public static <T> T consume(Class<T> clzz, String content) throws ParseException {
        T t = null;

        try {
            t = JSON.parseObject(content, clzz);
        } catch (Exception e) {
            Logger.e(Parser.TAG, e.getMessage());

            e.printStackTrace();

            throw new ParseException("error parse JSON content:" + content);
        }

        return t;
    }

}
