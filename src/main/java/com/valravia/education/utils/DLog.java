/*
 * Wraps Android logging under one fixed tag. Debug output from d and printf appears only after
 * setDebugLog(true), because the flag starts as false.
 */
package com.valravia.education.utils;

import android.util.Log;

public class DLog {
	
	private static final String LOG_TAG = "GSXT";
	
	private static boolean mDebugLog = false;
	
	/**
	 * 默认为false
	 * @param debuglog
	 */
	public static void setDebugLog(boolean debuglog) {
		mDebugLog = debuglog;
	}
	public static boolean isDebugLog() {
		return mDebugLog;
	}
	public static void d(String content) {
		if (isDebugLog()) {
			Log.d(LOG_TAG, content);
		}
	}
	/**
	 * Error logging is not gated by the debug flag and always goes to the log.
	 */
	public static void e(String content, Throwable throwable) {
		Log.e(LOG_TAG, content, throwable);
	}
	public static void printf(String content) {
		if (isDebugLog()) {
			System.out.println(LOG_TAG + ": " + content);
		}
	}

}
