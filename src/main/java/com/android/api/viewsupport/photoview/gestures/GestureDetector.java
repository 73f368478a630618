/*
 * Contract for a touch gesture detector that takes motion events, reports whether a scale or drag
 * is in progress, and notifies a listener.
 */
package com.android.api.viewsupport.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
    
}
