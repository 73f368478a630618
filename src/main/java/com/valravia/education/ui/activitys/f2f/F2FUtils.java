/*
 * Intent extra keys shared by the F2F activities. Each constant equals its own name, so the sender
 * and the reader must use the same constant to match.
 */
package com.valravia.education.ui.activitys.f2f;

public class F2FUtils {
	public static final String KEY_QRCODE_URL = "KEY_QRCODE_URL";

	public static final String KEY_TEACHER_LOGO = "KEY_TEACHER_LOGO";
	public static final String KEY_TEACHER_NAME = "KEY_TEACHER_NAME";

	public static final String KEY_SUBJECT_INFO = "KEY_SUBJECT_INFO";
	public static final String KEY_FINISH_SUBJECT_INFO = "KEY_FINISH_SUBJECT_INFO";

	public static final String KEY_COURSE_TIME = "KEY_COURSE_TIME";

	public static final String KEY_STUDENT_LOGO = "KEY_STUDENT_LOGO";
	public static final String KEY_STUDENT_NAME = "KEY_STUDENT_NAME";

	public static final String KEY_PAY_MONEY = "KEY_PAY_MONEY";

	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";

	/**
	 * Read as a boolean with default false; it decides between the comment screen and the order
	 * detail.
	 */
	public static final String KEY_ORDER_FINISHED = "KEY_ORDER_FINISHED";
}
