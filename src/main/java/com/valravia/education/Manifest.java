/*
 * Holds the string name of one custom app permission.
 */
package com.valravia.education;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.valravia.education.permission.MIPUSH_RECEIVE";
	}
}
