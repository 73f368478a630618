/*
 * Checked exception for this HTTP package, offering the usual message and cause constructors of
 * Exception.
 */
package com.valravia.common.http.exception;

public class SecurityException extends Exception{

	private static final long serialVersionUID = 1L;

	public SecurityException() {
	}

	public SecurityException(String detailMessage) {
		super(detailMessage);
	}

	public SecurityException(Throwable throwable) {
		super(throwable);
	}

	public SecurityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
