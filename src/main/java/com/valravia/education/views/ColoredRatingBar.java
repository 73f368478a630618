package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The stars of a credit or comment score, shown and not set by the user.
 */
public class ColoredRatingBar extends RatingBar {

    public ColoredRatingBar(Context context) {
        super(context);
        setIsIndicator(true);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(true);
    }
}
