package com.android.api.utils;

/**
 * The storage helper under the name that DirectoryBuilder imports.
 */
public class SdcardUtils extends com.valravia.common.utils.SdcardUtils {
}
