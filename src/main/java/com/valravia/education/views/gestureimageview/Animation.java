package com.valravia.education.views.gestureimageview;

/**
 * Implementations get the view and a time in milliseconds; returning false ends the animation.
 */
public interface Animation {

    // Update the animation state, return true if animation continues or false if animation is finished.
    public boolean update(GestureImageView view, long timeInMillis);
}
