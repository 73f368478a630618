/*
 * Shows the user's list of past experiences, loaded through a ResumeList data object, and switches
 * between an empty "add" panel and the list depending on whether any rows exist. A new entry is
 * created in AddResumeActivity under request code 111. Its returned JSON row is inserted into
 * mData locally, cached, and announced to listeners without a refetch. Tapping a row offers edit
 * or delete. Delete posts the row's id and, on success, removes the row it finds again by that id.
 * DataEvent re-syncs the two panels after every successful load, and mTaskId lets onDestroy cancel
 * a pending delete request.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.ResumeListAdapter;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.ResumeList;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MyResumeActivity extends ListDataActivity implements DataListener {

	/**
	 * Task id of the last delete request, -1 until deleteResume starts one; onDestroy passes it to
	 * cancelSpecify.
	 */
	private int mTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resumes);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("过往经历");
		
		// The "content" extra only sets the first guess at which panel to show; DataEvent
		// overrides it once data arrives.
		String content = getIntent().getStringExtra("content");
		if (TextUtils.isEmpty(content)) {
			findViewById(R.id.layout_add_resume).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_list).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_add_resume).setVisibility(View.GONE);
			findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
		}
		
		initWith(ResumeList.class, null, ResumeListAdapter.class);
		// The listener is added before Refresh so the first load's DataEvent reaches this
		// activity.
		mData.AddListener(this);
		mData.Refresh(hashCode());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The inherited Refresh runs on every resume, including the return from
		// UpdateResumeActivity, which is started without asking for a result.
		Refresh();
	}

	@Override
	protected void onDestroy() {
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(mTaskId);

		// Pairs with AddListener in onCreate; the data object otherwise keeps a reference to this
		// finished activity.
		mData.RemoveListener(this);
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}
	
	public void onAddResumeClick(View view) {
		Intent intent = new Intent(this, AddResumeActivity.class);
		// 111 must match the check in onActivityResult.
		startActivityForResult(intent, 111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add, or any other request code, leaves the list unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 111) {
			// The first added record replaces the empty-state panel with the list.
			if (findViewById(R.id.layout_add_resume).getVisibility() == View.VISIBLE) {
				findViewById(R.id.layout_add_resume).setVisibility(View.GONE);
				findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
			}
			String json_record = data.getStringExtra("json");
			Object record = JsonUtils.Parse(json_record);
			
			// The row is added locally rather than refetched; SaveCache persists the change and
			// InvokeCallback notifies the data's listeners.
			mData.InsertRow(record);
			mData.SaveCache();
			
			mData.InvokeCallback(1, 1, null, null);
		}
	}

	@Override
	public void onItemClick(String tag, final int position, Object param) {
		// Button index 0 is edit and 1 is delete, as read in onClick below.
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
				.setButtons(new String[] { "编辑", "删除" })
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View v, int id, EditText et_content) {
						if (id == 0) {
							updateResume(position);
						} else if (id == 1) {
							deleteResume(position);
						}
						return false;
					}
				}).build().show();
	}

	/**
	 * 打开编辑教育经历页面
	 * 
	 * @param position
	 */
	protected void updateResume(int position) {
		// position must be a valid index into mList; the row is passed on JSON-encoded under the
		// "json" extra.
		Object resume = mData.mList[position];
		Intent intent = new Intent(this, UpdateResumeActivity.class);
		intent.putExtra("json", JsonUtils.Encode(resume));
		startActivityWithStandTransition(intent);
	}

	/**
	 * 请求网络删除教育经历
	 * 
	 * @param position
	 */
	protected void deleteResume(final int position) {
		// Out-of-range positions return before any dialog or request.
		if (position < 0 || position >= mData.mList.length) {
			return;
		}

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this,
				true);
		loading.setLoadingText("正在删除经历...");
		loading.show();

		AsyncTaskTransit transit = new AsyncTaskTransit();
		// The row index travels in the transit. The row to remove is found again by its id when
		// the response arrives.
		transit.arg0 = position;

		// A row without an "id" posts 0.
		final int id = JsonUtils.getInteger(mData.mList[position], "id", 0);
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("id", String.valueOf(id));
		mTaskId = Common
				.GetSingletonsInstance()
				.mMultiTaskManager
				.InvokePostApi(
						"/teacher_center/deleteResume?&auth_token=", post_body,
						new SimpleHttpManagerListener() {
							@Override
							public void httpFinished(HttpManager queue,
									HttpResult httpResult,
									AsyncTaskTransit transit, int reason) {
								// -100 stands in when the response carries no "code", so it takes
								// the error branch.
								int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
								if (code == 1) {
									// IndexOfRow returns a negative value when no row has this id,
									// and then only the dialog is dismissed.
									int position = mData.IndexOfRow("id", id);
									if (position >= 0) {
										mData.RemoveRow(position);
										mData.SaveCache();
										mData.InvokeCallback(1, 4, null, null);
									}
									loading.dismiss();
								} else {
									// If the loading dialog is still up, the error is shown inside
									// it and it closes after 2000 ms; otherwise a toast is used.
									if (loading.isShowing()) {
										loading.setLoadingResult(
												JsonUtils.GetError(
														httpResult.mJson, reason),
												-1);
										loading.dismissDelay(2000);
									} else {
										BJToast.makeToastAndShow(MyResumeActivity.this, 
												JsonUtils.GetError(httpResult.mJson, reason));
									}
								}
							}
						}, transit, 0);
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String error,
			Object[] param) {
		// Failed events leave both panels as they were.
		if (errorCode == Data.ERROR_SUCCESSFULL) {
			if (mData.mList.length > 0) {
				findViewById(R.id.layout_add_resume).setVisibility(View.GONE);
				findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout_add_resume).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_list).setVisibility(View.GONE);
			}
		}
	}
}
