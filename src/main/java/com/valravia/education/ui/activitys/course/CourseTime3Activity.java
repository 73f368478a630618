/*
 * Lets a teacher edit available teaching times for eight consecutive weeks, starting with the week
 * that contains today, and shows one week at a time in a calendar grid. Each week's value is an
 * int read from the calendar view and kept in mWeekCourse, while mWeekSource keeps the server's
 * values so that leaving the screen can detect unsaved edits. refreshCalendarTime loads both
 * arrays from getBatchTime, and drags write the displayed week's value. The save button posts
 * every week to assignTime, and can first copy the displayed week into weeks that hold zero.
 */
package com.valravia.education.ui.activitys.course;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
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

public class CourseTime3Activity extends BaseActivity implements BJCalendarGridView.OnBJCalendarDragListener{
	private BJCalendarGridView mCalendarView;
	
	/**
	 * Edited value per week: index 0 is the week of mDate and index 7 is seven weeks later. The
	 * length of 8 sets the paging bounds and matches the fixed count of 8 in refreshCalendarTime.
	 */
	private int mWeekCourse[] = new int[8];
	/**
	 * Values as last loaded from the server; onBackPressed compares them with mWeekCourse.
	 */
	private int mWeekSource[] = new int[8];
	
	/**
	 * Index into mWeekCourse of the displayed week, kept in 0..7 by the week buttons.
	 */
	private int mCurrentPage = 0;

	/**
	 * Base date for every week offset: week i starts i * 7 days after it.
	 */
	private Date mDate = TimeUtils.getTodayStart();
		
	private int mTaskId = -1;
	/**
	 * Mirrors the dialog's checkbox, which starts checked, so onRightButtonClick resets it to true
	 * each time the dialog opens.
	 */
	private boolean mIsChecked = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_time3);		
		
		initNavigationbar(this);
		mNavigationbar.setCenterString("可授课时间");
		mNavigationbar.setRightButtonString(R.string.save);
		setBack();

		mCalendarView = (BJCalendarGridView)findViewById(R.id.activity_course_time3_calendar);
		mCalendarView.setOnBJCalendarDragListener(this);
		mCalendarView.setDate(mDate);
		// Before the load callback fills the array, this value is still 0.
		mCalendarView.setCourse(mWeekCourse[mCurrentPage]);
		
		refreshCalendarTime();
		
		resetCalendarTitle();
	}

	/**
	 * 上周按钮回调
	 * @param view
	 */
	public void onLastWeek(View view) {
		if (mCurrentPage != 0) {
			mCurrentPage --;
			
			//设置新的台历显示
			mCalendarView.setCourse(mWeekCourse[mCurrentPage]);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mDate);
			// The int product mCurrentPage * 7 * 24 * 3600 is at most 4,233,600, which fits in an
			// int; the final 1000L widens it to long. Page 2, for example, gives 1,209,600,000 ms,
			// which is 14 days.
			Date date = new Date(calendar.getTimeInMillis() + mCurrentPage * 7 * 24 * 3600 * 1000L);
			mCalendarView.setDate(date);

			resetWeekButtons();
			resetCalendarTitle();
		}
	}

	/**
	 * 下周按钮回调
	 * @param view
	 */
	public void onNextWeek(View view) {
		// Stops at the last index, so mCurrentPage never passes 7.
		if (mCurrentPage != mWeekCourse.length - 1) {
			mCurrentPage ++;
			
			//设置新的台历显示
			mCalendarView.setCourse(mWeekCourse[mCurrentPage]);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mDate);
			Date date = new Date(calendar.getTimeInMillis() + mCurrentPage * 7 * 24 * 3600 * 1000L);
			mCalendarView.setDate(date);
			
			resetWeekButtons();
			resetCalendarTitle();
		}
	}
	
	/**
	 * 设置未来
	 * @param view
	 */
	public void onFutureClick(View view) {
		// Copies the displayed week's value only into later weeks; earlier weeks keep their own
		// values. Nothing is sent until save.
		int course = mCurrentPage;
		int data = mWeekCourse[mCurrentPage];
		for (int i = course + 1; i < mWeekCourse.length; i ++) {
			mWeekCourse[i] = data;
		}
		
		BJToast.makeToastAndShow(this, "已成功设置");
	}

	/**
	 * 刷新按钮状态
	 */
	private void resetWeekButtons() {
		// Page 0 disables the previous-week button and page 7 disables the next-week button; any
		// other page enables both.
		if (mCurrentPage == 0) {
			findViewById(R.id.btn_last_week).setEnabled(false);
		} else if (mCurrentPage == mWeekCourse.length - 1) {
			findViewById(R.id.btn_next_week).setEnabled(false);
		} else {
			findViewById(R.id.btn_last_week).setEnabled(true);
			findViewById(R.id.btn_next_week).setEnabled(true);
		}
	}

	private void resetCalendarTitle() {
		TextView textCalendarTitle = (TextView) findViewById(R.id.text_title_calendar);

		// Days 0 and 6 of the grid are the first and last days of the displayed week.
		Date left = mCalendarView.getDateInWeek(0);
		Date right = mCalendarView.getDateInWeek(6);
		
		// A week that began before now and ends after now is the current week. Its title shows
		// today's date and a weekday name taken from R.array.week; other weeks show a "first-last"
		// date range.
		if (TimeUtils.beforeNow(left) && TimeUtils.afterNow(right)) {// 当前周
			String title = String.format("本周 %s 周%s", 
					TimeUtils.format("MM月dd日", mDate), 
					getResources().getStringArray(R.array.week)[TimeUtils.getDayInWeek(mDate)]);
			textCalendarTitle.setText(title);
		} else {
			String title = String.format("%s-%s",
					TimeUtils.format("MM月dd日", left),
					TimeUtils.format("MM月dd日", right));
			textCalendarTitle.setText(title);
		}
	}
	
	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only while no load has succeeded, for example when onStop cancelled the first
		// request.
		if (!mTimeLoaded) {
			refreshCalendarTime();
		}
	}
	
	@Override
	protected void onStop() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mGetCalendarTimeTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		boolean showDialod = false;
		// Any week that differs from its loaded value makes the screen ask before discarding.
		// Button index 1 ("放弃") finishes the activity.
		for (int i = 0; i < mWeekCourse.length; i ++) {
			if (mWeekCourse[i] != mWeekSource[i]) {
				showDialod = true;
				break;
			}
		}
		
		if (showDialod) {
			BJDialog.Builder builder = new BJDialog.Builder(this);
			builder.setMessage("确定要放弃对课程时间的修改？");
			builder.setButtons(new String[]{"取消", "放弃"});
			builder.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				@Override
				public boolean onClick(View button, int buttonIndex, EditText editText) {
					if (buttonIndex == 1) {
						finish();
					}
					
					return false;
				}
			});
			builder.build().show();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Builds one "year,week,value" string per week, in week order. Year Y, week 12 and value 5
	 * give "Y,12,5".
	 */
	private String[] checkAllParams(){
		String timePara[] = new String[mWeekCourse.length];
	
		for (int i = 0; i < mWeekCourse.length; i ++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mDate);
			
			Date date = new Date(calendar.getTimeInMillis() + i * 7 * 24 * 3600 * 1000L);
			int year = TimeUtils.yearOfWeek(date);
			int weekOfYear = TimeUtils.weekInYear(date);

			int course = mWeekCourse[i];
						
			String result = String.format("%d,%d,%d", year, weekOfYear, course);
			timePara[i] = result;
		}
		return timePara;
	}
	/**
	 * A value of 0 counts as a week with no available time.
	 */
	private boolean isHasBlank(){
		for(int i = 0; i < mWeekCourse.length ; i++){
			int item = mWeekCourse[i];
			if(item == 0){
				return true;
			}
		}
		return false;
	}
	/**
	 * Fills every zero week with the displayed week's value. If the displayed week is itself 0,
	 * nothing changes.
	 */
	private void copyCurrentToBlank(){
		int item = mWeekCourse[mCurrentPage];
		for(int i = 0; i < mWeekCourse.length ; i++){
			if(mWeekCourse[i] == 0){
				mWeekCourse[i] = item;
			}
		}
	}
	private void save(){
		// The strings are posted under keys time[0] to time[7].
		String[] url_para = checkAllParams();
		
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		
		
		for(int i = 0 ;i < url_para.length; i++){
			String  key = String.format("time[%d]", i);
			String value = url_para[i];
			post_body.put(key, value);
		}
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this,true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		// A code of 1 means success: the loading dialog closes and the screen finishes. Any other
		// code, including the default -100 when code is missing, shows the error in the loading
		// dialog for 2 seconds, or as a toast if the dialog is already gone.
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/assignTime?&auth_token=",
				post_body, new SimpleHttpManagerListener(){
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult,
					AsyncTaskTransit transit, int errorlevel) {
				if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
					loading.dismiss();
					finish();
				}else{
					if(loading.isShowing()){
						loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, errorlevel), -1);
						loading.dismissDelay(2000L);
					}else{
						BJToast.makeToastAndShow(CourseTime3Activity.this, JsonUtils.GetError(httpResult.mJson, errorlevel));
					}
				}
			}
		},null,0);
	}
	@Override
	public void onRightButtonClick() {
		// If any week is blank, a warning dialog asks first. Button index 1 ("保存") saves, filling
		// blank weeks first when the checkbox is on.
		if(isHasBlank()){
			mIsChecked = true;
			new BJDialog.Builder(this).setTitle("温馨提示")
			.setTitleColor(getResources().getColor(R.color.ns_blue))
			.setButtons(new String[]{"取消","保存"})
			.setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
					getResources().getColor(R.color.ns_blue)})
			.setMessage("小秘书发现你在近8周内有几周不接受学生约课，他们都伤心了，确定要这样做么？")
			.setCancelable(true)
			.setCheckBoxContent("自动将本周时间复制到近八周内空闲周")
			.setCheckStatus(true)
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				
				@Override
				public boolean onClick(View button, int buttonIndex, EditText editText) {
					if(buttonIndex == 1){
						if(mIsChecked){
							copyCurrentToBlank();
						}
						save();
					}
					return false;
				}
			})
			.setOnCheckChangedListener(new BJDialog.OnCheckChangedListener() {
				
				@Override
				public void onChanged(CompoundButton buttonView, boolean checked) {
					mIsChecked = checked;
				}
			})
			.build().show();
		}else{
			save();
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes touches to the calendar view before the default handling.
		mCalendarView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/* (non-Javadoc)
	 * @see com.valravia.education.views.BJCalendarGridView.OnBJCalendarDragListener#onDragFinished(com.valravia.education.views.BJCalendarGridView)
	 */
	@Override
	public void onDragFinished(BJCalendarGridView calendarView) {
		// A drag changes only the displayed week's entry.
		mWeekCourse[mCurrentPage] = calendarView.getCourse();
	}


	/**
	 * Id of the running getBatchTime request, cancelled before each reload and in onStop.
	 */
	private int mGetCalendarTimeTaskId = 0;
	/**
	 * Set once a load succeeds, so that onRestart stops reloading.
	 */
	private boolean mTimeLoaded = false;
	
	private void refreshCalendarTime() {
		// Cancels any earlier load so that only the newest response fills the arrays.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mGetCalendarTimeTaskId);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);
		
		Object json = JsonUtils.New(true);
		for (int i = 0; i < 8; i ++) {
			// Weeks are computed from the current time, i * 7 days ahead, and sent as year/week
			// pairs.
			Date date = new Date(System.currentTimeMillis() + i * 7 * 24 * 3600 * 1000L);
			int year = TimeUtils.yearOfWeek(date);
			int weekOfYear = TimeUtils.weekInYear(date);
			
			Object item = JsonUtils.New(false);
			JsonUtils.setString(item, "year", String.valueOf(year));
			JsonUtils.setString(item, "week", String.valueOf(weekOfYear));
			JsonUtils.insert(json, item, i);
		}

		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("data", JsonUtils.Encode(json));
		mGetCalendarTimeTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/getBatchTime?&auth_token=", 
				post_body, new SimpleHttpManagerListener(){
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult,
					AsyncTaskTransit transit, int errorlevel) {
				if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
					Object result = JsonUtils.getObject(httpResult.mJson, "result");
					Object data = JsonUtils.getObject(result, "data");
					
					for (int i = 0; i < 8; i ++) {
						Date date = new Date(System.currentTimeMillis() + i * 7 * 24 * 3600 * 1000L);
						int year = TimeUtils.yearOfWeek(date);
						int weekOfYear = TimeUtils.weekInYear(date);
						
						// For each of the 8 weeks, every returned item is scanned for a matching
						// year and week. A week with no match keeps its previous value, 0 at
						// first, and a missing value field reads as "0".
						for (int j = 0; j < JsonUtils.length(data); ++j) {
							Object item = JsonUtils.getObject(data, j);
							int dataYear = Integer.valueOf(JsonUtils.getString(item, "year", "0"));
							int dataWeek = Integer.valueOf(JsonUtils.getString(item, "week", "0"));
							String value = JsonUtils.getString(item, "value", "0");
							if (dataYear == year && dataWeek == weekOfYear) {
								mWeekCourse[i] = Integer.valueOf(value);
								mWeekSource[i] = Integer.valueOf(value);
							}
						}
					}
					mTimeLoaded = true;
					// Shows the displayed week's loaded value.
					mCalendarView.setCourse(mWeekCourse[mCurrentPage]);
				}
			}
		}, null, 1);
	}
}
