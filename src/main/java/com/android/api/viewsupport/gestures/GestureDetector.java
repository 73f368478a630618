/*
 * Takes touch events and reports recognised gestures to the OnGestureListener it is given.
 */
package com.android.api.viewsupport.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent event);

	public void setOnGestureListener(OnGestureListener listener);

	public boolean isScaling();
}
