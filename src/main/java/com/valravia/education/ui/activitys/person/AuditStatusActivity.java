/*
 * Shows a fixed list of three profile-review entries, each a status with the items it covers, in a
 * paging list with loading turned off. initDate builds the entries in code and hands them to
 * AuditAdapter, which prefixes each item text with a status label drawn in the entry's own colour
 * and shows the edit link only for rejected entries.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.models.AuditStatusModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料审核状态
 *
 */
public class AuditStatusActivity extends BaseActivity {
	/**
	 * Opens this screen from any context with a plain intent and no extras.
	 */
	public static void start(Context context){
		Intent intent = new Intent(context,AuditStatusActivity.class);
		context.startActivity(intent);
	}
	private PagingListView mPagingListView;
	private AuditAdapter mAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_audit_status;
	}

	@Override
	protected void findViewById() {
		mPagingListView = (PagingListView) findViewById(R.id.activity_audit_status_list);
		// Divider height is 1 pixel.
		mPagingListView.getListView().setDividerHeight(1);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Entries are built locally rather than loaded; status 2 is rejected, 1 approved and 0 in
		// review, each paired with a matching hex colour.
		List<AuditStatusModel> list = new ArrayList<AuditStatusModel>();
		AuditStatusModel model = new AuditStatusModel();
		model.status = 2;
		model.textColor = "#FF5850";
		model.content = "常用上课地址";
		list.add(model);
		
		AuditStatusModel model1 = new AuditStatusModel();
		model1.status = 1;
		model1.textColor = "#1DB954";
		model1.content = "一句话简介";
		list.add(model1);
		
		AuditStatusModel model2 = new AuditStatusModel();
		model2.status = 0;
		model2.textColor = "#FF9100";
		model2.content = "教龄、常用上课地址、一句话简介、过往经历、身份认证、个人风采、奖励荣誉";
		list.add(model2);
		
		mAdapter = new AuditAdapter();
		mAdapter.setList(list);
		mPagingListView.getListView().setAdapter(mAdapter);
		mPagingListView.setDataListener(mDataListener);
		// Paging load is disabled, and the refresh and loading callbacks below do nothing.
		mPagingListView.setLoadingEnable(false);
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle("资料审核状态");
	}
	
	private PagingListView.DataListener mDataListener = new PagingListView.DataListener() {

		@Override
		public void onRefresh() {
		}
		
		@Override
		public void onLoading() {
			
		}
	};
	
	
	private class AuditAdapter extends BaseAdapter<AuditStatusModel> {

		@Override
		protected View newView(Context context, int i, ViewGroup viewGroup) {
			View contentView = LayoutInflater.from(AuditStatusActivity.this).inflate(
					R.layout.item_audit_status, null);
			return contentView;
		}

		@Override
		protected void bindView(View view, int i, AuditStatusModel resumeModel) {
			TextView timeTV = (TextView) view.findViewById(R.id.item_audit_status_time);
			TextView contentTV = (TextView) view.findViewById(R.id.item_audit_status_content);
			TextView editTV = (TextView) view.findViewById(R.id.item_audit_status_edit);
			
			String statusStr = getStatusStr(resumeModel.status);
			// Example: status 1 with content 一句话简介 gives 审核通过  一句话简介; the span ends at the label
			// length, so only the four label characters are coloured and the content keeps the
			// default colour.
			SpannableString spannableString = new SpannableString(statusStr + "  " + resumeModel.content);
			// Color.parseColor throws on a malformed colour string, so textColor must be a valid
			// hex colour such as #FF5850.
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(resumeModel.textColor)), 0, 
					statusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			contentTV.setText(spannableString);
			// Only a rejected entry can be edited, so the edit link appears for status 2 alone.
			if(resumeModel.status == 2){
				editTV.setVisibility(View.VISIBLE);
			}else{
				editTV.setVisibility(View.GONE);
			}
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}
		
		String getStatusStr(int status){
			String statusStr;
			// Any status other than 1 or 2, including unknown values, is shown as in review.
			switch (status) {
			//0：待审核，1:审核通过，2:审核拒绝
			case 1:
				statusStr = "审核通过";
				break;
			case 2:
				statusStr = "审核拒绝";
				break;
			default:
				statusStr = "审核中";
				break;
			}
			return statusStr;
		}
		
	}

}
