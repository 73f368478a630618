/*
 * Callback contract with one boolean query, ifCreated().
 */
package com.valravia.education;

public interface ICheckFragmentListener {
	public boolean ifCreated();
}
