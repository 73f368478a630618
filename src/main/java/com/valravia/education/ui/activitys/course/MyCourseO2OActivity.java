/*
 * Lists the signed-in user's one-to-one courses and lets them add, edit or delete courses, or open
 * the bundle and course-time screens. The courses are loaded through a CourseList data object
 * keyed by the account's person ID, and the activity registers itself as that object's listener.
 * Each successful load updates the course cap and the warning banner from the data's additional
 * JSON. A delete posts to the server and, on success, removes the row locally, saves the cache and
 * fires a callback. A refresh broadcast with the matching result code reloads the list.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.CourseListAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.person.MyBundleActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.CourseList;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Description：1对1课程设置界面
 */
public class MyCourseO2OActivity extends ListDataActivity
		implements View.OnClickListener, DataListener {
	/**
	 * Boolean intent extra; when it is true, onCreate ends by showing the prompt dialog from
	 * showSucc.
	 */
	public static final String SHOW_SUCC = "SHOW_SUCC";
	private TextView mWarning;
	/**
	 * Course cap used by onAddCourseClick. It starts at 5 and is replaced by max_count after each
	 * successful load, becoming 0 when the key is missing; 0 means no cap.
	 */
	private int mMaxCount = 5;
	/**
	 * Request ID of the last delete started, kept so onDestroy can cancel it; -1 until a delete is
	 * made.
	 */
	private int mTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_course_o2o);
		initNavigationbar(this);
		setBack();

		mNavigationbar.setCenterString("1对1课程设置");

		DataTransit transit = new DataTransit();
		// The list is scoped to the current account's person ID.
		transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();

		this.initWith(CourseList.class, transit, CourseListAdapter.class);

		// The listener is added before Refresh so that the result of this first load reaches
		// DataEvent.
		mData.AddListener(this);
		// Refresh
		mData.Refresh(hashCode());

		initView();

		// Shows whatever error mAdditional holds at this point; DataEvent repeats this after each
		// successful refresh.
		refreshWaring();

		showSucc();
	}

	/**
	 * 展示提示设置1对1课程的对话框
	 */
	private void showSucc() {
		// Defaults to false, so callers that leave out the extra see no dialog.
		boolean isShow = this.getIntent().getBooleanExtra(SHOW_SUCC, false);
		if (isShow) {
			new BJDialog.Builder(this)
					.setMessage(
							"您当前已经有生效的班课或视频课了，不如再来设置一下自己的1对1课程吧？")
					.setButtons(new String[]{"好的"}).setCancelable(true)
					.build().show();
		}
	}

	private void initView() {
		mWarning = (TextView) findViewById(R.id.warning);
		findViewById(R.id.ll_add).setOnClickListener(this);
		findViewById(R.id.rl_bundle).setOnClickListener(this);
        findViewById(R.id.rl_coursetime).setOnClickListener(this);
	}

	private void refreshWaring() {
		// A missing error key yields an empty string, which hides the banner.
		String errors = JsonUtils.getString(mData.mAdditional, "error", "");
		if (TextUtils.isEmpty(errors)) {
			mWarning.setVisibility(View.GONE);
		} else {
			mWarning.setVisibility(View.VISIBLE);
			mWarning.setText(errors);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending delete request so its response is not handled after the activity is
		// gone.
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(mTaskId);
		// Pairs with the AddListener call in onCreate.
		mData.RemoveListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onLeftButtonClick() {
		finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add:
			onAddCourseClick();
			break;
		case R.id.rl_bundle:
			Intent intent = new Intent(this,MyBundleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityWithStandTransition(intent);
			MobclickAgent.onEvent(MyCourseO2OActivity.this,"event313");
			break;
        case R.id.rl_coursetime:
            Intent timeIntent = new Intent(this,CourseTime4Activity.class);
            timeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityWithStandTransition(timeIntent);
			MobclickAgent.onEvent(MyCourseO2OActivity.this,"event310");
            break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(String type, final int position, Object param) {
		BJDialog.Builder builder = new BJDialog.Builder(this);
		// Two-item menu: index 0 opens the editor, and index 1 asks for confirmation before
		// deleting. Both actions use the position captured from the tapped row.
		builder.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
				.setButtons(new String[]{"编辑", "删除"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View button, int buttonIndex,
					                       EditText editText) {
						if (buttonIndex == 0) {
							editCourse(position);
						} else if (buttonIndex == 1) {
							BJDialog.Builder dialog = new BJDialog.Builder(MyCourseO2OActivity.this);
							dialog.setTitle("确定要删除此科目吗？")
									.setButtons(new String[]{"取消", "确定"})
									.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

										@Override
										public boolean onClick(View button,
										                       int buttonIndex, EditText editText) {
											// Only the second button (index 1) deletes; the first
											// button leaves the course in place.
											if (buttonIndex == 1) {
												deleteCourse(position);
											}
											return false;
										}
									}).build().show();
						}
						return false;
					}
				}).build().show();
	}

	private void editCourse(int position) {
		// The whole row is JSON-encoded and passed to the editor under the key json.
		Object object = mData.mList[position];
		Intent intent = new Intent(this, EditCourseActivity.class);
		intent.putExtra("json", JsonUtils.Encode(object));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityWithStandTransition(intent);
	}

	private void deleteCourse(int position) {
		// Out-of-range positions are dropped before any loading dialog or request starts.
		if (position < 0 || position >= mData.mList.length) {
			return;
		}
		// A row with no id sends 0 as the id.
		final long id = JsonUtils.getLong(mData.mList[position], "id", 0);
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("正在删除科目...");
		loading.show();


		AsyncTaskTransit att = new AsyncTaskTransit();
		// The position travels with the request. The row to remove is found again by its id when
		// the response arrives.
		att.arg0 = position;
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("id", String.valueOf(id));
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/course/delete?&auth_token=", post_body,
				new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager sender,
					                         HttpResult result, AsyncTaskTransit att, int nErrorNo) {
						// A response with no code becomes -100 and takes the failure branch; only
						// 1 is treated as success.
						int nResultCode = JsonUtils.getInteger(result.mJson, "code", -100);
						switch (nResultCode) {
							case 1: {
								loading.dismiss();
								// If the row is already gone, the index is negative and nothing is
								// removed, saved or signalled.
								int pos = mData.IndexOfRow("id", id);
								if (pos >= 0) {
									mData.RemoveRow(pos);
									// The removal is written to the cache and then announced
									// through InvokeCallback.
									mData.SaveCache();
									mData.InvokeCallback(1, 4, null, null);
								}

								break;
							}
							default: {
								// While the loading dialog is still up, the error replaces its
								// text and the dialog closes after 2000 ms; otherwise a toast
								// shows the error.
								if (loading.isShowing()) {
									loading.setLoadingResult(
											JsonUtils.GetError(result.mJson, nErrorNo),
											-1);
									loading.dismissDelay(2000);
								} else {
									BJToast.makeToastAndShow(
											MyCourseO2OActivity.this,
											JsonUtils.GetError(result.mJson, nErrorNo));
								}
								break;
							}
						}
					}

				}, att, 0);
	}

	private void onAddCourseClick() {
		// A cap of 0 skips the count check entirely.
		if (mMaxCount == 0) {
			skipToAddCourse();
			return;
		}
		// Example: with max_count 3 and 3 courses listed, the limit toast is shown; with 2
		// courses, AddCourseActivity opens.
		if (mData.mList.length >= mMaxCount) {
			BJToast.makeToastAndShow(this, "最多可以设置" + mMaxCount + "门科目");
		} else {
			skipToAddCourse();
		}
	}

	private void skipToAddCourse() {
		Intent intent = new Intent(this, AddCourseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityWithStandTransition(intent);
	}

	@Override
	public void DataEvent(Data sender, int nResultCode, int nAction,
	                      String content, Object[] list) {
		if (nResultCode == Data.ERROR_SUCCESSFULL){
			// Read only on success, so a failed load keeps the previous cap.
			mMaxCount = JsonUtils.getInteger(mData.mAdditional, "max_count", 0);
			refreshWaring();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_COURSE_O2O_REFRESH");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		if ("ACTION_COURSE_O2O_REFRESH".equals(action)) {
			// Broadcasts for this action with any other result code are ignored.
			if (resultCode == 1048576) {
				mData.Refresh(hashCode());
			}
		}
	}
}
