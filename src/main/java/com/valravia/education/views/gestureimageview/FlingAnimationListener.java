/*
 * Receives each fling step's offset, then a signal when the fling stops.
 */
package com.valravia.education.views.gestureimageview;

public interface FlingAnimationListener {

    void onMove(float deltaX, float deltaY);

    void onComplete();
}
