package com.baijiahulian.commonutils.filemanager;

import android.content.Context;

/**
 * The app's file manager (com.baijiahulian.common.tools.filemanager.BJFileManager) under the name
 * that the older IM kit uses.
 */
public class BJFileManager extends com.baijiahulian.common.tools.filemanager.BJFileManager {

    private BJFileManager(Context context) {
        super(context);
    }
}
