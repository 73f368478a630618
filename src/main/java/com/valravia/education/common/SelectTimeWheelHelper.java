/*
 * Starts SelectDateTimeActivity for a result, passing the picker mode as the int extra "code" and,
 * in two of the four show overloads, a Serializable SelectInitData as "data". Activity and
 * Fragment hosts are both supported. Every overload uses request code 1001, the value of
 * REQUEST_CODE_FOR_RECEIVE_RESULT, and a null host makes the call do nothing.
 */
package com.valravia.education.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valravia.education.ui.viewsupport.wheel.SelectDateTimeActivity;

import java.io.Serializable;
import java.util.Date;

public class SelectTimeWheelHelper {

	public static final int REQUEST_CODE_FOR_RECEIVE_RESULT = 1001;
	public static final int RESULT_CODE_FOR_RECEIVE_RESULT = -1;
	public static final int SELECT_DATETIME_VALUE = 0;
	public static final int SELECT_DATE_VALUE = 1;
	public static final int SELECT_TIME_VALUE = 2;
	public static final int SELECT_DEFAULT = -1;

	/**
	 * Each mode carries an int because the Bundle stores the mode as an int: 0 for date and time,
	 * 1 for date, 2 for time.
	 */
	public enum SelectType {
		DateTime(SELECT_DATETIME_VALUE),
		Date(SELECT_DATE_VALUE),
		Time(SELECT_TIME_VALUE);

		private int value;
		SelectType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Every nested class implements Serializable because the whole object goes into the Bundle
	 * through putSerializable, so each field type it holds must be serializable too.
	 */
	public static class SelectInitData implements Serializable {
		public SelectDateTimeInitData selectDateTimeInitData;
		public SelectDateInitData selectDateInitData;
		public SelectTimeInitDate selectTimeInitData;

		public static class SelectDateTimeInitData implements Serializable {
			public Date startDate;
			public int DayLength;
		}

		public static class SelectDateInitData implements Serializable {
			public int DayLength;
			public int separateDayLength;
			public Date startDate;
		}

		public static class SelectTimeInitDate implements Serializable {

		}
	}

	public static void show(Activity activity, SelectType selectType) {
		if(activity != null) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("code", selectType.getValue());
			Intent intent =new Intent(activity, SelectDateTimeActivity.class);
			intent.putExtras(mBundle);
			activity.startActivityForResult(intent, 1001);
		}
	}

	public static void show(Fragment fragment, SelectType selectType) {
		if(fragment != null) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("code", selectType.getValue());
			// The Intent is built from the fragment's host activity, while the request is started
			// on the fragment itself so the result returns to the fragment's onActivityResult.
			Intent intent = new Intent(fragment.getActivity(), SelectDateTimeActivity.class);
			intent.putExtras(mBundle);
			fragment.startActivityForResult(intent, 1001);
		}
	}

	public static void show(Activity activity, SelectType selectType, SelectInitData dataInit) {
		if(activity != null) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("code", selectType.getValue());
			mBundle.putSerializable("data", dataInit);
			Intent intent = new Intent(activity, SelectDateTimeActivity.class);
			intent.putExtras(mBundle);
			activity.startActivityForResult(intent, 1001);
		}
	}

	public static void show(Fragment fragment, SelectType selectType, SelectInitData dataInit) {
		if(fragment != null) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("code", selectType.getValue());
			mBundle.putSerializable("data", dataInit);
			Intent intent = new Intent(fragment.getActivity(), SelectDateTimeActivity.class);
			intent.putExtras(mBundle);
			fragment.startActivityForResult(intent, 1001);
		}
	}
}
