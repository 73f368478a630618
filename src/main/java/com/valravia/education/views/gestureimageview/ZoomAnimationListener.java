/*
 * Callback receiving a zoom value with its focus point, then a completion signal.
 */
package com.valravia.education.views.gestureimageview;

public interface ZoomAnimationListener {

    public void onZoom(float zoom, float focusX, float focusY);

    public void onComplete();
}
