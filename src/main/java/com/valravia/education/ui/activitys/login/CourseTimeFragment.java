/*
 * Lets a registering user set a course value on a calendar grid for the current week, plus a short
 * description, and saves both to the server. On start, refreshCalendarTime posts the current year
 * and week to getBatchTime and puts the returned value into both mCourse and mSource. It also
 * reads the description from the response. Dragging on the calendar changes only mCourse, so a
 * back press while the two differ asks before the changes are dropped. Saving posts
 * "year,week,course" and the description to assignTime, and on success tells the host activity (an
 * IStepListener) that the step is done. Touches on the whole window are forwarded to the calendar
 * while the view exists.
 */
package com.valravia.education.ui.activitys.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;
import com.valravia.education.views.BJCalendarGridView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class CourseTimeFragment extends BaseFragment implements ITitleBarClickListener, BJCalendarGridView.OnBJCalendarDragListener, View.OnClickListener {

	/**
	 * The value the calendar currently shows; drags and the server load both write it.
	 */
	private int mCourse;
	/**
	 * The value last loaded from the server; onBackButtonClick compares it with mCourse to detect
	 * unsaved changes.
	 */
	private int mSource;
	private BJCalendarGridView mCalendarView;
	private TextView mTvDescription;
	private int mTaskId = -1;
	/**
	 * Lets refreshCalendarTime cancel its own earlier request before it starts a new one; it
	 * starts at 0.
	 */
	private int mGetCalendarTimeTaskId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_course_time, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mCalendarView = (BJCalendarGridView) getView().findViewById(R.id.activity_course_time4_calendar);
		mCalendarView.setOnBJCalendarDragListener(this);
		mCalendarView.setDate(TimeUtils.getTodayStart());
		mCalendarView.setCourse(mCourse);

		// The description view is looked up in the activity's layout, not in this fragment's view.
		mTvDescription = (TextView) getActivity().findViewById(R.id.description);
		mTvDescription.setOnClickListener(this);
		getView().findViewById(R.id.btn_last_week).setOnClickListener(this);// 上一周，下一周
		getView().findViewById(R.id.btn_next_week).setOnClickListener(this);
		getView().findViewById(R.id.activity_course_time3_future_button).setOnClickListener(this);
		// 拦截onTouchEvent
		getActivity().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The calendar sees every window touch first; the return value still comes from
				// the decor view's own handling.
				mCalendarView.onTouchEvent(event);
				return v.onTouchEvent(event);
			}
		});
		refreshCalendarTime();
	}

	@Override
	public boolean onBackButtonClick() {
		// Equal values mean nothing was changed, so false is returned and the activity handles
		// back itself.
		if (mSource != mCourse) {
			final BJDialog dialog = new BJDialog.Builder(getActivity()).setMessage("确定要放弃对课程时间的修改？").setButtons(new String[] { "取消", "放弃" })
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

						@Override
						public boolean onClick(View v, int which, EditText editText) {
							// Index 1 is the second button, so only the confirm choice ends the
							// step without saving.
							if (which == 1) {
								((IStepListener) getActivity()).onStepFinished();
							}
							return false;
						}
					}).build();
			dialog.show();
			// True tells the activity the back press was handled here.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.description:
			OnDescriptionClick(v);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击课程描述链接弹出对话框
	 */
	public void OnDescriptionClick(View tv) {
		BJDialog dialog = new BJDialog.Builder(getActivity()).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT).setPlaceHolder("请输入描述").setMessage(mTvDescription.getText().toString())
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View v, int which, EditText editText) {
						if (which == 1) {
							// The text is trimmed before the length check. Example: 35 characters
							// after trimming keep the first 30, and a toast says so.
							String strDescription = editText.getText().toString().trim();
							if (strDescription.length() > 30) {// 描述最大字数限制，超出部分截取
								strDescription = strDescription.substring(0, 30);
								BJToast.makeToastAndShow(v.getContext(), "保留前30个字符");
							}
							mTvDescription.setText(strDescription);
						}
						return false;
					}
				}).build();
		dialog.show();
	}

	/**
	 * 获取所有参数
	 */
	private String checkAllParams() {
		// Builds "year,week,course" from the current time: the variable named month holds
		// weekInYear. Example: week 12 and course 5 give the year followed by ",12,5".
		Calendar c = Calendar.getInstance();
		Date temp = new Date(c.getTimeInMillis());
		int year = TimeUtils.yearOfWeek(temp);
		int month = TimeUtils.weekInYear(temp);
		int course = mCourse;
		String result = String.format("%d,%d,%d", year, month, course);
		return result;
	}

	private void save() {
		String result = checkAllParams();
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		// Only one entry, "time[0]", is sent.
		post_body.put(String.format("time[%d]", 0), result);
		post_body.put("usabeltime_desc", mTvDescription.getText().toString());
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(getActivity(), true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		// The task ID is kept in mTaskId.
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/assignTime?&auth_token=", post_body, new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
				// The save goes on after the user leaves; its answer then has no screen to reach.
				if (getActivity() == null) {
					return;
				}
				// A code of 1 means success; -100 is the fallback when the response has no code.
				if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
					loading.dismiss();
					((IStepListener) getActivity()).onStepFinished();
				} else {
					// If the loading dialog is still up, it shows the error and closes after 2000
					// ms; otherwise the error is shown as a toast.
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
	public void onFinishClick() {
		save();
	}

	@Override
	public void onDragFinished(BJCalendarGridView calendar) {
		// Only mCourse changes, so after a drag mSource no longer matches and back asks for
		// confirmation.
		mCourse = calendar.getCourse();
	}

	@Override
	public void onDestroyView() {
		// The window listener is cleared so touches stop reaching a calendar whose view is gone.
		getActivity().getWindow().getDecorView().setOnTouchListener(null);
		super.onDestroyView();
	}

	/**
	 * 刷新课程时间
	 */
	private void refreshCalendarTime() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mGetCalendarTimeTaskId);
		// The body is a one-element array holding a {year, week} object for the current week,
		// encoded under "data".
		Object json = JsonUtils.New(true);
		Date date = new Date(System.currentTimeMillis());
		int year = TimeUtils.yearOfWeek(date);
		int week = TimeUtils.weekInYear(date);
		Object weekObj = JsonUtils.New(false);
		JsonUtils.setString(weekObj, "year", String.valueOf(year));
		JsonUtils.setString(weekObj, "week", String.valueOf(week));
		JsonUtils.insert(json, weekObj, 0);

		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("data", JsonUtils.Encode(json));
		mGetCalendarTimeTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/getBatchTime?&auth_token=", post_body, new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
				if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
					Object obj = JsonUtils.getObject(httpResult.mJson, "result");
					obj = JsonUtils.getObject(obj, "data");
					// The value is read from the first element of result.data, with "0" as the
					// default when it is absent.
					String value = JsonUtils.getString(JsonUtils.getObject(obj, 0), "value", "0");
					mCourse = Integer.valueOf(value);
					// Setting both fields to the same value marks the loaded state as unchanged.
					mSource = Integer.valueOf(value);
					mCalendarView.setCourse(mCourse);
					mTvDescription.setText(JsonUtils.getString(obj, "usabeltime_desc", ""));
				}
			}
		}, null, 1);
	}

}
