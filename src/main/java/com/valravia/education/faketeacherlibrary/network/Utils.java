/*
 * Throws a message-less NullPointerException whenever its argument is null.
 */
package com.valravia.education.faketeacherlibrary.network;

public class Utils {
	public static void checkNotNull(Object object) {
		if (object == null) {
			throw new NullPointerException();
		}
	}
}
