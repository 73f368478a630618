/*
 * Callback receiving the wheel and the index of its clicked item.
 */
package com.valravia.education.views.wheel;

public interface OnWheelClickedListener {
	
	
	void onItemClicked(WheelView wheel, int itemIndex);
}
