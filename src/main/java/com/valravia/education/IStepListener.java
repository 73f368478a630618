/*
 * Callback pair reporting that a step finished or was cancelled.
 */
package com.valravia.education;

public interface IStepListener {
	public void onStepFinished();
	public void onStepCancel();
}
