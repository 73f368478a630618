/*
 * Told when an operation on a data object starts or ends.
 */
package me.data;

public interface DataOperationListener {
	public void OperationChanged(Data data, int op, boolean started);
}
