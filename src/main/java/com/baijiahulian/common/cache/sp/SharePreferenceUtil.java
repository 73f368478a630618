package com.baijiahulian.common.cache.sp;

import android.content.Context;

/**
 * One SharedPreferences file of the cache library: the same helper as
 * com.valravia.common.utils.SharePreferenceUtil, under this library's package.
 */
public class SharePreferenceUtil extends com.valravia.common.utils.SharePreferenceUtil {

    public SharePreferenceUtil(Context context, String fileName) {
        super(context, fileName);
    }
}
