package com.android.api.utils;

/**
 * The toast helper under the name that the app's screens import.
 */
public class ToastUtils extends com.valravia.common.utils.ToastUtils {
}
