package com.android.api.utils;

import android.content.Context;

/**
 * The preferences helper under the name that the settings classes import.
 */
public class SharePreferenceUtil extends com.valravia.common.utils.SharePreferenceUtil {
    public SharePreferenceUtil(Context context, String fileName) {
        super(context, fileName);
    }
}
