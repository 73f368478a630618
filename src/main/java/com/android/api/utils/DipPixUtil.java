package com.android.api.utils;

/**
 * The size helper under the name that the app's views import.
 */
public class DipPixUtil extends com.valravia.common.utils.DipPixUtil {
}
