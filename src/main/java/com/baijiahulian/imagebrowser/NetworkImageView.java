package com.baijiahulian.imagebrowser;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's url image view (com.baijiahulian.common.imagebrowser.NetworkImageView) under the name
 * that the older IM kit uses.
 */
public class NetworkImageView extends com.baijiahulian.common.imagebrowser.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
