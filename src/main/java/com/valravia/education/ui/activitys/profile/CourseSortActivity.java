/*
 * Stands in for the retired course sorting screen. It shows only a notice, built from HTML so that
 * "课程管理" renders in blue, pointing the user to course management. The button closes the screen
 * with RESULT_OK, while the navigation bar's back button closes it without setting a result.
 */
package com.valravia.education.ui.activitys.profile;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;

/**
 * 课程排序：该功能已升级为课程分类功能，界面仅提示用户前往课程管理
 */
public class CourseSortActivity extends BaseActivity implements
		NavigationBar.NavigationBarClickListener {

	private TextView tvHint;
	private Button btInterCourseSort;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_sort;
	}

	@Override
	protected void findViewById() {
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("课程排序");
		mNavigationbar.setNavigationBarClickListener(this);

		tvHint = (TextView) findViewById(R.id.tv_hint);
		tvHint.setText(Html
				.fromHtml("该功能已升级为课程分类功能!<br>请移步\""
						+ "<font color='blue'>课程管理</font>\"模块体验新功能"));
		btInterCourseSort = (Button) findViewById(R.id.bt_inter_course_sort);
		btInterCourseSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK lets the caller tell a button exit apart from a back exit, which
				// leaves the default canceled result.
				CourseSortActivity.this.setResult(RESULT_OK);
				CourseSortActivity.this.finish();

			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	@Override
	public void onLeftButtonClick() {
		super.onLeftButtonClick();
		this.finish();
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {

	}

}
