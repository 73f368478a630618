package com.baijiahulian.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;

/**
 * An image view that shows its image cut to a circle.
 */
public class CircleImageView extends CommonImageView {

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Shows the image at the url (or local path); an empty one clears the image. */
    public void setImageURI(String url) {
        setImageURI(url == null || url.isEmpty() ? null : android.net.Uri.parse(url));
    }

    private void init() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
