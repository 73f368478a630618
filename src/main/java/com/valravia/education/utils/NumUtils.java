/*
 * Parses strings to int or long, returning 0 for null or empty text. Other non-numeric text throws
 * NumberFormatException.
 */
package com.valravia.education.utils;

import android.text.TextUtils;

public class NumUtils {
	public static int getInt(String str) {
		int num = 0;
		if (!TextUtils.isEmpty(str)) {
			num = Integer.valueOf(str);
		}

		return num;
	}

	public static long getLong(String str) {
		long num = 0;
		if (!TextUtils.isEmpty(str)) {
			num = Long.valueOf(str);
		}

		return num;
	}
}
