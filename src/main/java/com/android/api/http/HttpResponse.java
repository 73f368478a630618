/*
 * Holds one server reply (status code, message, uuid and the raw JSON text in result) and turns
 * that text into Java values with fastjson when asked. Nothing is cached, so every getter parses
 * result again. getData and getList first pick the object under "data" or the array under "list",
 * then turn it back into text and bind it to the given class. fastjson returns null from
 * getJSONObject or getJSONArray when the key is absent.
 */
package com.android.api.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

public class HttpResponse {

    public static final int RESPONSE_ERROR = 0;
    public static final int RESPONSE_OK = 1;

    public static final int RESPONSE_ERROR_PARSE = -1001;
    public static final int RESPONSE_ERROR_SERVER = -1002;
    public static final int RESPONSE_ERROR_NETWORK_DISCONNECT = -1003;

    private static final String LABEL_DATA = "data";
    private static final String LABEL_LIST = "list";

    public int code;
    public String message;
    public String uuid;
    public String result;

    public <T> T getResult(Class<T> clzz) {
        return JSON.parseObject(result, clzz);
    }

    /**
     * Accepts a full Type, so generic targets can be bound from result.
     */
    public Object getResult(Type type) {
        return JSON.parseObject(result, type);
    }

    public <T> List<T> getList(Class<T> clzz) {
        JSONArray array = getListJSONObejct();
        return parseArray(array, clzz);
    }

    /**
     * Round trip: result is parsed, the "data" object is serialised to a string again, and that
     * string is bound to clzz.
     */
    public <T> T getData(Class<T> clzz) {
        JSONObject object = getDataJSONObejct();
        return parse(object, clzz);
    }

    public JSONObject getResultJSONObject() {
        return JSONObject.parseObject(result);
    }

    public JSONArray getResultJSONArray() {
        return JSONObject.parseArray(result);
    }

    public JSONObject getDataJSONObejct() {
        return JSONObject.parseObject(result).getJSONObject(LABEL_DATA);
    }

    public JSONArray getListJSONObejct() {
        return JSONObject.parseObject(result).getJSONArray(LABEL_LIST);
    }

    /**
     * Works like the no-argument form but reads the array under any key; the no-argument form is
     * this with "list".
     */
    public JSONArray getListJSONObejct(String listTag) {
        return JSONObject.parseObject(result).getJSONArray(listTag);
    }

    public <T> T parse(String content, Class<T> clzz) {
        return JSON.parseObject(content, clzz);
    }

    public <T> T parse(JSONObject jsonObject, Class<T> clzz) {
        return parse(jsonObject.toJSONString(), clzz);
    }

    public <T> List<T> parseArray(String content, Class<T> clzz) {
        return JSON.parseArray(content, clzz);
    }

    public <T> List<T> parseArray(JSONArray array, Class<T> clzz) {
        return parseArray(array.toString(), clzz);
    }

    @Override
    public String toString() {
        return "HttpResponse [code=" + code + ", message=" + message + ", uuid=" + uuid + ", result=" + result + "]";
    }
}
