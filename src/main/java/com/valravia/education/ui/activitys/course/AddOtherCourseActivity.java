/*
 * Runs a multi-screen wizard that builds one shared JSON course object and then posts it to create
 * a schedule. gotoStep takes a step number, builds that step's fragment, replaces the container
 * with it, sets the title bar text and stores the fragment at that index in mFragments and
 * mBackPressedListeners. Fragments report back through onStepFinished, onStepCancel and
 * gotoSubStep, which change step and call gotoStep again; finishing or cancelling a sub-step
 * returns to the first step. Title bar clicks go to the fragment for the current step, and
 * finishing the time step sends the encoded object to the server.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.IStepListener;
import com.valravia.education.ISubStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class AddOtherCourseActivity extends BaseActivity implements
		IStepListener, ISubStepListener {
	private static final String TAG = "AddOtherCourseActivity";
	/**
	 * Step values double as indexes into mFragments and mBackPressedListeners, so each one must
	 * stay below STEP_COUNT.
	 */
	public static final int STEP_ADD_COURSE_INFO = 0;// 添加课程信息
	public static final int STEP_ADD_COURSE_TIME = 1;// 添加课程时间
	public static final int SUB_STEP_SELECT_COURSE_NAME = 2;// 选择课程名称
	public static final int SUB_STEP_ADD_STUDENT_NAME = 3;// 填写学生姓名
	public static final int SUB_STEP_ADD_COURSE_LOC = 4;// 添加上课地点
	public static final int SUB_STEP_SELECT_SUB_COURSE = 5;// 选择其他科目

	/**
	 * A result with this request code fills subject_name and subject_id in onActivityResult.
	 */
	public static final int REQUEST_CODE_SELECT_COURSE = 1003;// 选择课程名称
	/**
	 * Six slots cover step values 0 to 5.
	 */
	private static final int STEP_COUNT = 6;
	// 总共几步，自定义view里面有几个view就是几步

	public static final String INTENT_IN_TIME = "course_time";// 传递上课时间
	private static final int FIRST_STEP = STEP_ADD_COURSE_INFO;
	// 第一步

	private int step = FIRST_STEP;
	// 当前步数，默认为第一步
	private Fragment[] mFragments;
	// 自定义view的列表
	private ITitleBarClickListener[] mBackPressedListeners;
	// 导航栏的监听
	private Object mJsonObj;// 新建的课程

	private long mTime;// 上一界面传入的时间

	/**
	 * Stays -1 until the create request is sent; onDestroy passes it to cancelSpecify either way.
	 */
	private int mTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_other_course);

		initNavigationbar(this);

		setBack();

		mBackPressedListeners = new ITitleBarClickListener[STEP_COUNT];
		mFragments = new Fragment[STEP_COUNT];

		// Each fragment gets this same object in its constructor, so input from one screen is seen
		// by the others and by the final post.
		mJsonObj = JsonUtils.New(false);

		mTime = getIntent().getLongExtra(INTENT_IN_TIME, 0);

		// Only a positive time is stored, so a missing extra (default 0) leaves init_time unset.
		if (mTime > 0) {
			JsonUtils.setLong(mJsonObj, "init_time", mTime);
		}
		gotoStep(step);
	}

	/**
	 * 到达过程的第几步
	 *
	 * @param step
	 */
	private void gotoStep(int step) {
		// Cleared first so steps that set no right-button text (the two course list steps) show
		// none.
		mNavigationbar.setRightButtonString("");
		Fragment fragment = null;
		switch (step) {
		case STEP_ADD_COURSE_INFO: // 输入课程信息
			mNavigationbar.setCenterString("添加课程");
			mNavigationbar.setRightButtonString("下一步");
			// A new fragment is built on each visit and reads its starting values from the shared
			// object.
			fragment = new AddOtherCourseInfoFragment(mJsonObj);
			switchFragment(fragment);
			mFragments[step] = fragment;
			// The cast requires every step fragment to implement ITitleBarClickListener, or a
			// ClassCastException is thrown here.
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
		case STEP_ADD_COURSE_TIME: // 输入课程时间
			mNavigationbar.setCenterString("添加课程");
			mNavigationbar.setRightButtonString("完成");
			fragment = new AddOtherCourseTimeFragment(mJsonObj);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
		case SUB_STEP_SELECT_COURSE_NAME: // 选择科目
			mNavigationbar.setCenterString("选择科目");

			fragment = new MyCourseListFragment(mJsonObj);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
		case SUB_STEP_ADD_STUDENT_NAME: // 添加学生姓名
			mNavigationbar.setCenterString("填写姓名");
			mNavigationbar.setRightButtonString("确定");
			fragment = new AddOtherCourseStuNameFragment(mJsonObj);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
		case SUB_STEP_ADD_COURSE_LOC: // 添加课程地址信息
			mNavigationbar.setCenterString("填写上课地址");
			mNavigationbar.setRightButtonString("确定");
			fragment = new AddOtherCourseAddressFragment(mJsonObj);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
		case SUB_STEP_SELECT_SUB_COURSE: // 选择其他科目
			mNavigationbar.setCenterString("选择其他科目");

			fragment = new MyCourseListForOtherFragment(mJsonObj);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		Log.d(TAG, "left button at step:" + step);
		ITitleBarClickListener fragment = null;
		try {
			// A slot gotoStep has not filled is null; casting null gives null, so fragment stays
			// null and only the first-step check below applies.
			fragment = (ITitleBarClickListener) mFragments[step];
		} catch (Exception e) {
			Log.e(TAG, "fragment not implement ITitleBarClickListener");
		}
		
		// 第一步且当前页面未处理返回时，询问是否放弃
		if ((fragment == null || !fragment.onBackButtonClick()) && step == FIRST_STEP) {
			new BJDialog.Builder(this)
			.setTitle("确定放弃添加课程")
			.setButtons(new String[] { "取消", "确定" })
			.setCancelIndex(0)
			.setPositiveIndex(1)
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				
				@Override
				public boolean onClick(View button, int buttonIndex,EditText editText) {
					// Closing here discards mJsonObj; nothing has been posted at the first step.
					AddOtherCourseActivity.this.finish();
					return false;
				}
			})
			.build()
			.show();
		}
	}
	
	@Override
	public void onRightButtonClick() {
		Log.d(TAG, "right button at step:" + step);
		// Guards the array index against step values above 5, such as a number passed to
		// gotoSubStep.
		if(step <= STEP_COUNT - 1) {
			ITitleBarClickListener fragment = null;
			try {
				fragment = (ITitleBarClickListener) mFragments[step];
			} catch (Exception e) {
				Log.e(TAG, "fragment not implement ITitleBarClickListener");
			}
			
			if (fragment != null) {
				// The address fragment, for one, writes its text into the shared object here and
				// then calls onStepFinished.
				fragment.onFinishClick();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both step and the encoded object are saved so a recreated activity can rebuild the same
		// screen with the input entered so far.
		outState.putInt("step", step);

		outState.putString("json", JsonUtils.Encode(mJsonObj));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		step = savedInstanceState.getInt("step", FIRST_STEP);

		String json = savedInstanceState.getString("json");
		// The restored object replaces the one made in onCreate before gotoStep builds a fragment
		// around it, so the new fragment sees the saved fields.
		mJsonObj = JsonUtils.Parse(json);

		// onCreate has already shown the first step; this second replace switches to the saved
		// step.
		gotoStep(step);

	}

	@Override
	public void onStepFinished() {
		Log.d(TAG, "onStepFinished " + step);
		// Step 0 moves to the time step, the time step posts the course, and each sub-step returns
		// to step 0.
		switch (step) {
		case FIRST_STEP:
			// 下一步
			step = STEP_ADD_COURSE_TIME;
			gotoStep(step);
			break;
		case STEP_ADD_COURSE_TIME:
			// 完成
			Log.d(TAG, "create schedule");
			// The whole object is sent as one encoded string under the data key.
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("data", JsonUtils.Encode(mJsonObj));

			final LoadingDialog loading = LoadingDialog.createLoadingDialog(this,
					true);
			loading.setLoadingText("努力加载中...");
			loading.show();
			
			// The task id is kept so onDestroy can cancel the request if the activity closes
			// first.
			mTaskId = Common.GetSingletonsInstance().mMultiTaskManager
					.InvokePostApi("/schedule/createSchedule2?&auth_token=",
							post_body, new SimpleHttpManagerListener() {

								@Override
								public void httpFinished(HttpManager queue,
										HttpResult httpResult,
										AsyncTaskTransit transit, int state) {
									// Code 1 means success; -100 is the fallback when the response
									// has no code, which counts as failure.
									if (JsonUtils.getInteger(httpResult.mJson,
											"code", -100) == 1) {
										loading.dismiss();
										Log.d(TAG, "create schedule success");
										setResult(RESULT_OK);
										finish();
									} else {
										// While the loading dialog is up the error shows inside it
										// and it closes after 2000 ms; otherwise a toast shows the
										// error.
										if (loading.isShowing()) {
											loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
											loading.dismissDelay(2 * 1000);
										}else {
											BJToast.makeToastAndShow(AddOtherCourseActivity.this, JsonUtils.GetError(httpResult.mJson, state));
										}
										Log.e(TAG,
												"create schedule error:"
														+ JsonUtils.GetError(
																httpResult.mJson,
																state));
									}
								}
							}, null, 0);
			break;
		case SUB_STEP_ADD_COURSE_LOC:
		case SUB_STEP_ADD_STUDENT_NAME:
		case SUB_STEP_SELECT_COURSE_NAME:
		case SUB_STEP_SELECT_SUB_COURSE:
			// 完成后返回第一步
			step = FIRST_STEP;
			gotoStep(step);
			break;
		}
	}

	@Override
	public void onStepCancel() {
		Log.d(TAG, "onStepCancel " + step);
		switch (step) {
		// Falls through, so the time step and each sub-step return to the first step; a cancel at
		// the first step matches no case and does nothing.
		case STEP_ADD_COURSE_TIME:

		case SUB_STEP_ADD_COURSE_LOC:
		case SUB_STEP_ADD_STUDENT_NAME:
		case SUB_STEP_SELECT_COURSE_NAME:
		case SUB_STEP_SELECT_SUB_COURSE:
			// 返回第一步
			step = FIRST_STEP;
			gotoStep(step);
			break;
		}
	}

	@Override
	public void gotoSubStep(int step) {
		Log.d(TAG, "gotoSubStep " + step);
		// step is set before gotoStep so later title bar clicks and onStepFinished act on the
		// sub-step.
		this.step = step;
		gotoStep(step);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 1008 marks an address picker result; its text fills both address and address_name,
			// and missing coordinates default to 0.
			if (requestCode == 1008) {
				// 选择地址返回
				String address_detail = data.getStringExtra("address_detail");
				
				if (!TextUtils.isEmpty(address_detail)) {
					TextView tvLocation = (TextView) findViewById(R.id.add_other_course_tv_location);
					tvLocation.setText(address_detail);
					JsonUtils.setString(mJsonObj, "address", address_detail);
					JsonUtils.setString(mJsonObj, "address_name", address_detail);
					JsonUtils.setDouble(mJsonObj, "address_lng", data.getDoubleExtra("lng", 0));
					JsonUtils.setDouble(mJsonObj, "address_lat", data.getDoubleExtra("lat", 0));
				}
			}else if (requestCode == REQUEST_CODE_SELECT_COURSE) {
				int subjectId = data.getIntExtra("extra_subject", 0);
				// A subject id of 0, the default when the extra is absent, is ignored; the id is
				// stored as a string.
				if (subjectId > 0) {
					String subjectName = data.getStringExtra("extra_subject_name");
					JsonUtils.setString(mJsonObj, "subject_name", subjectName);
					JsonUtils.setString(mJsonObj, "subject_id", String.valueOf(subjectId));
					TextView textView = (TextView) findViewById(R.id.add_other_course_tv_name);
					textView.setText(subjectName);
				}
			}
		}
		// Passed on so fragments that started activities for results can also receive them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 用来切换自定义view.
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		if (fragment != null) {
			// The keyboard is hidden before each swap so it does not stay open from the previous
			// screen's field.
			MyApplication.hideInputMethod(this);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.activity_add_other_course_container, fragment)
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Called even when mTaskId is still -1, that is, when no create request was sent.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		super.onDestroy();
	}

}
