package com.baijiahulian.imagebrowser;

import android.content.Context;

/**
 * The app's picture browser (com.baijiahulian.common.imagebrowser.BJPicturesBrowserActivity)
 * under the name that the older IM kit uses; its startBrowser opens that activity.
 */
public class BJPicturesBrowserActivity extends com.baijiahulian.common.imagebrowser.BJPicturesBrowserActivity {

    /**
     * width and height are the picture's size as the message gives it; the browser fits each
     * picture to the screen once loaded, so it needs neither.
     */
    public static void startBrowser(Context context, BJPicturesDataSource dataSource, int position, int width, int height) {
        startBrowser(context, dataSource, position);
    }
}
