/*
 * Activity that fills three text views with fixed help paragraphs from string resources and sets a
 * navigation bar with a title and up navigation.
 */
package com.valravia.education.ui.activitys.business;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;

public class RecommendStudentHelpDocumentationActivity extends BaseActivity {

	private TextView mDocOneTextView;
	private TextView mDocTwoTextView;
	private TextView mDocThreeTextView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_recommend_student_help_doc;
	}

	@Override
	protected void findViewById() {
		mDocOneTextView = (TextView) findViewById(R.id.recommend_student_help_doc_one_textView);
		mDocTwoTextView = (TextView) findViewById(R.id.recommend_student_help_doc_two_textView);
		mDocThreeTextView = (TextView) findViewById(R.id.recommend_student_help_doc_three_textView);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		mDocOneTextView.setText(getString(R.string.recommend_student_help_document_one));
		mDocTwoTextView.setText(getString(R.string.recommend_student_help_document_two));
		mDocThreeTextView.setText(getString(R.string.recommend_student_help_document_three));
	}

	@Override
	protected boolean registerReceiver() {
		// Returns false, and the filter hook below adds nothing to the filter.
		return false;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		// The title comes from a string resource; setHomeAsUp is handed this activity.
		navBarLayout.setTitle(R.string.recommend_student_help_document);
		navBarLayout.setHomeAsUp(this);
	}

}
