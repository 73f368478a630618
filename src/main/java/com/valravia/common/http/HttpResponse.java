/*
 * Holds a server reply envelope (code, message, uuid and a raw JSON result string) and parses
 * parts of the result on demand with fastjson. Typed accessors read the data object or a named
 * array from result and convert it into the requested class.
 */
package com.valravia.common.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class HttpResponse {

	public static final int RESPONSE_ERROR = 0;
	/**
	 * AbstractHttpApi compares code with this success value; the negative constants are
	 * client-side codes for parse, server and network failures.
	 */
	public static final int RESPONSE_OK = 1;
	public static final int RESPONSE_ERROR_PARSE = -1001;
	public static final int RESPONSE_ERROR_SERVER = -1002;
	public static final int RESPONSE_ERROR_NETWORK_DISCONNECT = -1003;

	private static final String LABEL_DATA = "data";
	private static final String LABEL_LIST = "list";

	public int code;

	public String message;

	public String uuid;

	/**
	 * Raw JSON text; each accessor below parses it again, so repeated calls repeat the work.
	 */
	public String result;

	public <T> T getResult(Class<T> clzz) {
		return JSON.parseObject(this.result, clzz);
	}

	public <T> List<T> getList(Class<T> clzz) {
		// Reads the array under the key list and returns null when result is null or the key is
		// missing.
		return parseArray(getListJSONObejct(LABEL_LIST), clzz);
	}

	public <T> List<T> getList(Class<T> clzz, String listName) {
		return parseArray(getListJSONObejct(listName), clzz);
	}

	public <T> T getData(Class<T> clzz) {
		return parse(getDataJSONObejct(), clzz);
	}

	public JSONObject getResultJSONObject() {
		return JSONObject.parseObject(this.result);
	}

	public JSONObject getDataJSONObejct() {
		// Returns null when result is null or has no data key.
		return this.result != null ? JSONObject.parseObject(this.result).getJSONObject(LABEL_DATA) : null;
	}

	public JSONArray getListJSONObejct(String listName) {
		return this.result != null ? JSONObject.parseObject(this.result).getJSONArray(listName) : null;
	}

	public <T> T parseRootKey(String key, Class<T> clzz) {
		return parse(JSONObject.parseObject(this.result).getJSONObject(key), clzz);
	}

	public <T> T parse(String json, Class<T> clzz) {
		return JSON.parseObject(json, clzz);
	}

	public <T> T parse(JSONObject data, Class<T> clzz) {
		return data == null ? null : parse(data.toJSONString(), clzz);
	}

	public <T> List<T> parseArray(String json, Class<T> clzz) {
		// A null or empty string yields null rather than an empty list.
		return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, clzz);
	}

	public <T> List<T> parseArray(JSONArray data, Class<T> clzz) {
		return data == null ? null : parseArray(data.toString(), clzz);
	}

	@Override
	public String toString() {
		return "HttpResponse [code=" + code + ", message=" + message + ", uuid=" + uuid + ", result=" + result + "]";
	}

}
