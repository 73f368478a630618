/*
 * Receives the coordinates of a touch on the screen.
 */
package com.valravia.education.views;

public interface OnScreenTouchListener {
	
	public abstract void onTouchScreen(float x, float y);

}
