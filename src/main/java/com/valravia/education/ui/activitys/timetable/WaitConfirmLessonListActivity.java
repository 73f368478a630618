/*
 * Hosts one WaitConfirmLessonFragment under a title bar whose right button is hidden; the left
 * button and the back key both just finish the activity.
 */
package com.valravia.education.ui.activitys.timetable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;

public class WaitConfirmLessonListActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_confirm_lesson_list);
		initNavigationbar(this);
		setBack();
		mNavigationbar.hideRight();
		mNavigationbar.setCenterString("待确认约课");
		Fragment fragment = new WaitConfirmLessonFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace swaps out any fragment the container already holds, so only this one is shown.
		transaction.replace(R.id.wait_confirm_container, fragment);
		transaction.commit();
	}
	
	@Override
	public void onLeftButtonClick() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
}
