/*
 * Receives a data request's outcome, error code, message and parameters.
 */
package me.data;

public interface DataListener {
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params);
}
