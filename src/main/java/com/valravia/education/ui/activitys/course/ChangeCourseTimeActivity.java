/*
 * Lets a user choose a new start time for one booked lesson, checks it against the server for
 * clashes, and submits it. onCreate reads the serial number, total time, start date and length
 * from the intent and shows a first time range. Tapping the time row opens ClassCourseTimeFragment
 * inside TransContainerActivity. onActivityResult stores the returned schedule in scheduleModel
 * and posts a conflict check that sets mHasConflict and fills the conflict list. The right
 * navigation button submits only once scheduleModel holds both times, and asks for confirmation
 * when a conflict was found.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.fragments.ClassCourseTimeFragment;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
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

/**
 * 
 * @描述: 申请改期页面（输入修改时间，申请修改）
 */
public class ChangeCourseTimeActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ChangeCourseTimeActivity";

	private static final float MAX_TIME_LEN = 6f;
	private static final float MIN_TIME_LEN = 0.5f;
	private static final int TIME_HOURS = 18;
	private static final int START_TIME = 6;
	private static final int DATE_BEFORE_DAYS = 0;
	/**
	 * Intent keys the caller supplies: the date is parsed with TimeUtils.parse, while total time
	 * and course length are read as double extras.
	 */
	public static final String INTENT_IN_SERIAL_NUMBER = "serial_number";  
	public static final String INTENT_IN_COURSE_DATE = "course_date"; 
	public static final String INTENT_IN_TOTAL_TIME = "total_time";
	public static final String INTENT_IN_COURSE_LEN = "course_len";
	private TextView mTvCourseTime;

	private TextView mTvCourseTimeTotal;// 显示课时数
	
	/**
	 * Lesson length in hours as a float; getEndTime and the picker's "extra_len" both use it.
	 */
	private float mLenValue;// 课时长度
	private float mOrigTimeLen;// origin  课时长度
	private double mTotalTime;//课时总量
	/**
	 * Set only in onCreate, from the intent date or the current time, so the picker always opens
	 * at this start rather than at the last choice.
	 */
	private Date mDateValue;// 课时开始时间

	/**
	 * Formatted as "yyyy-MM-dd HH:mm", or empty when the intent has no date.
	 */
	private String mOrigStartTime;// origin course start time

	/**
	 * Changed only by a successful conflict check and false until one returns.
	 */
	private boolean mHasConflict;
	private String mSerialNumber;
	private TextView mTvConflict;
	private ViewGroup mConflictContainerView;
	
	/**
	 * Links the picker launch in onClick to its handling in onActivityResult.
	 */
	private static final int REQ_MODIFY_SCHEDULE = 0xa1;
	/**
	 * Null until the picker returns; once set, it allows submission and makes showResultTime
	 * display the chosen range.
	 */
	private CourseScheduleModel scheduleModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_course_time);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setRightButtonString("完成");
		mNavigationbar.setRightColorBlue();
		mNavigationbar.setCenterString("修改约课时间");
		
		mConflictContainerView = (ViewGroup) findViewById(R.id.activity_change_course_time_ll_conflict);
		mTvCourseTime = (TextView) findViewById(R.id.activity_change_course_time_tv_course_time);
		mTvCourseTimeTotal = (TextView) findViewById(R.id.activity_change_course_time_tv_time_total);
		mConflictContainerView = (ViewGroup) findViewById(R.id.activity_change_course_time_ll_conflict);
		mTvConflict = (TextView) findViewById(R.id.activity_change_course_time_tv_time_conflict);
		
		mSerialNumber = getIntent().getStringExtra(INTENT_IN_SERIAL_NUMBER);
		// Falls back to 0 when the caller omits the extra.
		mTotalTime = getIntent().getDoubleExtra(INTENT_IN_TOTAL_TIME,0);
		((TextView)findViewById(R.id.activity_change_course_time_tv_total_time)).setText(String.valueOf(mTotalTime));
		String date = getIntent().getStringExtra(INTENT_IN_COURSE_DATE);
		if (!TextUtils.isEmpty(date)) {
			mDateValue = TimeUtils.parse(date);

			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mOrigStartTime = time.format(mDateValue);
		} else {
			mDateValue = new Date();
			mOrigStartTime = "";
		}
		// Falls back to half an hour when no length is passed.
		double courseLen = getIntent().getDoubleExtra(INTENT_IN_COURSE_LEN,0.5);
		mLenValue = (float)courseLen;

		mOrigTimeLen = mLenValue;
		findViewById(R.id.activity_change_course_time_rl_course_time).setOnClickListener(this);
		// A length of 0 skips the first display, so the range and conflict views keep their layout
		// visibility.
		if (mLenValue!=0f) {
			showResultTime();
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// Both branches end in submit, which repeats the isCanSubmit check.
		if (isCanSubmit()){
		if (mHasConflict ){
			new BJDialog.Builder(ChangeCourseTimeActivity.this).setTitle("时间有冲突，依然提交？")
				.setButtons(new String[]{"取消","确定"}).setCancelIndex(0).setPositiveIndex(1)
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(final View button , int buttonIndex, EditText editText) {
						if (buttonIndex == 1) {
							submit();
						}
						return false;
					}
				}).build().show();
		}else{
			submit();
		}
	}
	}
	
	/**
	 * A start date from the intent alone is not enough: a time must have come back from the
	 * picker, or a toast asks for one.
	 */
	private boolean isCanSubmit(){
		if (scheduleModel==null
				||scheduleModel.getBeginTime()==null
				||scheduleModel.getEndTime()==null){
			BJToast.makeToastAndShow(this, "请设置时间");
			return false;
		}
		return true;
	}
	
    private void submit(){
		if (isCanSubmit()){
			String beginTime = getTimeStr(scheduleModel.getBeginTime());
			String endTime = getTimeStr(scheduleModel.getEndTime());
			// submit
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("serial_number",mSerialNumber);
			post_body.put("start_time", beginTime);
			post_body.put("end_time", endTime);
			final LoadingDialog loading = LoadingDialog.createLoadingDialog(this);
			loading.setLoadingText("提交中...");
			loading.show();

			// A reply counts as success only when its "code" is 1; a missing code reads as -100
			// and goes to the error branch.
			Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/lesson/teacherUpdateReserveTime?&auth_token=",post_body,
				new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue, HttpResult result, AsyncTaskTransit transit, int statusCode) {
						int resultCode = JsonUtils.getInteger(result.mJson, "code",-100);
						//请求成功
						if (resultCode==1){
							loading.dismiss();
							BJToast.makeToastAndShow(ChangeCourseTimeActivity.this, "修改成功\n请联系对方重新确认约课！");
							//刷新数据
							new Handler() {
							}.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent("action_course_table_changed");
									sendBroadcast(intent);
									setResult(RESULT_OK);
									finish();
								}
							}, 2000);
						}else{
							// On failure the dialog shows the server error and closes after two
							// seconds, and the screen stays open.
							loading.setLoadingResult(JsonUtils.GetError(result.mJson, statusCode), -1);
							loading.dismissDelay(2000);
							Log.e(TAG,"change lesson time error:"+JsonUtils.GetError(result.mJson, statusCode));
						}
					}
				}, null, 0);
		}

    }

    /**
     * Builds "yyyy-MM-dd HH:mm" in the default time zone with zero padding, for example month
     * index 2, day 5, hour 9, minute 7 give "-03-05 09:07"; null gives an empty string.
     */
    public String getTimeStr(Date time){
    	if (time==null){
    		return "";
		}
		StringBuilder sb = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		sb.append(calendar.get(Calendar.YEAR)).append("-");
		int m = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so one is added.
		m++;
		if (m<10){
			sb.append(0);
		}
		sb.append(m).append("-");
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		if (d<10){
			sb.append(0);
		}
		sb.append(d).append(" ");
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		if (hh<10){
			sb.append(0);
		}
		sb.append(hh).append(":");


		int mm = calendar.get(Calendar.MINUTE);
		if (mm<10){
			sb.append(0);
		}
		sb.append(mm);
        return sb.toString();
	}


	private Date getStartTime(){
		 return mDateValue;
	}

	/**
	 * Adds mLenValue hours to the start, for example 1.5 becomes 90 minutes, split into 1 hour and
	 * 30 minutes; any part of a minute is dropped by the int cast.
	 */
	private Date getEndTime(){
		Calendar c = Calendar.getInstance();
		c.setTime(mDateValue);
		int totalMinutes = (int) (mLenValue*60);
		int hh =  totalMinutes/60;
		int mm = totalMinutes%60;
		c.add(Calendar.MINUTE,mm);
		c.add(Calendar.HOUR,hh);
		return c.getTime();
	};

	/**
	 * Shows the chosen range when the picker has returned, otherwise the intent start plus
	 * mLenValue.
	 */
	private void showResultTime() {
		mTvCourseTimeTotal.setVisibility(View.VISIBLE);
		mConflictContainerView.setVisibility(View.VISIBLE);
		String startTimeStr ,timeStr;
        if (scheduleModel!=null){
			startTimeStr = TimeUtils.getFormatDay4(scheduleModel.getBeginTime());
			timeStr = TimeUtils.getFormatTime(scheduleModel.getBeginTime(), scheduleModel.getEndTime());
			final Calendar cBegin = Calendar.getInstance();
			final Calendar cEnd = Calendar.getInstance();
			cBegin.setTime(scheduleModel.getBeginTime());
			cEnd.setTime(scheduleModel.getEndTime());
			// Uses only the time of day, not the date, for example 22:00 to 01:00 gives 60 - 1320
			// = -1260 minutes.
			int minute =  cEnd.get(Calendar.HOUR_OF_DAY)*60 + cEnd.get(Calendar.MINUTE)-(cBegin.get(Calendar.HOUR_OF_DAY)*60 + cBegin.get(Calendar.MINUTE));
			float h;
			// Whole hours use integer division, so 120 becomes 2.0, while 90 becomes 1.5; the
			// float prints as, for example, "共2.0课时".
			if (minute%60==0) {
				h= minute / 60;
			}else {
				h =  minute*1.0f / 60;
			}
			// Handles ranges that cross midnight: -1260 minutes is -21 hours, plus 24 gives 3.
			if (h<0){
				h=h+24;
			}
			String str = "共" + h + "课时";
			mTvCourseTimeTotal.setText(str);

		}else{
			// Without a picker result, the range runs from the intent start to the end computed
			// from mLenValue.
			startTimeStr = TimeUtils.getFormatDay4(getStartTime());
			timeStr = TimeUtils.getFormatTime(getStartTime(), getEndTime());
			mTvCourseTimeTotal.setText("共"+mLenValue+"课时");
		}

		mTvCourseTime.setText(startTimeStr+" "+timeStr);
	}







	/**
	 * Gives "今天 " plus the weekday name when today is true; otherwise the month plus one, day, and
	 * weekday, for example month index 2 and day 5 give "3月5日 ".
	 */
	private String formatTime(Calendar c, boolean today) {
		String df;
		if (today) {
			df = "今天 " + TimeUtils.getWeekChineseName(c.get(Calendar.DAY_OF_WEEK));
		} else {
			// The two leading ints are added before any string joins, so the month prints as one
			// number.
			df = c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
					+ TimeUtils.getWeekChineseName(c.get(Calendar.DAY_OF_WEEK));
		}
		return df;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_change_course_time_rl_course_time:// 上课时间

			// The picker receives the original start from mDateValue and the current length, not
			// the last value chosen.
			CourseScheduleModel model = new CourseScheduleModel();
			model.setBeginTime(mDateValue);
			Intent intent = new Intent(this, TransContainerActivity.class);
			intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
			intent.putExtra("extra_len",mLenValue);
			// The cast selects the Parcelable overload of putExtra.
			intent.putExtra("extra_schedule", (Parcelable) model);
			startActivityForResult(intent, REQ_MODIFY_SCHEDULE);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_MODIFY_SCHEDULE: {
				// Whether the result is used depends only on the data carrying "extra_schedule",
				// not on resultCode.
				if (data != null) {
					Bundle b = data.getExtras();
					if (b != null && b.containsKey("extra_schedule")) {
						// scheduleModel is replaced before the check runs, so a later submit sends
						// this time even if the check fails.
						scheduleModel = data.getParcelableExtra("extra_schedule");
						CourseScheduleModel model = data.getParcelableExtra("orgin_schedule");

						// 检测时间冲突
						Dictionary<String, Object> post_body = new Hashtable<String, Object>();
						post_body.put("serial_number",mSerialNumber);
						post_body.put("start_time", getTimeStr(scheduleModel.getBeginTime()));
						post_body.put("end_time", getTimeStr(scheduleModel.getEndTime()));

						final LoadingDialog loading = LoadingDialog.createLoadingDialog(this);
						loading.setLoadingText("检测时间中...");
						loading.show();
						Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/lesson/teacherCheckLessonConflict?&auth_token=",post_body,
								new SimpleHttpManagerListener() {
									@Override
									public void httpFinished(HttpManager queue, HttpResult result, AsyncTaskTransit transit, int statusCode) {
										int resultCode = JsonUtils.getInteger(result.mJson, "code",-100);
										//请求成功
										if (resultCode==1){

											loading.dismiss();
											// The displayed range changes only after a successful
											// check.
											showResultTime();
											// 判断是否存在时间冲突
											Object list = JsonUtils.getObject(JsonUtils.getObject(result.mJson,"result"),"list");
											// A missing or empty list clears the flag and hides
											// the conflict area.
											if (list==null||JsonUtils.length(list)<=0){
												mHasConflict = false;
												mConflictContainerView.setVisibility(View.GONE);
												return;
											}
											mHasConflict = true;
											mConflictContainerView.setVisibility(View.VISIBLE);
											// Keeps the first child and removes the rest, dropping
											// rows added by an earlier check before the list is
											// rebuilt.
											if (mConflictContainerView.getChildCount() > 1) {
												for (int i = mConflictContainerView.getChildCount() - 1; i > 0; i--) {
													mConflictContainerView.removeViewAt(i);
												}
											}
											int count = JsonUtils.length(list);
											for (int i = 0; i < count; i++) {
												Object ret = JsonUtils.getObject(list, i);

												String start = JsonUtils.getString(ret, "start_time", "");
												String end = JsonUtils.getString(ret, "end_time", "");
												String name = JsonUtils.getString(JsonUtils.getObject(ret,"user"), "realname", "");
												String timeText = TimeUtils.getFormatDay5(TimeUtils.parse(start)) + " "
														+ TimeUtils.getFormatTime(TimeUtils.parse(start), TimeUtils.parse(end));

												String desc;
												// Type 2 is shown as a class lesson, and any other
												// type names the other user's realname.
												if (JsonUtils.getInteger(ret, "type", 0)==2){
													desc = "你有一节班课";
												}else{
													desc = "你与" + name + "有课";
												}
												// The first conflict reuses mTvConflict. Later ones
												// get new TextViews that copy its layout params and
												// colours, and set its size in pixels because
												// getTextSize returns pixels.
												if (i == 0) {
													mTvConflict.setText(timeText + " " + desc);
												} else {
													TextView tv = new TextView(ChangeCourseTimeActivity.this);
													tv.setLayoutParams(mTvConflict.getLayoutParams());
													tv.setTextColor(mTvConflict.getTextColors());
													tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
															mTvConflict.getTextSize());
													tv.setText(timeText + " " + desc);
													mConflictContainerView.addView(tv);
												}
											}
										}else{
											// Same failure handling as submit, and mHasConflict
											// keeps its previous value.
											loading.setLoadingResult(JsonUtils.GetError(result.mJson, statusCode), -1);
											loading.dismissDelay(2000);
											Log.e(TAG,"check lesson conflict error:"+JsonUtils.GetError(result.mJson, statusCode));
										}


									}
								}, null, 0);


					}
				}
				break;
			}
		}
	}
}
