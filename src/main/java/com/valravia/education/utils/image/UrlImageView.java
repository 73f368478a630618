package com.valravia.education.utils.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image view that loads its picture by url (setImageUrl(url, type)); the loading itself is
 * CopyOfUrlImageView's.
 */
public class UrlImageView extends CopyOfUrlImageView {

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
