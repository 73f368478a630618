/*
 * Shows one lesson, fetched as a LessonDetail keyed by the serial_number intent extra, and lets
 * the user edit its note, cancel it, change its time, dial the listed user or open its order. When
 * the data arrives, DataEvent unwraps the "data" object and refreshViews fills the views.
 * refreshViews also caches the values the click handlers read later: start time, hour limit,
 * lesson length, phone number, serial number and order id. Until the first load completes, those
 * handlers see empty values. Note saves and cancellations run on the shared task manager, and
 * their task ids are kept so onDestroy can cancel any still pending.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.course.ChangeCourseTimeActivity;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.CancelLessonFragmentDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.LessonDetail;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.StringUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class WaitDoLessonDetailActivity extends LessonDetailActivity implements DataListener, View.OnClickListener {
	private static final int MSG_UPDATE_LEFT_TIME = 1;
	/**
	 * Request code for ChangeCourseTimeActivity; onActivityResult closes this screen when that
	 * activity returns RESULT_OK.
	 */
	private static final int CODE_CHANGE_COURSE_TIME = 100;

	private String mSerial_number;
	private long mTimeLeft;
	private TextView mTimeView;
	private Handler mUiHandler;

	private View mChangeTimeBtn;
	private View mCancelBtn;
	private LessonDetail mLessonDetail;
	/**
	 * Ids of the note-save and cancel requests. Each stays -1 until its request starts, and
	 * onDestroy passes both to cancelSpecify.
	 */
	private int mUpDateNoteTaskId=-1;
	private int mCancelLessonTaskId=-1;
	private String mPhoneNumber;

	// 从接口的data中读取
	private String mStartTime;
	/**
	 * Hour limit read from "max_hours". A value above 0 shows the change-time button, and the
	 * value is passed on as "total_time".
	 */
	private Double mTotalTime;
	/**
	 * Lesson length that timeDiff computes from start_time and end_time, passed to
	 * ChangeCourseTimeActivity as "course_len".
	 */
	private double mCourseLen;

	private View mHintView;
	/**
	 * The course's purchase_id, read by onJumpToOrderDetailClick; it stays empty until a detail
	 * with a course has loaded.
	 */
	private String mOrderID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_do_lesson);
		initNavigationbar(this);
		setBack();
		
		String sn = getIntent().getStringExtra("serial_number");
		// Without a serial number there is nothing to load, so the activity finishes before any
		// view or data object is set up. onDestroy checks mLessonDetail for null to cover this
		// path.
		if(TextUtils.isEmpty(sn)){
			finish();
			return;
		}
		
		initMapView(findViewById(R.id.ll_map_view), R.id.fl_map_view);
		View btn = findViewById(R.id.ll_call_ta);
		btn.setOnClickListener(this);
		mHintView = findViewById(R.id.rl_confirm_hint);
		findViewById(R.id.iv_confirm_hint).setOnClickListener(this);
		// The hint starts hidden; refreshViews shows it only for lesson_way 2 when the start time
		// is still in the future.
		mHintView.setVisibility(View.GONE);
		mChangeTimeBtn = findViewById(R.id.tv_change_time);
		mChangeTimeBtn.setOnClickListener(this);
		mCancelBtn = findViewById(R.id.tv_cancel);
		mCancelBtn.setOnClickListener(this);
		
		DataTransit dt = new DataTransit();
		dt.m_sArg0 = sn;
		mLessonDetail = (LessonDetail) Common.GetSingletonsInstance().mDataFactory.CreateData(LessonDetail.class, dt);
		// The listener is added before refresh so the result of this load reaches DataEvent.
		mLessonDetail.AddListener(this);
		mLessonDetail.refresh(hashCode());
	}

	@Override
	protected void onDestroy() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUpDateNoteTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mCancelLessonTaskId);
		if (null != mLessonDetail) {
			mLessonDetail.release();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, then the same backToLessonList path as the title bar's
		// left button.
		super.onBackPressed();
		onLeftButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		backToLessonList();
	}

	public void onAddNoteClick(View v) {
		// tv_note is looked up inside the clicked view, so this handler must be bound to a view
		// that contains it. The dialog opens prefilled with the note's current text.
		final TextView tv_note=(TextView) v.findViewById(R.id.tv_note);
		BJDialog dialog = new BJDialog.Builder(this)
			.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT).setButtons("取消", "确定")
			.setPlaceHolder("请输入备注")
			.setMessage(tv_note.getText().toString())
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				
				@Override
				public boolean onClick(View button, int buttonIndex, EditText text) {
					// Only the second button saves; the first just closes the dialog.
					if (buttonIndex == 1) {
						final LoadingDialog loading = LoadingDialog.createLoadingDialog(WaitDoLessonDetailActivity.this, true);
						loading.setLoadingText("正在保存...");
						loading.show();
						final String content=text.getText().toString();
						Dictionary<String, Object> post_body = new Hashtable<String, Object>();
						// mSerial_number is set only by refreshViews, so the note is saved against
						// the serial number of the last loaded detail.
						post_body.put("serial_number", String.valueOf(mSerial_number));
						post_body.put("note", String.valueOf(content));
						mUpDateNoteTaskId=Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/lesson/updateNote?&auth_token=",
								post_body, new SimpleHttpManagerListener() {
									@Override
									public void httpFinished(HttpManager queue,
											HttpResult httpResult, AsyncTaskTransit transit, int state) {
										// A missing "code" reads as -100 and counts as failure;
										// only 1 means success. On success, the label shows the
										// add-note text when the trimmed note is empty and the
										// note caption otherwise.
										if (JsonUtils.getInteger(httpResult.mJson, "code", -100)==1) {
											tv_note.setText(content);
											final TextView textview = (TextView) findViewById(R.id.textview);
											if (TextUtils.isEmpty(tv_note.getText().toString().trim())) {
												textview.setText("添加备注");
											} else {
												textview.setText("备注:");
											}
											// If the loading dialog is no longer showing, the
											// result appears as a toast instead.
											if (loading.isShowing()) {
												loading.setLoadingText("保存成功");
												loading.dismissDelay(1000);
											} else {
												BJToast.makeToastAndShow(WaitDoLessonDetailActivity.this, "保存成功");
											}
										} else {
											if (loading.isShowing()) {
												loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
												loading.dismissDelay(2000);
											} else {
												BJToast.makeToastAndShow(WaitDoLessonDetailActivity.this,JsonUtils.GetError(httpResult.mJson, state));
											}
										}
									}
								}, null, 1);
					}
					return false;
				}
			}).build();
		dialog.show();
	}
	
	@Override
	public void DataEvent(final Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
		// The event's own arguments are ignored. The handler rereads mLessonDetail and refreshes
		// only when the response has a non-null "data" object, so a failed load leaves the views
		// unchanged.
		Object json = mLessonDetail.getData();
		if (null != json && (JsonUtils.getObject(json, "data") != null)) {
			json = JsonUtils.getObject(json, "data");
			refreshViews(json);
		}
	}

	@Override
	protected void refreshViews(Object json) {
		// A missing max_hours reads as 0.0, which hides the change-time button.
		mTotalTime = JsonUtils.getDouble(json, "max_hours", 0.0);
		// 根据最大可变开始时间判定修改时间显隐
		if ( mTotalTime > 0.0) {
			mChangeTimeBtn.setVisibility(View.VISIBLE);
		} else {
			mChangeTimeBtn.setVisibility(View.GONE);
		}
		// 根据课程状态决定是否能取消约课、改时间，只有待上课、上课中能取消约课与修改时间
		int iStautsCode = JsonUtils.getInteger(json, "status", 0);
		// This check runs after the max_hours check so it can hide the change-time button again.
		// Any status other than 20 or 30 disables cancel and hides change time, whatever max_hours
		// says.
		if (iStautsCode != 20 && iStautsCode != 30) {
			mCancelBtn.setEnabled(false);
			mChangeTimeBtn.setVisibility(View.GONE);
		}
		mStartTime = JsonUtils.getString(json, "start_time", "");
		String end = JsonUtils.getString(json, "end_time", "");
		Date startDate = TimeUtils.parse(mStartTime);
		Date endDate = TimeUtils.parse(end);
		mCourseLen = timeDiff(startDate, endDate);
		
		TextView tv = (TextView) findViewById(R.id.tv_lesson_note);
		String string = JsonUtils.getString(json, "comment", "");
		// An empty comment leaves the comment view with the visibility it had before.
		if (!TextUtils.isEmpty(string)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText("备注：" + string);
		}
		
		ImageView iv_status = (ImageView)findViewById(R.id.iv_lesson_status);
		// Status 20 gets the ic_wait_do icon and every other status gets ic_lesson_doing. When
		// status_name is empty, the same split picks the fallback title.
		if (iStautsCode == 20) {
			iv_status.setImageResource(R.drawable.ic_wait_do);
		} else {
			iv_status.setImageResource(R.drawable.ic_lesson_doing);
		}
		
		tv = (TextView) findViewById(R.id.tv_course_status_name);
		string = JsonUtils.getString(json, "status_name", "");
		if (TextUtils.isEmpty(string)) {
			if (iStautsCode == 20) {
				string = "待上课";
			} else {
				string = "上课中";
			}
		}
		mNavigationbar.setCenterString(string);
		tv.setText(string);
		final Object user = JsonUtils.getObject(json, "user");
		String user_name = "";
		// With no "user" object, mPhoneNumber keeps its earlier value (empty if never loaded) and
		// user_name stays "" for the name comparison below.
		if (null != user) {
			mPhoneNumber = JsonUtils.getString(user, "mobile", "");
			CircleImageView iv = (CircleImageView) findViewById(R.id.iv_user_pic);
			iv.setPlaceholder(R.drawable.icon_head);
			iv.setImageUrl(JsonUtils.getString(user, "avatar_url", ""), 1);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoStuInfoPage(user);
				}
			});
			tv = (TextView) findViewById(R.id.tv_user_name);
			user_name = JsonUtils.getString(user, "realname", "");
			string = StringUtils.getMixSubString(user_name, 10, "...");
			tv.setText(string);
		}

		Object course = JsonUtils.getObject(json, "course");
		if (null != course) {
			mOrderID = JsonUtils.getString(course, "purchase_id", "");
			tv = (TextView) findViewById(R.id.tv_lesson_name);
			tv.setText(JsonUtils.getString(course, "course_name", ""));
			tv = (TextView) findViewById(R.id.tv_lesson_type);
			tv.setText(JsonUtils.getString(course, "lesson_way_name", ""));
			String user_name_effective = JsonUtils.getString(course, "real_student", "");
			tv = (TextView) findViewById(R.id.tv_user_name2);
			
			// The second name row and its divider are hidden when real_student equals the user's
			// realname. For example, with no user object and an empty real_student, both values
			// are "" and the row is hidden.
			if(null != user_name_effective && user_name_effective.equals(user_name)){
				View line = findViewById(R.id.view_user_name2_line);
				line.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			} else{
				tv.setText(user_name_effective);
			}
			
			String location = JsonUtils.getString(course, "location", "");
			String city = JsonUtils.getString(course, "city", "");
			tv = (TextView) findViewById(R.id.tv_lesson_addr);
			tv.setText(location);

			// When city is missing, it falls back to the first three characters of location, or
			// all of it if shorter; a 2-character location gives a 2-character city. So city is
			// non-empty whenever location is, and the map test below comes down to lesson_way 8
			// with a non-empty location.
			if (!TextUtils.isEmpty(location) && TextUtils.isEmpty(city)) {
				city = location.substring(0, location.length() > 3 ? 3 : location.length());// 取3个字符为城市
			}
			int lessonWay = JsonUtils.getInteger(course, "lesson_way", 0);
			// startDate is compared with the current time, so the hint appears only before the
			// lesson starts.
			if (lessonWay == 2 && startDate.after(new Date())) {
				mHintView.setVisibility(View.VISIBLE);
			}

			if (lessonWay == 8 && !TextUtils.isEmpty(location) && !TextUtils.isEmpty(city)) {
				showMap(city, location);
			} else {
				dismissMap();
			}
			final TextView tv_note=(TextView) findViewById(R.id.tv_note);
			String note=JsonUtils.getString(json, "note", "");
			// With an empty note, the label shows grey placeholder text and tv_note keeps whatever
			// text it already had.
			if (TextUtils.isEmpty(note)) {
				TextView textview=(TextView) findViewById(R.id.textview);
				textview.setText(Html.fromHtml("<font color=\"#999999\">"+"点击添加备注"+"</font>"));
			}else{
				tv_note.setText(note);
			}
		}

		tv = (TextView) findViewById(R.id.tv_lesson_time_day);
		tv.setText(TimeUtils.getFormatDay3(startDate));
		tv = (TextView) findViewById(R.id.tv_lesson_time_time);
		tv.setText(TimeUtils.getFormatTime(startDate, endDate));
		tv = (TextView) findViewById(R.id.tv_lesson_time_day_part);
		tv.setText(TimeUtils.getFormatDayPart(startDate));
		tv = (TextView) findViewById(R.id.tv_lesson_id);
		// The serial number is cached here for the note request; the cancel and change-time
		// actions use mLessonDetail.serialNumber instead.
		mSerial_number = JsonUtils.getString(json, "serial_number", "");
		tv.setText(mSerial_number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				CancelLessonFragmentDialog.newInstance(new CancelLessonFragmentDialog.OnResultInteface() {
					@Override
					public void onResult(int type, String reason) {
						// "reason" carries the numeric type chosen in the dialog; reason_text is
						// added only when free text was entered.
						String sn = mLessonDetail.serialNumber;
						final LoadingDialog loading = LoadingDialog.createLoadingDialog(WaitDoLessonDetailActivity.this, true);
						loading.setLoadingText("正在处理...");
						loading.show();
						Dictionary<String, Object> post_body = new Hashtable<String, Object>();
						post_body.put("serial_number", sn);
						post_body.put("reason", type);
						if (!TextUtils.isEmpty(reason)) {
							post_body.put("reason_text", reason);
						}
						mCancelLessonTaskId=Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/cancelLesson?&auth_token=",
								post_body, new SimpleHttpManagerListener() {
									@Override
									public void httpFinished(HttpManager queue,
											HttpResult httpResult, AsyncTaskTransit transit, int state) {
										// On success the cancel button is disabled, the
										// action_course_table_changed broadcast tells receivers
										// the timetable changed, and the screen closes.
										if (JsonUtils.getInteger(httpResult.mJson, "code", -100)==1) {
											BJToast.makeToastAndShow(WaitDoLessonDetailActivity.this, "成功取消");
											loading.dismiss();
											mCancelBtn.setEnabled(false);
											Intent intent = new Intent("action_course_table_changed");
											sendBroadcast(intent);
											finish();
										} else {
											if (loading.isShowing()) {
												loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
												loading.dismissDelay(2000);
											} else {
												BJToast.makeToastAndShow(WaitDoLessonDetailActivity.this, JsonUtils.GetError(httpResult.mJson, state));
											}
										}
									}
								}, null, 0);
					}
				}).show(getSupportFragmentManager(), getTag());
				break;
			case R.id.ll_call_ta:
				if(!TextUtils.isEmpty(mPhoneNumber)){					
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					final String phone = "tel:" + mPhoneNumber;
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
					startActivity(intent);
				}
				break;
			case R.id.iv_confirm_hint:
				View rl_confirm_hint = findViewById(R.id.rl_confirm_hint);
				rl_confirm_hint.setVisibility(View.GONE);
				break;
			case R.id.tv_change_time:
				// Sends the serial number, hour limit, start time string and lesson length cached
				// by the last refreshViews.
				Intent intent = new Intent(this, ChangeCourseTimeActivity.class);
				intent.putExtra("serial_number", mLessonDetail.serialNumber);
				intent.putExtra("total_time", mTotalTime);
				intent.putExtra("course_date", mStartTime);
				intent.putExtra("course_len", mCourseLen);
				startActivityForResult(intent, CODE_CHANGE_COURSE_TIME);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the change-time screen closes this detail; any other result
		// leaves it open.
		if (CODE_CHANGE_COURSE_TIME == requestCode && RESULT_OK == resultCode) {
			finish();
		}
	}
	
	protected String getTag() {
		// The tag names WaitConfirmLessonDetailActivity and is used when the cancel dialog
		// fragment is shown.
		return WaitConfirmLessonDetailActivity.class.getName();
	}

	/**
	 * Pairs a calendar id with its display name.
	 */
	private class CalendarInfo {
		String calendarId;
		String calendarName;

		public CalendarInfo(String mCalendarId, String mCalendarName) {
			super();
			this.calendarId = mCalendarId;
			this.calendarName = mCalendarName;
		}

	}

	public void onJumpToOrderDetailClick(View v) {
		// Does nothing until a loaded course has supplied a non-empty purchase_id.
		if (!TextUtils.isEmpty(mOrderID)) {
			MyOrderDetailActivity.jumpToMyOrderDetail(this, mOrderID);
		}
	}
}
