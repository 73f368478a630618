/*
 * Every reader goes through value(), which yields null for anything but a JSONObject, and the
 * number readers also go through number(). The setters and the array helpers do nothing when the
 * target is of the wrong type or the index is out of range, so calls never throw on bad input.
 */
package util.misc;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Untyped JSON access over fastjson: an object is a JSONObject, an array a JSONArray. Getters
 * give the default when the node is not an object, the key is missing or the value does not
 * convert.
 */
public class JsonUtils {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_STRING = 2;

	public static Object New(boolean isArray) {
		return isArray ? new JSONArray() : new JSONObject();
	}

	/**
	 * Returns null for null, empty or malformed text.
	 */
	public static Object Parse(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			// The result may be a JSONObject, a JSONArray or a plain value; any parse failure
			// gives null.
			return JSON.parse(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static Object Parse(byte[] data) {
		// The bytes are read as UTF-8.
		return data == null ? null : Parse(new String(data, java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String Encode(Object json) {
		return json == null ? null : JSON.toJSONString(json);
	}

	/**
	 * The server's "message" when it has one, else a text for the code.
	 */
	public static String GetError(Object json, int code) {
		String msg = getString(json, "message", null);
		if (msg != null && msg.length() > 0) {
			return msg;
		}
		// Code 1 without a message gives null. Negative codes give a fixed network error text, and
		// others give the code, for example "操作失败(500)".
		if (code == 1) {
			return null;
		}
		return code < 0 ? "网络连接异常，请稍后重试" : "操作失败(" + code + ")";
	}

	private static Object value(Object json, String key) {
		return json instanceof JSONObject ? ((JSONObject) json).get(key) : null;
	}

	public static Object getObject(Object json, String key) {
		return value(json, key);
	}

	public static Object getObject(Object json, int index) {
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			// An index out of range gives null instead of throwing.
			return index >= 0 && index < array.size() ? array.get(index) : null;
		}
		return null;
	}

	public static String getString(Object json, String key, String def) {
		Object v = value(json, key);
		// Values that are not strings become text, so 3 gives "3".
		return v == null ? def : String.valueOf(v);
	}

	public static int getInteger(Object json, String key, int def) {
		Number n = number(value(json, key));
		return n == null ? def : n.intValue();
	}

	public static long getLong(Object json, String key, long def) {
		Number n = number(value(json, key));
		return n == null ? def : n.longValue();
	}

	public static double getDouble(Object json, String key, double def) {
		Number n = number(value(json, key));
		return n == null ? def : n.doubleValue();
	}

	private static Number number(Object v) {
		// A Boolean counts as 1 or 0, and a string is trimmed and parsed as a double. " 12.9 "
		// thus gives getInteger 12, because intValue truncates; "abc" gives the default.
		if (v instanceof Number) {
			return (Number) v;
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		if (v instanceof String) {
			try {
				return Double.valueOf(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * TYPE_NUMBER for a number, TYPE_STRING for a string, else TYPE_NONE.
	 */
	public static int getType(Object json, String key) {
		Object v = value(json, key);
		// A numeric string such as "5" is TYPE_STRING; booleans, objects and arrays are TYPE_NONE.
		return v instanceof Number ? TYPE_NUMBER : v instanceof String ? TYPE_STRING : TYPE_NONE;
	}

	public static void setObject(Object json, String key, Object value) {
		if (json instanceof JSONObject) {
			((JSONObject) json).put(key, value);
		}
	}

	public static void setString(Object json, String key, String value) {
		setObject(json, key, value);
	}

	public static void setInteger(Object json, String key, int value) {
		setObject(json, key, value);
	}

	public static void setLong(Object json, String key, long value) {
		setObject(json, key, value);
	}

	public static void setDouble(Object json, String key, double value) {
		setObject(json, key, value);
	}

	public static int length(Object json) {
		// Objects and null count as length 0.
		return json instanceof JSONArray ? ((JSONArray) json).size() : 0;
	}

	/**
	 * The item comes first and the array second.
	 */
	public static void add(Object item, Object array) {
		if (array instanceof JSONArray) {
			((JSONArray) array).add(item);
		}
	}

	public static void addAll(List<Object> list, JSONArray array) {
		if (list != null && array != null) {
			list.addAll(array);
		}
	}

	public static void insert(Object array, Object item, int index) {
		if (array instanceof JSONArray) {
			JSONArray a = (JSONArray) array;
			// The index is clamped: -3 inserts at 0, and 9 on a two-item array appends at 2.
			a.add(Math.max(0, Math.min(index, a.size())), item);
		}
	}

	public static void remove(Object json, String key) {
		if (json instanceof JSONObject) {
			((JSONObject) json).remove(key);
		}
	}

	public static void remove(Object array, int index) {
		// An index out of range is ignored.
		if (array instanceof JSONArray && index >= 0 && index < ((JSONArray) array).size()) {
			((JSONArray) array).remove(index);
		}
	}
}
