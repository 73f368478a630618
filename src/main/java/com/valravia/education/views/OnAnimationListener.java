/*
 * Notified when a view animation starts, with its duration, and when it finishes.
 */
package com.valravia.education.views;

import android.view.View;

public interface OnAnimationListener {

	public abstract void onAnimationShouldStart(View view, long duration);
	public abstract void onAnimationFinished(View view);
}
