/*
 * Callback receiving a new x and y position during a move animation.
 */
package com.valravia.education.views.gestureimageview;

public interface MoveAnimationListener {

    void onMove(float positionX, float positionY);
}
