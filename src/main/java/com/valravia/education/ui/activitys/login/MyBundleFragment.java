/*
 * One step of a registration flow that lists the user's bundles through ListDataFragment, backed
 * by BundleList data and BundleListAdapter. Each resume refreshes the data. Each successful data
 * event reads max_count from the data's additional info, and that count limits how many bundles
 * can be added. Adding opens AddBundleActivity; the JSON it returns is inserted into the list and
 * cached locally. Tapping a row offers edit, which opens UpdateBundleActivity, or delete, which
 * posts to deleteBundle and removes the row only when the server confirms. The next-step button
 * and the title bar's finish both tell the host activity the step is done.
 */
package com.valravia.education.ui.activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.BaseActivity;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.BundleListAdapter;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.ui.activitys.person.AddBundleActivity;
import com.valravia.education.ui.activitys.person.UpdateBundleActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.BundleList;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MyBundleFragment extends ListDataFragment implements View.OnClickListener, ITitleBarClickListener, DataListener {
	/**
	 * Zero means no limit; it is set from "max_count" in DataEvent.
	 */
	private int mMaxCount;
	private int mTaskId = -1;

	@Override
	protected Class<? extends Data> getDataClass() {
		return BundleList.class;
	}

	@Override
	protected DataTransit getTransit() {
		return null;
	}

	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass() {
		return BundleListAdapter.class;
	}

	@Override
	protected int getFrameLayoutID() {
		return R.layout.fragment_my_bundles;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows this fragment's step controls.
		getView().findViewById(R.id.rl_next_step).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.tv_register_step4).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.my_bundle_rl_add).setOnClickListener(this);
		getView().findViewById(R.id.next_step).setOnClickListener(this);
		mData.AddListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is fresh again after returning from the edit
		// screen.
		mData.Refresh(hashCode());
	}

	@Override
	public void onStart() {
		super.onStart();
		mData.AddListener(this);
	}

	@Override
	public void onStop() {
		// A pending delete is cancelled and the listener removed on stop; onStart adds the
		// listener back.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		mData.RemoveListener(this);
		super.onStop();
	}

	@Override
	public boolean onBackButtonClick() {
		// False leaves the back press to the activity.
		return false;
	}

	@Override
	public void onFinishClick() {
		((IStepListener) getActivity()).onStepFinished();
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
		if (errorCode == Data.ERROR_SUCCESSFULL) {
			// The limit is only updated on success; a missing key gives 0, meaning no limit.
			mMaxCount = JsonUtils.getInteger(mData.mAdditional, "max_count", 0);
		}
	}

	public void onAddBundleClick(View view) {
		if (mMaxCount == 0) {// 课包数量为0，无限制
			skipToAddBundle();
		} else {
			// Example: with a limit of 3 and 3 rows, a toast is shown and no screen opens.
			if (mData.mList.length >= mMaxCount) {
				BJToast.makeToastAndShow(getActivity(), "最多可以设置" + mMaxCount + "个优惠包");
			} else {
				skipToAddBundle();
			}
		}
	}

	public void skipToAddBundle() {
		Intent it = new Intent(getActivity(), AddBundleActivity.class);
		// Request code 111 is the one onActivityResult matches.
		startActivityForResult(it, 111);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 111:
				// The new bundle's JSON is added to the list, saved to cache and announced through
				// the data callback without a server reload.
				Object obj = JsonUtils.Parse(data.getStringExtra("json"));
				mData.InsertRow(obj);
				mData.SaveCache();
				mData.InvokeCallback(1, 1, null, null);
				break;
			}
		}
	}

	@Override
	public void onItemClick(String type, int position, Object param) {
		BJDialog mDialog = new BJDialog.Builder(getActivity()).setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS).setButtons(new String[] { "编辑", "删除" }).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

			@Override
			public boolean onClick(View v, int which, EditText editText) {
				// Item 0 is edit and item 1 is delete.
				if (which == 0) {
					updateBundle(position);
				} else if (which == 1) {
					deleteCourse(position);
				}
				return false;
			}
		}).build();
		mDialog.show();
	}

	protected void updateBundle(int position) {
		// The position indexes mList directly, the same array the adapter shows.
		Object obj = mData.mList[position];
		Intent intent = new Intent(getActivity(), UpdateBundleActivity.class);
		intent.putExtra("json", JsonUtils.Encode(obj));
		((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
	}

	/**
	 * 删除课包
	 */
	private void deleteCourse(final int position) {
		// The id is captured now; a row without one gives 0.
		final int id = JsonUtils.getInteger(mData.mList[position], "id", 0);
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(getActivity(), true);
		loading.setLoadingText("正在删除...");
		loading.show();
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("id", String.valueOf(id));

		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/deleteBundle?&auth_token=", post_body, new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
				if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
					loading.dismiss();
					// The row is removed only after the server confirms. It is found again by its
					// id, as the list can have changed since the dialog opened.
					int index = mData.IndexOfRow("id", id);
					// A row that is no longer in the list is skipped without a callback.
					if (index >= 0) {
						mData.RemoveRow(index);
						mData.InvokeCallback(1, 4, null, null);
					}
				} else {
					// If the loading dialog is still up, it shows the error and closes after 2000
					// ms; otherwise a toast shows it.
					if (loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
						loading.dismissDelay(2000L);
					} else {
						BJToast.makeToastAndShow(getActivity(), JsonUtils.GetError(httpResult.mJson, state));
					}

				}
			}
		}, null, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_bundle_rl_add:
			onAddBundleClick(v);
			break;
		case R.id.next_step:
			//跳过
			((IStepListener) getActivity()).onStepFinished();
			break;
		default:
			break;
		}

	}
}
