/*
 * Callback contract with one notification method that takes no arguments.
 */
package com.valravia.education;

public interface IFragmentCreatedListener {
	public void fragmentCreated();
}
