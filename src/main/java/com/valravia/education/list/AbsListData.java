/*
 * Base list data that only stores the status listener for subclasses to notify.
 */
package com.valravia.education.list;

public abstract class AbsListData<T> implements IData {
	protected NotifyStatusListener statusListener; 
	@Override
	public void setNotifyStatusListener(NotifyStatusListener listener) {
		statusListener = listener;
	}
}
