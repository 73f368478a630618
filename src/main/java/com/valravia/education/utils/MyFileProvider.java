/*
 * FileProvider subclass that exposes its fixed authority string as a public constant.
 */
package com.valravia.education.utils;

import android.support.v4.content.FileProvider;

/**
 *
 * 使用自定义authorities的FileProvider
 *
 */
public class MyFileProvider extends FileProvider {
	public static final String AUTHORITIES = "com.valravia.education.fileProvider";
}
