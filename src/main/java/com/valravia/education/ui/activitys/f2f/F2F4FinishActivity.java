/*
 * Final screen of the flow. It shows subject info and course time from Intent extras, and its
 * finish button closes it and opens either the comment screen or the order detail for
 * KEY_ORDER_ID.
 */
package com.valravia.education.ui.activitys.f2f;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.order.AddCommentActivity;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.views.CircleImageView;

import me.data.Data;
import me.data.DataListener;

public class F2F4FinishActivity extends BaseActivity implements DataListener {

	private CircleImageView mLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f2f_4_finish);
		
		initNavigationbar(this);
		setBack();
		mNavigationbar.hideRight();
		mNavigationbar.setCenterString("消课时");

		((TextView)findViewById(R.id.tv_subject_info)).setText(getIntent().getStringExtra(F2FUtils.KEY_FINISH_SUBJECT_INFO));
		((TextView)findViewById(R.id.tv_time)).setText(getIntent().getStringExtra(F2FUtils.KEY_COURSE_TIME));

		// The choice rests on KEY_ORDER_FINISHED, with an absent extra counting as false. True
		// opens AddCommentActivity with the id under the extra "order_id"; false goes to the order
		// detail page.
		findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();

				String purchase_id = getIntent().getStringExtra(F2FUtils.KEY_ORDER_ID);

				if(getIntent().getBooleanExtra(F2FUtils.KEY_ORDER_FINISHED, false) == true )
				{
					Intent commentIntent = new Intent(F2F4FinishActivity.this,AddCommentActivity.class);
					commentIntent.putExtra("order_id", purchase_id);
					startActivity(commentIntent);
				}else{
					MyOrderDetailActivity.jumpToMyOrderDetail(F2F4FinishActivity.this, purchase_id);
				}
			
			}});
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

	
	/**
	 * Back and the navigation-bar left button both only finish this screen, with no onward screen.
	 */
	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}

	@Override
	protected void onStart() {
		super.onStart();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Required by DataListener; this screen ignores every data event.
	 */
	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg,
			Object[] params) {
	}
}
