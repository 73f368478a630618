/*
 * Shows one lesson, picked by the "serial_number" extra, with its student, course, time, map and
 * note, and lets the user call or text the student, edit the note and open the order. onCreate
 * sets up the views, creates a LessonDetail data object for the serial number, registers as its
 * listener and requests a refresh. DataEvent passes the "data" object to refreshViews, which fills
 * the views and stores the phone number, order id and serial number. The click handlers, the note
 * save and the order jump read those stored values. onDestroy cancels a pending note save and
 * releases the LessonDetail.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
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

public class FinishedLessonDetailActivity extends LessonDetailActivity implements DataListener,
		View.OnClickListener {
	private static final String TAG = FinishedLessonDetailActivity.class.getSimpleName();
	/**
	 * When this extra equals 103 the status and time rows get blue backgrounds; a missing extra
	 * reads as -1 and keeps the layout colours.
	 */
	public static final String INTENT_IN_INT_STATUS = "lesson_status";
	private LessonDetail mLessonDetail;
	private String mPhoneNumber;
	private String mSerialNum;
	private View mCallBtn;
	private View mSmsView;
	private String mOrderID;
	/**
	 * Stays -1 until a note save starts, and then holds only the id of the latest save.
	 */
	private int mHttpTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished_lesson_info);

		// 初始化标题栏
		initNavigationbar(this);
		setBack();

		// 获取传入参数
		String serialNum = getIntent().getStringExtra("serial_number");
		// Finishing here happens before the LessonDetail is created, so mLessonDetail stays null,
		// which onDestroy checks for.
		if (TextUtils.isEmpty(serialNum)) {
			finish();
			return;
		}

		// 初始化地图
		initMapView(findViewById(R.id.activity_finished_lesson_ll_map_view),
				R.id.activity_finished_lesson_fl_map_view);

		// 拨打电话和发送短息
		mCallBtn = findViewById(R.id.activity_finished_lesson_iv_call);
		mCallBtn.setOnClickListener(this);
		mSmsView = findViewById(R.id.activity_finished_lesson_iv_sms);
		mSmsView.setOnClickListener(this);
		// Both buttons stay disabled until refreshViews finds a non-empty mobile number.
		mCallBtn.setEnabled(false);
		mSmsView.setEnabled(false);
		findViewById(R.id.activity_finished_lesson_ll_lesson_note).setOnClickListener(this);

		if (getIntent().getIntExtra(INTENT_IN_INT_STATUS, -1) == 103) {
			findViewById(R.id.activity_finished_lesson_info_ll_status).setBackgroundColor(
					getResources().getColor(R.color.blue_4));
			findViewById(R.id.activity_finished_lesson_info_rl_time).setBackgroundColor(
					getResources().getColor(R.color.blue_3));
		}

		// 打开课次详情
		DataTransit dt = new DataTransit();
		dt.m_sArg0 = serialNum;
		mLessonDetail = (LessonDetail) Common.GetSingletonsInstance().mDataFactory.CreateData(
				LessonDetail.class, dt);
		mLessonDetail.AddListener(this);

		// Replies come back through DataEvent, because this activity was added as a listener on
		// the line above.
		mLessonDetail.refresh(hashCode());
	}

	@Override
	protected void onDestroy() {
		// Cancels the note-save task if one was started; if no save ran, it is called with -1.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		// 未传入课次序号时不会创建课次详情
		if (mLessonDetail != null) {
			mLessonDetail.release();
		}

		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
		// Ignores the event arguments and reads the data object's current content. Views update
		// only when a "data" object is present, so an event without one leaves the screen
		// unchanged.
		Object json = mLessonDetail.getData();
		if (json != null && JsonUtils.getObject(json, "data") != null) {
			json = JsonUtils.getObject(json, "data");
			refreshViews(json);
		}
	}

	@Override
	protected void refreshViews(Object json) {
		// 刷新用户信息
		Object user = JsonUtils.getObject(json, "user");
		// With no "user" object the phone number, avatar and name keep their previous values.
		if (null != user) {
			mPhoneNumber = JsonUtils.getString(user, "mobile", "");
			if (TextUtils.isEmpty(mPhoneNumber)) {
				mCallBtn.setEnabled(false);
				mSmsView.setEnabled(false);
			} else {
				mCallBtn.setEnabled(true);
				mSmsView.setEnabled(true);
			}
			CircleImageView iv = (CircleImageView) findViewById(R.id.activity_finished_lesson_info_iv_user);
			iv.setPlaceholder(R.drawable.icon_head);
			iv.setImageUrl(JsonUtils.getString(user, "avatar_url", ""), 1);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoStuInfoPage(user);
				}
			});

			TextView userName = (TextView) findViewById(R.id.activity_finished_lesson_tv_user_name);
			String userRealName = JsonUtils.getString(user, "realname", "");
			// Shortens the real name to a length of 10 with a "..." suffix using getMixSubString;
			// course names below are cut at 8.
			String userShowName = StringUtils.getMixSubString(userRealName, 10, "...");
			userName.setText(userShowName);
		}

		// 刷新课程信息
		Object course = JsonUtils.getObject(json, "course");
		if (null != course) {
			// Stored for onJumpToOrderDetailClick; an empty value makes that jump do nothing.
			mOrderID = JsonUtils.getString(course, "purchase_id", "");
			TextView lessonName = (TextView) findViewById(R.id.activity_finished_lesson_tv_lesson_name);
			String courseName = StringUtils.getMixSubString(JsonUtils.getString(course,
					"course_name", ""), 8, "...");
			lessonName.setText(courseName);

			String addr = JsonUtils.getString(course, "location", "");
			String city = JsonUtils.getString(course, "city", "");
			TextView lessonAddr = (TextView) findViewById(R.id.activity_finished_lesson_tv_lesson_addr);
			lessonAddr.setText("上课地址："+addr);
			// With no city given, the first three characters of the address stand in for it. For
			// example, "北京市海淀区" gives "北京市", and a two-character address is used whole.
			if (!TextUtils.isEmpty(addr) && TextUtils.isEmpty(city)) {
				city = addr.substring(0, addr.length() > 3 ? 3 : addr.length());
			}

			int lessonWay = JsonUtils.getInteger(course, "lesson_way", 0);
			// The map is shown only when lesson_way is 8 and both city and address are non-empty;
			// otherwise it is hidden.
			if (lessonWay == 8 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(addr)) {
				showMap(city, addr);
			} else {
				dismissMap();
			}
		}

		// 刷新课次时间
		String status_name = JsonUtils.getString(json, "status_name", "");
		// The status name goes both to the title bar centre and to the status TextView.
		mNavigationbar.setCenterString(status_name);
		((TextView) findViewById(R.id.tv_course_status_name)).setText(status_name);
		String startTime = JsonUtils.getString(json, "start_time", "");
		String endTime = JsonUtils.getString(json, "end_time", "");
		// Both times are parsed once. The start date gives the day and the part of day, and the
		// pair gives the time range.
		Date startDate = TimeUtils.parse(startTime);
		Date endDate = TimeUtils.parse(endTime);
		TextView lessonDay = (TextView) findViewById(R.id.activity_finished_lesson_tv_lesson_time_day);
		lessonDay.setText(TimeUtils.getFormatDay3(startDate));
		TextView lessonTime = (TextView) findViewById(R.id.activity_finished_lesson_tv_lesson_time_time);
		lessonTime.setText(TimeUtils.getFormatTime(startDate, endDate));
		TextView lessonDayPart = (TextView) findViewById(R.id.activity_finished_lesson_tv_lesson_time_day_part);
		lessonDayPart.setText(TimeUtils.getFormatDayPart(startDate));

		// 设置备注内容
		mSerialNum = JsonUtils.getString(json, "serial_number", "");
		TextView tv_note = (TextView) findViewById(R.id.activity_finished_lesson_tv_lesson_note);
		String note = JsonUtils.getString(json, "note", "");
		// With an empty note the label reads "添加备注" and the note TextView keeps its layout text.
		if (TextUtils.isEmpty(note)) {
			TextView textview = (TextView) findViewById(R.id.textview);
			textview.setText("添加备注");
		} else {
			tv_note.setText(note);
		}
	}

	public void onAddNoteClick(View view) {
		final View v = view;
		// The note TextView is looked up inside the clicked view, so it must be a child of the
		// note row that onClick passes in.
		TextView tv_note = (TextView) v.findViewById(R.id.activity_finished_lesson_tv_lesson_note);
		final TextView tv_temp = tv_note;
		BJDialog dlg = new BJDialog.Builder(this)
		.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT)
		.setPlaceHolder("请输入备注")
		.setMessage(tv_note.getText().toString())
		.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View rootView, int index, EditText editText) {
				// Button 0 does nothing. Button 1 sends the edited text to /lesson/updateNote.
				switch (index) {
				case 0:
					break;
				case 1: {
					// Created before the request. The callback writes into it while it is still
					// showing and falls back to a toast once it has been closed.
					final LoadingDialog loading_dialog = LoadingDialog.createLoadingDialog(FinishedLessonDetailActivity.this, true);
					loading_dialog.setLoadingText("正在保存...");
					loading_dialog.show();
					
					String note = editText.getText().toString();
					final String content = note;
					Dictionary<String, Object> post_body = new Hashtable<String, Object>();
					post_body.put("serial_number", String.valueOf(mSerialNum));
					post_body.put("note", String.valueOf(note));
					
					// The task id is kept so onDestroy can cancel the request; a second save
					// overwrites it.
					mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
							.InvokePostApi("/lesson/updateNote?&auth_token=", post_body,
							new SimpleHttpManagerListener() {
								@Override
								public void httpFinished(HttpManager queue,
										HttpResult httpResult,
										AsyncTaskTransit asyncTaskTransit,
										int state) {
									// A reply without "code" reads as -100, and only code 1 counts
									// as saved.
									int code = JsonUtils.getInteger(
											httpResult.mJson, "code", -100);
									if (code == 1) { // 保存成功
										tv_temp.setText(content);
										TextView textview = (TextView) findViewById(R.id.textview);
										// After a save the label becomes "添加备注" if the trimmed
										// note is empty, and "备注:" otherwise.
										if (TextUtils.isEmpty(tv_temp.getText().toString().trim())) {
											textview.setText("添加备注");
										} else {
											textview.setText("备注:");
										}
										
										if (loading_dialog.isShowing()) {
											loading_dialog.setLoadingText("保存成功");
											loading_dialog.dismissDelay(1000);
										} else {
											BJToast.makeToastAndShow(FinishedLessonDetailActivity.this, "保存成功");
										}
									} else {
										// 获得错误描述
										if (loading_dialog.isShowing()) {
											// The error text comes from JsonUtils.GetError using
											// the reply JSON and the request state, and stays
											// visible for 2000 ms compared with 1000 ms for
											// success.
											loading_dialog.setLoadingResult(
													JsonUtils.GetError(
															httpResult.mJson, state),
													-1);
											loading_dialog.dismissDelay(2000);
										} else {
											BJToast.makeToastAndShow(
													FinishedLessonDetailActivity.this,
													JsonUtils.GetError(
															httpResult.mJson, state));
										}
									}
								}
							}, null /* tag */, 1);
		
				} break;
				default: break;
				}
				
				return false;
			}
		})
		.build();
		dlg.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_finished_lesson_iv_sms: {
			if (!TextUtils.isEmpty(mPhoneNumber)) {
				Intent it = new Intent();
				// ACTION_SENDTO with an "smsto:" URI opens a message editor addressed to the
				// number.
				it.setAction(Intent.ACTION_SENDTO);
				it.setData(Uri.parse("smsto:" + mPhoneNumber));
				startActivity(it);
			}
		}
			break;
		case R.id.activity_finished_lesson_iv_call: {
			if (!TextUtils.isEmpty(mPhoneNumber)) {
				String url = "tel:" + mPhoneNumber;
				// ACTION_DIAL only fills the dialer with the number; the user still has to place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			}
		}
			break;
		case R.id.activity_finished_lesson_ll_lesson_note: {
			// There is no break after this case, so control falls into default, which only breaks.
			onAddNoteClick(v);
		}
		default: break;
		}
	}

	public void onJumpToOrderDetailClick(View view) {
		// Does nothing until refreshViews has stored a non-empty purchase_id.
		if (!TextUtils.isEmpty(mOrderID)) {
			MyOrderDetailActivity.jumpToMyOrderDetail(this, mOrderID);
		}
	}

}
