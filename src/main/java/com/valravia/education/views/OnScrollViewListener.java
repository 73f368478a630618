/*
 * Receives a ScrollView's new and previous scroll positions when it scrolls.
 */
package com.valravia.education.views;

import android.widget.ScrollView;

public interface OnScrollViewListener {

	public abstract void onScrollChanged(final ScrollView scrollView,
			int currentX, int currentY, int oldX, int oldY);
}
