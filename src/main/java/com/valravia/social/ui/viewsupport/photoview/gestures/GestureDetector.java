/*
 * Contract for detectors that consume MotionEvents, report gestures to an OnGestureListener, and
 * expose drag and scale state.
 */
package com.valravia.social.ui.viewsupport.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();

    boolean isDragging();

}
