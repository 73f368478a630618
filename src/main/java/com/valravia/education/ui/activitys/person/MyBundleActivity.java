/*
 * Lists bundles through a BundleList data object and BundleListAdapter, and lets the user add,
 * edit or delete one. Adding goes through AddBundleActivity for a result, and editing starts
 * UpdateBundleActivity with the row as JSON. Deleting posts to a server API. After an add or a
 * successful delete, the row list, its cache and the BrieflyInfo bundle_count are changed locally,
 * and listeners are notified. The "register" intent extra turns the screen into a registration
 * step, where the next-step and skip buttons lead on to CourseTime3Activity and back is refused.
 * DataEvent keeps mMaxCount up to date from each successful load.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.BundleListAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.ui.activitys.course.CourseTime3Activity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.BrieflyInfo;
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

public class MyBundleActivity extends ListDataActivity implements
		DataListener {

	/**
	 * Id of the latest delete request, cancelled in onDestroy; it stays -1 until a delete is sent.
	 */
	private int mHttpTaskId = -1;
	/**
	 * Limit on bundles, taken from the list's "max_count" field; 0, the value before the first
	 * successful load, means onAddBundleClick applies no limit.
	 */
	private int mMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_bundles);
		initNavigationbar(this);

		mNavigationbar.setCenterString("课时优惠包");
		// In registration mode the next-step row and step label are shown and the right button
		// becomes skip; otherwise they are hidden and the left button acts as back.
		if(getIntent().getBooleanExtra("register", false)){
			findViewById(R.id.rl_next_step).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_register_step4).setVisibility(View.VISIBLE);
			mNavigationbar.setRightButtonString(R.string.skip);
		}else{
			findViewById(R.id.rl_next_step).setVisibility(View.GONE);
			findViewById(R.id.tv_register_step4).setVisibility(View.GONE);
			mNavigationbar.hideRight();
			setBack();
		}

		// The listener is added before Refresh, so DataEvent can read max_count from this first
		// load.
		initWith(BundleList.class, null, BundleListAdapter.class);
		mData.AddListener(this);
		mData.Refresh(hashCode());
	}
	
	@Override
	public void onLeftButtonClick() {
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves only outside registration; during registration the user must go on with the
		// next-step or skip button.
		if(!getIntent().getBooleanExtra("register", false)){
			onLeftButtonClick();	
		}else{
			BJToast.makeToastAndShow(this, "请设置一下课时优惠包~");
		}
	}
	
	@Override
	public void onRightButtonClick() {
		skipToCourseTime();
	}
	
	public void skipToCourseTime(){
		Intent intent = new Intent(this, CourseTime3Activity.class);
		// The activity finishes right after starting the next step, so back from
		// CourseTime3Activity does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("register", true);
		startActivityWithStandTransition(intent);
		finish();
	}

	public void onNextStepClick(View v){
		skipToCourseTime();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reloads on every resume, which is how edits made in UpdateBundleActivity appear, since
		// that screen is not started for a result.
		Refresh();
	}

	@Override
	protected void onDestroy() {
		// Cancels the last delete request before this activity stops listening to mData.
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(mHttpTaskId);
		mData.RemoveListener(this);
		super.onDestroy();
	}

	public void onAddBundleClick(View view) {
		// Example: with max_count 5 and 5 rows a toast is shown and nothing opens; with mMaxCount
		// 0 the length check is skipped.
		if(mMaxCount != 0){
			if(mData.mList.length >= mMaxCount){
				BJToast.makeToastAndShow(this, "最多可以设置" + mMaxCount + "个优惠包");
				return;
			}
		}
		skipToAddBundle();
		CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ADD_COURSE_BUNDLE);
	}
	
	public void skipToAddBundle(){
		Intent intent = new Intent(this, AddBundleActivity.class);

		// Request code 111 is matched in onActivityResult.
		this.startActivityForResult(intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == 111) {
			// The new row arrives as JSON in the "json" extra; it is inserted, cached, and event 1
			// is sent so the list redraws.
			String jsonStr = data.getStringExtra("json");
			Object jObject = JsonUtils.Parse(jsonStr);

			mData.InsertRow(jObject);
			mData.SaveCache();
			mData.InvokeCallback(1, 1, null, null);

			DataTransit transit = new DataTransit();
			// The BrieflyInfo for the signed-in person's id has its bundle_count raised by one,
			// for example 3 to 4. It is then saved and its listeners are notified before it is
			// released.
			transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();

			BrieflyInfo briefly = (BrieflyInfo) Common.GetSingletonsInstance().mDataFactory.CreateData(BrieflyInfo.class, transit);
			Object info = JsonUtils.getObject(briefly.getData(), "info");
			int bundle_count = JsonUtils.getInteger(info, "bundle_count", 0);
			JsonUtils.setInteger(info, "bundle_count", bundle_count + 1);
			briefly.saveCache();

			briefly.InvokeCallback(1, 4, null, null);
			briefly.release();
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
							//update
							updateBundle(position);
						} else if (buttonIndex == 1) {
							//delete
							deleteCourse(position);
						}
						return false;
					}
				})
				.build();
		dialog.show();
	}
	
	protected void updateBundle(int position) {
		// The whole row is sent as JSON, so UpdateBundleActivity gets every field without loading
		// it again.
		Object jobj = mData.mList[position];

		Intent intent = new Intent(this, UpdateBundleActivity.class);
		intent.putExtra("json", JsonUtils.Encode(jobj));

		startActivityWithStandTransition(intent);
	}

	private void deleteCourse(final int position) {
		// The row to remove is found again by its id when the response arrives.
		final int id = JsonUtils.getInteger(mData.mList[position], "id", 0);

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(
				MyBundleActivity.this, true);
		loading.setLoadingText("正在删除...");
		loading.show();

		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		// The id is sent as a string; a row with no "id" sends 0.
		post_body.put("id", String.valueOf(id));
		mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
				.InvokePostApi("/teacher_center/deleteBundle?&auth_token=",
						post_body,
						new SimpleHttpManagerListener() {

							@Override
							public void httpFinished(HttpManager queue,
													 HttpResult result, AsyncTaskTransit transit, int netResult) {
								int code = JsonUtils.getInteger(result.mJson,
										"code", -100);
								// Only code 1 counts as success; a response without a code reads
								// as -100 and takes the error path.
								if (code == 1) {
									loading.dismiss();
									// The row is looked up by id rather than by position, so a
									// list reloaded while the request ran still loses the right
									// row; if it is gone, nothing is removed.
									int index = mData.IndexOfRow("id", id);
									if (index >= 0) {
										mData.RemoveRow(index);
										mData.SaveCache();
										mData.InvokeCallback(1, 4, null, null);
									}
									
									
									// Mirrors the add path in onActivityResult, lowering
									// bundle_count by one, for example 4 to 3.
									DataTransit transit1 = new DataTransit();
									transit1.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();

									BrieflyInfo briefly = (BrieflyInfo) Common.GetSingletonsInstance().mDataFactory.CreateData(BrieflyInfo.class, transit1);
									Object info = JsonUtils.getObject(briefly.getData(), "info");
									int bundle_count = JsonUtils.getInteger(info, "bundle_count", 0);
									JsonUtils.setInteger(info, "bundle_count", bundle_count - 1);
									briefly.saveCache();

									briefly.InvokeCallback(1, 4, null, null);
									briefly.release();
									
								} else {
									// If the loading dialog is still up it shows the error and
									// closes after 2000 ms; otherwise the error appears as a
									// toast.
									if (loading.isShowing()) {
										loading.setLoadingResult(
												JsonUtils.GetError(
														result.mJson, netResult),
												-1);
										loading.dismissDelay(2000);
									} else {
										BJToast.makeToastAndShow(
												MyBundleActivity.this,
												JsonUtils.GetError(result.mJson,
														netResult));
									}
								}
							}
						}, null, 0);
	}

	@Override
	public void DataEvent(Data data, int error, int event, String command,
			Object[] result) {
		if (error == Data.ERROR_SUCCESSFULL) {
			
			// A missing "max_count" gives 0, which lifts the limit in onAddBundleClick.
			mMaxCount = JsonUtils.getInteger(mData.mAdditional, "max_count", 0);
		}		
	}
}
