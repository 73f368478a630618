/*
 * Callback asking to move to the sub-step at a given index.
 */
package com.valravia.education;

public interface ISubStepListener {
	public void gotoSubStep(int index);
}
