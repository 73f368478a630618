/*
 * Shows one lesson that is still waiting for confirmation and lets the user accept it, cancel it,
 * change its time, edit its note, call the other party or open lessons booked at the same time.
 * The lesson is named by the "serial_number" extra. onCreate binds the views and asks a
 * LessonDetail data object to refresh. Its DataEvent callback passes the response's "data" object
 * to refreshViews, which fills the screen and stores the values the click handlers read later.
 * Accept, cancel and note saves post through the shared multi-task manager and keep task ids that
 * onDestroy cancels. A successful time change reloads the lesson.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.course.ChangeCourseTimeActivity;
import com.valravia.education.ui.activitys.course.classes.ClassCourseDetailActivity;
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

public class WaitConfirmLessonDetailActivity extends LessonDetailActivity implements DataListener, View.OnClickListener {
	private static final String TAG = "WaitConfirmLessonDetailActivity";
	/**
	 * Request code passed to startActivityForResult for ChangeCourseTimeActivity and matched again
	 * in onActivityResult.
	 */
	private static final int CODE_CHANGE_COURSE_TIME = 100;

	/**
	 * Created in onCreate with this activity as its listener and released in onDestroy; it stays
	 * null when onCreate exits early.
	 */
	private LessonDetail mLessonDetail;

	private ViewGroup mConflictContainerView;
	private View mHintView;
	private LinearLayout mConflictView;
	private TextView mTvConflict;
	private View mConformBtn;
	private View mChangeTimeBtn;
	private View mCancelBtn;
	/**
	 * mStartTime, mTotalTime and mCourseLen are filled by refreshViews and passed as extras to
	 * ChangeCourseTimeActivity; mTotalTime is null until the first refresh.
	 */
	private String mStartTime;
	private Double mTotalTime;
	private double mCourseLen;

	/**
	 * Each id stays -1 until its request is started; onDestroy passes all three to cancelSpecify
	 * either way.
	 */
	private int mUpdateNoteTaskId = -1;
	private int mAcceptLessonTaskId = -1;
	private int mCancelLessonTaskId = -1;

	/**
	 * Set by refreshViews: the serial number is used by accept and note saves, the phone by the
	 * call button and the order id by the order-detail jump.
	 */
	private String mSerialNum;
	private String mPhoneNumber;
	private String mOrderID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_confirm_lesson);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString(getString(R.string.wait_confirm_lesson_title));
		final String sn = getIntent().getStringExtra("serial_number");
		// Without a serial number the screen closes before any listener or data object is set up.
		if (TextUtils.isEmpty(sn)) {
			finish();
			return;
		}
		initMapView(findViewById(R.id.ll_map_view), R.id.fl_map_view);
		View callBtn = findViewById(R.id.ll_call_ta);
		callBtn.setOnClickListener(this);
		mHintView = findViewById(R.id.rl_confirm_hint);
		findViewById(R.id.iv_confirm_hint).setOnClickListener(this);
		// The hint stays hidden unless refreshViews finds an upcoming lesson with lesson_way 2.
		mHintView.setVisibility(View.GONE);
		mConflictContainerView = (ViewGroup) findViewById(R.id.ll_lesson_conflict_container);
		mConflictView = (LinearLayout) findViewById(R.id.ll_lesson_conflict);
		mTvConflict = (TextView) findViewById(R.id.tv_conflict_lesson);
		mTvConflict.setOnClickListener(this);
		mConformBtn = findViewById(R.id.tv_conform);
		mConformBtn.setOnClickListener(this);
		mChangeTimeBtn = findViewById(R.id.tv_change_time);
		mChangeTimeBtn.setOnClickListener(this);
		mCancelBtn = findViewById(R.id.tv_cancel);
		mCancelBtn.setOnClickListener(this);
		DataTransit dt = new DataTransit();
		dt.m_sArg0 = sn;
		// The data object is built from the serial number in the transit's first string argument;
		// refresh is keyed by this activity's hashCode and its result comes back through
		// DataEvent.
		mLessonDetail = (LessonDetail) Common.GetSingletonsInstance().mDataFactory.CreateData(LessonDetail.class, dt);
		mLessonDetail.AddListener(this);
		mLessonDetail.refresh(hashCode());
	}

	@Override
	protected void onDestroy() {
		// These run even after an early exit in onCreate, so ids may still be -1 here.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUpdateNoteTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mAcceptLessonTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mCancelLessonTaskId);
		if (mLessonDetail != null) {
			mLessonDetail.release();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, then onLeftButtonClick calls finish as well.
		this.onLeftButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	/**
	 * The clicked view is the note container, and tv_note is looked up inside it; the dialog is
	 * prefilled with the current note and only button index 1 starts a save.
	 */
	public void onAddNoteClick(View view) {
		final TextView tv_note = (TextView) view.findViewById(R.id.tv_note);
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT).setButtons("取消", "确定").setPlaceHolder("请输入备注")
				.setMessage(tv_note.getText().toString()).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex != 0) {
							if (buttonIndex == 1) {
								// 确定
								final LoadingDialog loading = LoadingDialog.createLoadingDialog(
										WaitConfirmLessonDetailActivity.this, true);
								loading.setLoadingText("正在保存...");
								loading.show();
								
								// The text is captured when the user confirms, so the success
								// callback shows exactly what was sent.
								final String content = editText.getText().toString();
								Dictionary<String, Object> post_body = new Hashtable<String, Object>();
								// mSerialNum comes from refreshViews; before the first refresh it
								// is null, and String.valueOf turns that into "null".
								post_body.put("serial_number", String.valueOf(mSerialNum));
								post_body.put("note", String.valueOf(content));
								mUpdateNoteTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/lesson/updateNote?&auth_token=",
										post_body, new SimpleHttpManagerListener() {
											@Override
											public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
												// Only code 1 counts as success; a reply without
												// "code" reads as -100 and takes the error path.
												if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
													tv_note.setText(content);
													TextView textview = (TextView) findViewById(R.id.textview);
													// The label is based on the trimmed note, so a note
													// of only spaces goes back to "添加备注".
													if (TextUtils.isEmpty(tv_note.getText().toString().trim())) {
														textview.setText("添加备注");
													} else {
														textview.setText("备注:");
													}
													// If the loading dialog was already closed, the
													// result falls back to a toast; success stays on
													// screen 1000 ms and failure 2000 ms.
													if (loading.isShowing()) {
														loading.setLoadingText("保存成功");
														loading.dismissDelay(1000);
													} else {
														BJToast.makeToastAndShow(WaitConfirmLessonDetailActivity.this, "保存成功");
													}
												} else {
													if (loading.isShowing()) {
														loading.setLoadingResult(
																JsonUtils.GetError(httpResult.mJson, state), -1);
														loading.dismissDelay(2000);
													} else {
														BJToast.makeToastAndShow(WaitConfirmLessonDetailActivity.this,
																JsonUtils.GetError(httpResult.mJson, state));
													}
												}
											}
										}, null, 1);
							}
						}
						return false;
					}
				}).build().show();
	}

	@Override
	public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
		// The event arguments are ignored; the whole cached response is read again, and the screen
		// is redrawn only when it has a "data" object.
		Object json = mLessonDetail.getData();
		if (json != null && JsonUtils.getObject(json, "data") != null) {
			json = JsonUtils.getObject(json, "data");
			refreshViews(json);
		}
	}

	@Override
	protected void refreshViews(Object json) {
		// A missing max_hours reads as 0, which hides the change-time button on teacher-launched
		// lessons.
		mTotalTime = JsonUtils.getDouble(json, "max_hours", 0);
		String userRealName = "";
		Boolean isTeacher = (Boolean)JsonUtils.getObject(json, "is_teacher_launch");
		String lessonStatusName;
		// Only an explicit false for is_teacher_launch gives the "me" title and leaves the confirm
		// button as laid out; true or missing shows the student title and hides confirm.
		if(isTeacher != null && !isTeacher){
			//学生主导的新提交
			lessonStatusName = getString(R.string.wait_confirm_lesson_title_me); 
		}else{
			if(mTotalTime > 0){
				mChangeTimeBtn.setVisibility(View.VISIBLE);
			}else{
				mChangeTimeBtn.setVisibility(View.GONE);
			}
			lessonStatusName = getString(R.string.wait_confirm_lesson_title_student); 
			mConformBtn.setVisibility(View.GONE);
		}
		mNavigationbar.setCenterString(lessonStatusName); 
		TextView tvStatusName = (TextView)findViewById(R.id.tv_course_status_name);
		tvStatusName.setText(lessonStatusName);
		int lessonStatus = JsonUtils.getInteger(json, "status", 0);
		// Status 10 is the only status that keeps the action buttons; any other value, including a
		// missing one read as 0, hides all three and overrides the branch above.
		if(lessonStatus != 10){
			mConformBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			mChangeTimeBtn.setVisibility(View.GONE);
		}
		mStartTime = JsonUtils.getString(json, "start_time", "");
		String endTime = JsonUtils.getString(json, "end_time", "");
		Date startDate = TimeUtils.parse(mStartTime);
		Date endDate = TimeUtils.parse(endTime);
		// The parsed start and end dates are also reused for the online-lesson hint and the time
		// labels below.
		mCourseLen = this.timeDiff(startDate, endDate);
		
		TextView lessonNote = (TextView) findViewById(R.id.tv_lesson_note);
		String comment = JsonUtils.getString(json, "comment", "");
		// An empty comment leaves the note row as the layout defines it.
		if(!TextUtils.isEmpty(comment)){
			lessonNote.setVisibility(View.VISIBLE);
			lessonNote.setText("备注：" + comment);
		}

		Object user = JsonUtils.getObject(json, "user");
		// Without a user object, mPhoneNumber stays null and userRealName stays "", which affects
		// the second name row below.
		if (user != null) {
			mPhoneNumber = JsonUtils.getString(user, "mobile", "");
			CircleImageView iv = (CircleImageView) findViewById(R.id.iv_user_pic);
			iv.setPlaceholder(R.drawable.icon_head);
			iv.setImageUrl(JsonUtils.getString(user, "avatar_url", ""), 1);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the avatar opens the student page with the whole user object.
					gotoStuInfoPage(user);
				}
			});
			TextView userName = (TextView) findViewById(R.id.tv_user_name);
			userRealName = JsonUtils.getString(user, "realname", "");
			// The real name is cut with getMixSubString at limit 10 and the "..." suffix.
			String userShowName = StringUtils.getMixSubString(userRealName, 10, "...");
			userName.setText(userShowName);
		}

		Object course = JsonUtils.getObject(json, "course");
		if (course != null) {
			mOrderID = JsonUtils.getString(course, "purchase_id", "");
			TextView lessonName = (TextView) findViewById(R.id.tv_lesson_name);
			lessonName.setText(JsonUtils.getString(course, "course_name", ""));

			TextView lessonType = (TextView) findViewById(R.id.tv_lesson_type);
			lessonType.setText(JsonUtils.getString(course, "lesson_way_name", ""));

			String courseUserName = JsonUtils.getString(course, "real_student", "");
			TextView userName = (TextView) findViewById(R.id.tv_user_name2);
			// The second name row is hidden when real_student equals the user's name; with no
			// user, an empty real_student also matches "" and is hidden.
			if (courseUserName != null && courseUserName.equals(userRealName)){
				findViewById(R.id.view_user_name2_line).setVisibility(View.GONE);
				userName.setVisibility(View.GONE);
			}else{
				userName.setText(courseUserName);
			}

			String addr = JsonUtils.getString(course, "location", "");
			String city = JsonUtils.getString(course, "city", "");
			TextView lessonAddr = (TextView) findViewById(R.id.tv_lesson_addr);
			lessonAddr.setText(addr);
			
			// With no city, the first three characters of the address stand in for it; a
			// two-character address is used whole.
			if(!TextUtils.isEmpty(addr) && TextUtils.isEmpty(city)){
				city = addr.substring(0, addr.length() > 3? 3 : addr.length());
			}
			
			int lessonWay = JsonUtils.getInteger(course, "lesson_way", 0);
			// lesson_way 2 with a start time still in the future shows the hint.
			if(lessonWay == 2 && startDate.after(new Date())){
				mHintView.setVisibility(View.VISIBLE);
			}
			// The map is shown only for lesson_way 8 when both city and address are known; any
			// other case removes it.
			if (lessonWay == 8 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(addr)) {
				showMap(city, addr);
			} else {
				dismissMap();
			}
			TextView tv_note = (TextView) findViewById(R.id.tv_note);
			// The note is read from the top-level json, not from course; when it is empty the
			// label shows a grey prompt and tv_note is left as it is.
			final String note = JsonUtils.getString(json, "note", "");
			if(TextUtils.isEmpty(note)){
				TextView textview = (TextView) findViewById(R.id.textview);
				textview.setText(Html.fromHtml("<font color=\"#999999\">点击添加备注</font>"));
			}else{
				tv_note.setText(note);
			}
		}
		
		Object conflict = JsonUtils.getObject(json, "same_time_lessons");
		if(conflict != null && JsonUtils.length(conflict) > 0){
			mConflictContainerView.setVisibility(View.VISIBLE);
			// Children are removed from the last one down to index 1, which keeps the first row
			// for entry 0, keeps indices valid while removing and stops repeated refreshes from
			// stacking rows.
			if(mConflictContainerView.getChildCount() > 1){
				for(int i = mConflictContainerView.getChildCount() - 1; i > 0; i--){
					mConflictContainerView.removeViewAt(i);
				}
			}
			int count = JsonUtils.length(conflict);
			for(int i = 0; i < count; i++){
				Object lesson = JsonUtils.getObject(conflict, i);
				if(lesson != null){
					
					String lessonStartTime = JsonUtils.getString(lesson, "start_time", "");
					String lessonEndTime = JsonUtils.getString(lesson, "end_time", "");
					Date lessonStartDate = TimeUtils.parse(lessonStartTime); 
					Date lessonEndDate = TimeUtils.parse(lessonEndTime);
					String timeStr = "";
					if(lessonStartDate != null && lessonEndDate != null)
					{
						timeStr = TimeUtils.getFormatTime(lessonStartDate, lessonEndDate);
					}
					String conflictSN = JsonUtils.getString(lesson, "serial_number", "");
					// A missing status reads as 10 here, so such an entry uses the not-confirmed
					// text.
					int status = JsonUtils.getInteger(lesson, "status", 10);
					Object conflictCourse = JsonUtils.getObject(lesson, "course");
					String name = null;
					int type = JsonUtils.getInteger(lesson, "type", 0);
					if(conflictCourse != null){
						name = JsonUtils.getString(conflictCourse, "real_student", "");
					}
					// An entry is skipped when its serial number or its course's real_student is
					// empty; a conflict with no course leaves name null and is skipped too.
					if(!TextUtils.isEmpty(conflictSN) && !TextUtils.isEmpty(name)){
						// Entry 0 fills the existing row, and every later entry gets a new row
						// that copies its look.
						if(i == 0){
							// Type 2 uses the class-course text with the time only; otherwise
							// status 10 uses the not-confirmed text and any other status the
							// confirmed text, both with name and time.
							if(type == 2){
								mTvConflict.setText(String.format(getString(R.string.wait_confirm_lesson_conflict_class_course), timeStr));
							}else if (status == 10) {
								mTvConflict.setText(String.format(getString(R.string.wait_confirm_lesson_conflict_not_confirm), name, timeStr));
							} else {
								mTvConflict.setText(String.format(getString(R.string.wait_confirm_lesson_conflict_confirm), name, timeStr));
							}
							// The default tag holds the serial number and two keyed tags hold
							// status and type; the default branch of onClick reads them back to
							// pick a target screen.
							mTvConflict.setTag(conflictSN);
							mTvConflict.setTag(R.id.tv_conflict_lesson, status);
							mTvConflict.setTag(R.id.iv_conflict, type);
						}else{
							// The new row copies layout params, padding, colours and the arrow
							// drawable from the first row, so all conflict rows look the same.
							ImageView firstIV = (ImageView)findViewById(R.id.iv_conflict);
							LinearLayout ll = new LinearLayout(this);
							ll.setLayoutParams(mConflictView.getLayoutParams());
							ll.setPadding(mConflictView.getPaddingLeft(), mConflictView.getPaddingTop(), mConflictView.getPaddingRight(), mConflictView.getPaddingBottom());
							ll.setBackgroundColor(getResources().getColor(R.color.white));
							TextView tv = new TextView(this);
							tv.setLayoutParams(mTvConflict.getLayoutParams());
							tv.setTextColor(mTvConflict.getTextColors());
							// getTextSize returns pixels, so the copy sets its size in pixel units
							// to match.
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvConflict.getTextSize());
							if(type == 2){
								tv.setText(String.format(getString(R.string.wait_confirm_lesson_conflict_class_course), timeStr));
							}else if (status == 10) {
								tv.setText(String.format(getString(R.string.wait_confirm_lesson_conflict_not_confirm), name, timeStr));
							} else {
								tv.setText(String.format(getString(R.string.wait_confirm_lesson_conflict_confirm), name, timeStr));
							}
							tv.setTag(conflictSN);
							tv.setTag(R.id.tv_conflict_lesson, status);
							tv.setTag(R.id.iv_conflict, type);
							tv.setOnClickListener(this);
							ll.addView(tv);
							
							ImageView iv = new ImageView(this);
							iv.setImageDrawable(firstIV.getDrawable());
							iv.setLayoutParams(firstIV.getLayoutParams());
							ll.addView(iv);
							
							mConflictContainerView.addView(ll);
							
						}
					}
				}
			}
		}else{
			mConflictContainerView.setVisibility(View.GONE);
		}
		
		// These labels use the start and end dates parsed at the top of this method.
		TextView lessonDay = (TextView) findViewById(R.id.tv_lesson_time_day);
		lessonDay.setText(TimeUtils.getFormatDay3(startDate));
		TextView lessonTime = (TextView) findViewById(R.id.tv_lesson_time_time);
		lessonTime.setText(TimeUtils.getFormatTime(startDate, endDate));
		
		TextView lessonDayPart = (TextView) findViewById(R.id.tv_lesson_time_day_part);
		lessonDayPart.setText(TimeUtils.getFormatDayPart(startDate));
		
		// Set last; accept and note saves use this value, while cancel and change-time read
		// mLessonDetail.serialNumber.
		mSerialNum = JsonUtils.getString(json, "serial_number", "");
		TextView lessonId = (TextView)findViewById(R.id.tv_lesson_id);
		lessonId.setText(mSerialNum);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			// The dialog returns a reason code and optional free text; reason_text is sent only
			// when the text is not empty.
			CancelLessonFragmentDialog.newInstance(new CancelLessonFragmentDialog.OnResultInteface() {
				@Override
				public void onResult(int item, String reason) {
					final String sn = mLessonDetail.serialNumber;
					final LoadingDialog loading = LoadingDialog.createLoadingDialog(WaitConfirmLessonDetailActivity.this, true);
					loading.setLoadingText("正在处理...");
					loading.show();
					Dictionary<String, Object> post_body = new Hashtable<String, Object>();
					post_body.put("serial_number", sn);
					post_body.put("reason", item);
					if(!TextUtils.isEmpty(reason)){
						post_body.put("reason_text", reason);
					}
					mCancelLessonTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
							"/teacher_center/cancelLesson?&auth_token=", post_body, new SimpleHttpManagerListener() {
								@Override
								public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
									// On success the cancel button is disabled and
									// "action_course_table_changed" is broadcast so other screens
									// can reload.
									if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
										BJToast.makeToastAndShow(WaitConfirmLessonDetailActivity.this, "成功取消");
										loading.dismiss();
										mCancelBtn.setEnabled(false);
										Intent board = new Intent("action_course_table_changed");
										sendBroadcast(board);
									} else {
										if (loading.isShowing()) {
											loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
											loading.dismissDelay(2000);
										} else {
											BJToast.makeToastAndShow(WaitConfirmLessonDetailActivity.this,
													JsonUtils.GetError(httpResult.mJson, state));
										}
									}
									// Runs after success and after failure, so the screen closes
									// either way.
									normalFinish();
								}
							}, null, 0);
				}
			}).show(getSupportFragmentManager(), TAG);
			break;
		case R.id.tv_conform:
			// The dialog cannot be dismissed by tapping outside it; only button index 1 sends the
			// accept request.
			new BJDialog.Builder(this).setTitle("确认约课").setButtons(new String[] { "取消", "确认" })
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
						@Override
						public boolean onClick(View button, int buttonIndex, EditText editText) {
							if (buttonIndex == 1) {
								final LoadingDialog loading = LoadingDialog
										.createLoadingDialog(WaitConfirmLessonDetailActivity.this, true);
								loading.setLoadingText("正在处理...");
								loading.show();
								Dictionary<String, Object> post_body = new Hashtable<String, Object>();
								post_body.put("serial_number", mSerialNum);
								mAcceptLessonTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
										"/teacher_center/acceptLesson?&auth_token=", post_body,
										new SimpleHttpManagerListener() {
											@Override
											public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
												if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
													BJToast.makeToastAndShow(WaitConfirmLessonDetailActivity.this, "确认完成");
													loading.dismiss();
													mConformBtn.setEnabled(false);
													Intent board = new Intent("action_course_table_changed");
													sendBroadcast(board);
												} else {
													if (loading.isShowing()) {
														loading.setLoadingResult(
																JsonUtils.GetError(httpResult.mJson, state), -1);
														loading.dismissDelay(2000);
													} else {
														BJToast.makeToastAndShow(WaitConfirmLessonDetailActivity.this,
																JsonUtils.GetError(httpResult.mJson, state));
													}
												}
												normalFinish();
											}
										}, null, 0);

							}
							return false;
						}
					}).setCancelable(false).build().show();
			break;
		case R.id.iv_confirm_hint:
			findViewById(R.id.rl_confirm_hint).setVisibility(View.GONE);
			break;
		case R.id.ll_call_ta:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call;
			// nothing happens until a mobile number has loaded.
			if(!TextUtils.isEmpty(mPhoneNumber)){
				String url = "tel:" + mPhoneNumber;
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			}
			break;
		case R.id.tv_change_time:
			Intent intent = new Intent(this, ChangeCourseTimeActivity.class);
			// The new screen gets the serial number, max hours, the raw start-time string and the
			// lesson length from timeDiff.
			intent.putExtra("serial_number", mLessonDetail.serialNumber);
			intent.putExtra("total_time", mTotalTime);
			intent.putExtra("course_date", mStartTime);
			intent.putExtra("course_len", mCourseLen);
			startActivityForResult(intent, CODE_CHANGE_COURSE_TIME);
			break;
		// Conflict rows have no id handled above, so their clicks land here. A view without
		// the status tag reads as status 0 and opens nothing.
		default:
			String sn = (String)view.getTag();
			int status = view.getTag(R.id.tv_conflict_lesson) instanceof Integer ? (Integer)view.getTag(R.id.tv_conflict_lesson) : 0;
			int type = view.getTag(R.id.iv_conflict) instanceof Integer ? (Integer)view.getTag(R.id.iv_conflict) : 0;
			Intent lessonDetailIntent = null;
			if(!TextUtils.isEmpty(sn) && status > 0 && !TextUtils.isEmpty(sn)){
				// Type 2 opens the class-course page; otherwise status 10 opens this screen again,
				// 20 or 30 the wait-do page, and 40 the wait-pay page; any other status opens
				// nothing.
				if(type == 2){
					lessonDetailIntent = new Intent(this, ClassCourseDetailActivity.class);
					lessonDetailIntent.putExtra("serial_number", sn);
				}else if(status == 10){
					lessonDetailIntent = new Intent(this, WaitConfirmLessonDetailActivity.class);
					lessonDetailIntent.putExtra("serial_number", sn);
				}else if(status == 20 || status == 30){
					lessonDetailIntent = new Intent(this, WaitDoLessonDetailActivity.class);
					lessonDetailIntent.putExtra("serial_number", sn);
				}else if(status == 40){
					lessonDetailIntent = new Intent(this, WaitPayLessonDetailActivity.class);
					lessonDetailIntent.putExtra("serial_number", sn);
				}
				if(lessonDetailIntent != null){
					startActivity(lessonDetailIntent);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the time-change screen reloads the lesson, and DataEvent then
		// redraws it.
		if(requestCode == CODE_CHANGE_COURSE_TIME){
			if(resultCode == RESULT_OK){
				mLessonDetail.refresh(hashCode());
			}
		}
	}

	private void normalFinish() {
		finish();
	}
	
	/*
	 * 跳转至订单详情
	 */
	public void onJumpToOrderDetailClick(View view){
		// The order page opens only after refreshViews has read a non-empty purchase_id from the
		// course.
		if(!TextUtils.isEmpty(mOrderID)){
			MyOrderDetailActivity.jumpToMyOrderDetail(this, mOrderID);
		}
	}
}
