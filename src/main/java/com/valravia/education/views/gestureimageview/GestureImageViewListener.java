package com.valravia.education.views.gestureimageview;

/**
 * Listener for GestureImageView event changes.
 */
public interface GestureImageViewListener {

    // Called when position of image has changed.
    public void onPosition(float x, float y);

    // Called when scale of image has changed.
    public void onScale(float scale);

    // Called when the touch pressed
    public void onTouch(float x, float y);
}
