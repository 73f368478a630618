package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link ResourceImageView} drawn as a circle (heads and avatars).
 */
public class CircleImageView extends ResourceImageView {

    public CircleImageView(Context context) {
        super(context);
        setCircle(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCircle(true);
    }
}
