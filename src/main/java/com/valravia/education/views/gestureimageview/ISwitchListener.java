/*
 * Two argument-free callbacks signalling a switch to the left or right.
 */
package com.valravia.education.views.gestureimageview;

public interface ISwitchListener {
    public void switchToLeft();

    public void switchToRight();
}
