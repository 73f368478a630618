/*
 * A common Fresco drawee view type for subclasses such as CircleImageView and NetworkImageView to
 * extend; each constructor passes its arguments to SimpleDraweeView unchanged.
 */
package com.baijiahulian.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The image view that ImageLoader shows images in.
 */
public class CommonImageView extends SimpleDraweeView {

    public CommonImageView(Context context) {
        super(context);
    }

    public CommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
