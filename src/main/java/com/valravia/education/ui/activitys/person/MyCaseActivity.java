/*
 * Lists cases through CaseList and CaseListAdapter, switching between an empty add-case prompt and
 * the list. Adding goes through AddCaseActivity for a result and inserts the returned JSON row.
 * Editing starts UpdateCaseActivity, and deleting posts to a server API and removes the row by id
 * on success. The first layout is picked from the "cases" intent extra and then set again by
 * DataEvent after each successful load, from the real row count.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.CaseListAdapter;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.CaseList;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MyCaseActivity extends ListDataActivity implements DataListener {

	/**
	 * Id of the latest delete request, cancelled in onDestroy; it stays -1 until a delete is sent.
	 */
	private int mHttpTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cases);

		initNavigationbar(this);

		setBack();
		mNavigationbar.setCenterString("优秀教学案例");

		// A missing or empty "cases" extra shows the add-case prompt at first; the row count from
		// DataEvent later replaces this guess.
		String cases = getIntent().getStringExtra("cases");
		if (TextUtils.isEmpty(cases)) {
			findViewById(R.id.layout_add_case).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_list).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_add_case).setVisibility(View.GONE);
			findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
		}

		initWith(CaseList.class, null, CaseListAdapter.class);
		mData.AddListener(this);
		mData.Refresh(hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so edits made in UpdateCaseActivity, which returns no result,
		// show up.
		Refresh();
	}

	@Override
	protected void onDestroy() {
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(mHttpTaskId);
		mData.RemoveListener(this);
		super.onDestroy();
	}

	@Override
	public Object Ask(String command, Object param) {
		// The "activity" command is answered with this activity; every other command gets null.
		if (command.equals("activity")) {
			return this;
		}
		return null;
	}

	@Override
	public void onLeftButtonClick() {
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}

	@Override
	public void DataEvent(Data data, int error, int event, String command,
			Object[] result) {
		if (error == Data.ERROR_SUCCESSFULL) {
			// Example: 0 rows shows the add-case prompt and hides the list; 3 rows hide the prompt
			// and show the list.
			if (mData.mList.length > 0) {
				findViewById(R.id.layout_add_case).setVisibility(View.GONE);
				findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout_add_case).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_list).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(String name, final int position, Object object) {

		BJDialog dialog = new BJDialog.Builder(this)
				.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
				.setButtons(new String[]{"编辑", "删除"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View contentView, int buttonIndex, EditText editText) {
						if (buttonIndex == 0) {
							// update
							updateCase(position);
						} else if (buttonIndex == 1) {
							// delete
							deleteCase(position);
						}
						return false;
					}
				}).build();
		dialog.show();
	}

	protected void updateCase(int position) {
		Object jobj = mData.mList[position];

		Intent intent = new Intent(this, UpdateCaseActivity.class);
		intent.putExtra("json", JsonUtils.Encode(jobj));

		startActivityWithStandTransition(intent);
	}

	protected void deleteCase(final int position) {
		// A position outside the list opens no dialog and sends no request.
		if (position >= 0 && position < mData.mList.length) {
			final LoadingDialog loading = LoadingDialog.createLoadingDialog(
					MyCaseActivity.this, true);
			loading.setLoadingText("正在删除成果...");
			loading.show();

			final AsyncTaskTransit transit = new AsyncTaskTransit();
			// The row index travels with the request. The row to remove is found again by its id
			// when the response arrives.
			transit.arg0 = position;
			final int id = JsonUtils.getInteger(mData.mList[position], "id", 0);

			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("id", String.valueOf(id));
			mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
					.InvokePostApi("/teacher_center/deleteCase?&auth_token=",
							post_body,
							new SimpleHttpManagerListener() {

								@Override
								public void httpFinished(HttpManager queue,
										HttpResult result,
										AsyncTaskTransit transit1, int netResult) {
									int code = JsonUtils.getInteger(
											result.mJson, "code", -100);
									// Only code 1 counts as success; a missing code reads as -100.
									// On success the row is removed and cached before the loading
									// dialog closes, and nothing is removed if the id is no longer
									// in the list.
									if (code == 1) {
										int index = mData.IndexOfRow("id", id);
										if (index >= 0) {
											mData.RemoveRow(index);
											mData.SaveCache();
											mData.InvokeCallback(1, 4, null, null);
										}
										loading.dismiss();
									} else {
										// If the loading dialog is still up it shows the error and
										// closes after 2000 ms; otherwise the error appears as a
										// toast.
										if (loading.isShowing()) {
											loading.setLoadingResult(
													JsonUtils.GetError(
															result.mJson,
															netResult), -1);
											loading.dismissDelay(2000);
										} else {
											BJToast.makeToastAndShow(
													MyCaseActivity.this,
													JsonUtils.GetError(
															result.mJson,
															netResult));
										}
									}
								}
							}, transit, 0);
		}
	}

	public void onAddCaseClick(View v) {
		Intent intent = new Intent(this, AddCaseActivity.class);

		// Request code 111 is matched in onActivityResult.
		this.startActivityForResult(intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == 111) {
			// hide the empty view now that a case exists
			if (findViewById(R.id.layout_add_case).getVisibility() == View.VISIBLE) {
				findViewById(R.id.layout_add_case).setVisibility(View.GONE);
				findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
			}
			// AddCaseActivity returns the new case as JSON in the "json" extra; it is inserted,
			// cached, and event 1 is sent so the list redraws.
			String jsonStr = data.getStringExtra("json");
			Object jObject = JsonUtils.Parse(jsonStr);

			mData.InsertRow(jObject);
			mData.SaveCache();
			mData.InvokeCallback(1, 1, null, null);
		}
	}
}
