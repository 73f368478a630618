/*
 * Shows the detail of one timetable lesson for one of three course types and lets the teacher act
 * on it. onResume shows the loading dialog and asks NewCalenderRequestmanager for the detail by
 * course type and serial number. The result comes back through onReceive under the action
 * "ACTION_NORMAL_COURSE_DETAIL", which stores the model and calls the refresh method matching the
 * bundle's flag. Each refresh method fills the views, records the contact mobile, and only then
 * attaches the click listeners, so the listeners that read the model are attached only after it
 * has been set. Cancel and confirm actions post to the server and finish the activity when the
 * reply code is 1.
 */
package com.valravia.education.ui.activitys.classtable;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.NewCalenderRequestmanager;
import com.valravia.education.models.NewNormalCourseDetailModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.course.ChangeCourseTimeActivity;
import com.valravia.education.ui.activitys.course.CreateCourseOrderActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.CancelLessonFragmentDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 课程表 课程详细信息页
 * 
 */
@SuppressWarnings("deprecation")
public class CourseDetailShowActivity extends BaseActivity implements View.OnClickListener {
	// 常量定义
	private static final int CODE_CHANGE_COURSE_TIME = 100;
	// UI
	private LoadingDialog mLoading;
	// 视图
	TextView mTvHeadTitle, // 标题
			mTvStuName, // 学生名称
			mTvCourseName, // 课程名称
			mTvLessonWay, mTvClassLeft, // 剩余课时
			mTvDate, // 创建订单入口
			mTvDateTime, // 上课时间
			mTvDateClass, // 节课的课时数
			mTvDateConfirm, // 课程状态
			mTvDateEdit, // 更改时间
			mTvDateDelete;// 删除课程
	/**
	 * Read from the "COURSETYPE" extra. "one2one", "customize_course" or "trial_course" selects
	 * which detail request onResume sends, which cancel flow runs, and whether the message button
	 * opens chat or SMS. Any other value sends no request.
	 */
	private String courseType;
	ResourceImageView mImgAvatar;
	RelativeLayout mLayoutStu;
	/**
	 * Set by the refresh method for the loaded type: getMobile for one-to-one and trial lessons,
	 * getStudent_mobile for customized ones. OnCallHelp and sendSMS both dial this number.
	 */
	String mobile;// 电话

	Button mBtnCall, mBtnIM, mBtnDate;// 联系列表的三个小按钮电话、IM、确定约到
	ImageView mImgBack, mImgRight;
	/**
	 * Replaced on every detail broadcast and null until the first one arrives. The refresh methods
	 * and most click branches read through it.
	 */
	NewNormalCourseDetailModel model;
	// 上课数据
	String serialNumber; // 课程串号

	/**
	 * Holds the id returned by InvokePostApi for the reason-based cancel post used by one-to-one
	 * and trial lessons.
	 */
	private int mCancelLessonTaskId = -1; // 取消课程
	/**
	 * Holds the id returned by InvokePostApi for the customized-lesson cancel post.
	 */
	private int mHttpTaskId = -1; // 取消课程请求标识（定制课）

	/**
	 * Only the back button gets its listener here. The other clickable views wait for
	 * setOnClickListener, which runs after a model is loaded.
	 */
	@Override
	protected void findViewById() {
		mTvHeadTitle = getViewById(R.id.activity_course_detail_head_title);
		mBtnDate = getViewById(R.id.btn_confirm);
		mBtnCall = getViewById(R.id.btn_course_detail_phone);
		mBtnIM = getViewById(R.id.btn_course_detail_im);

		mLayoutStu = getViewById(R.id.activity_course_detail_stu);
		mImgAvatar = getViewById(R.id.activity_course_detail_avatar);
		mTvStuName = getViewById(R.id.activity_course_detail_name);
		mTvCourseName = getViewById(R.id.activity_course_detail_title);
		mTvLessonWay = getViewById(R.id.activity_course_detail_type);
		mTvClassLeft = getViewById(R.id.activity_course_detail_left);
		mTvDate = getViewById(R.id.activity_course_detail_date);
		mTvDateTime = getViewById(R.id.info_time);
		mTvDateClass = getViewById(R.id.info_duty);
		mTvDateConfirm = getViewById(R.id.info_status);
		mTvDateEdit = getViewById(R.id.info_edit);
		mTvDateDelete = getViewById(R.id.info_delete);
		mImgBack = getViewById(R.id.activity_course_detail_head_back);
		mImgBack.setOnClickListener(this);
		mImgRight = getViewById(R.id.activity_course_detail_more);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_detail_show;
	}

	/**
	 * Builds mLoading from the intent extras. It must exist before onResume, which shows it on
	 * every resume.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		courseType = getIntent().getStringExtra("COURSETYPE");
		serialNumber = getIntent().getStringExtra("NUMBER");
		 mLoading = LoadingDialog.createLoadingDialog(this, true);
		 mLoading.setLoadingText(getString(R.string.isLoading));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLoading.show();
		if ("one2one".equals(courseType)) {
			NewCalenderRequestmanager.getInstance().requestNormalCourseDetail(serialNumber);
		} else if ("customize_course".equals(courseType)) {
			NewCalenderRequestmanager.getInstance().requestCustomizeCourseDetail(serialNumber);
		} else if ("trial_course".equals(courseType)) {
			NewCalenderRequestmanager.getInstance().requestTrailCourseDetail(serialNumber);
		}
	}

	/**
	 * Dispatches by view identity. Every branch except back, call and SMS reads model, so it
	 * relies on a detail having been loaded.
	 */
	@Override
	public void onClick(View v) {
		// The student's home URL is first offered to BJActionUtil.sendToTarget. The
		// WebViewActivity is opened only when the URL is non-empty and that call returns false. An
		// empty URL does nothing.
		if (v.equals(mLayoutStu)) {// 学生信息区域
			// 点击跳转到学员详情页面
			if (!TextUtils.isEmpty(model.getResult().getStudent().getHome_url())
					&& !BJActionUtil.sendToTarget(this, model.getResult().getStudent().getHome_url())) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", model.getResult().getStudent().getHome_url());
				startActivity(intent);
			}
		} else if (v.equals(mTvDate)) {
			// 点击跳转到创建订单页
			Intent intent = new Intent(this, CreateCourseOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The purchase id from the serial detail is what the order page receives as
			// "order_id".
			intent.putExtra("order_id", model.getResult().getSerial_detail().getPurchase_id());
			startActivity(intent);
		} else if (v.equals(mTvDateEdit)) {
			// 修改课程时间
			CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_MODIFY_TIME);
			Intent intent = new Intent(this, ChangeCourseTimeActivity.class);
			intent.putExtra("serial_number", serialNumber);
			intent.putExtra("total_time", model.getResult().getSerial_detail().getTotal_length());
			intent.putExtra("course_date", model.getResult().getSerial_detail().getStart_time());
			intent.putExtra("course_len", model.getResult().getSerial_detail().getDisplay_length());
			// Passes the serial number, total length, start time and display length to the
			// change-time page. The detail is requested again in onResume once this activity comes
			// back to the front.
			startActivityForResult(intent, CODE_CHANGE_COURSE_TIME);
		} else if (v.equals(mTvDateDelete)) {
			CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_CANCEL_CLASS);
			// One-to-one and trial lessons pick a reason in CancelLessonFragmentDialog and post
			// serial_number to /teacher_center/cancelLesson. Customized lessons only get a yes/no
			// BJDialog and post the serial number as lesson_id to /schedule/cancelLesson.
			if (!courseType.equals("customize_course")) {
				// 取消课程，弹窗选择原因
				CancelLessonFragmentDialog.newInstance(new CancelLessonFragmentDialog.OnResultInteface() {
				@Override
				public void onResult(int item, String reason) {
					// A local loading dialog is used here so that mLoading, which belongs to the
					// detail request, is left alone.
					final String sn = serialNumber;
					final LoadingDialog loading = LoadingDialog.createLoadingDialog(CourseDetailShowActivity.this, true);
					loading.setLoadingText("正在处理...");
					loading.show();
					Dictionary<String, Object> post_body = new Hashtable<String, Object>();
					post_body.put("serial_number", sn);
					// The reason is sent as the chosen item index. The free-text reason_text is
					// added only when the user typed something.
					post_body.put("reason", item);
					if (!TextUtils.isEmpty(reason))
						post_body.put("reason_text", reason);

					mCancelLessonTaskId = Common.GetSingletonsInstance().mMultiTaskManager
							.InvokePostApi("/teacher_center/cancelLesson?&auth_token=", post_body,
									new SimpleHttpManagerListener() {
										@Override
										public void httpFinished(HttpManager queue, HttpResult httpResult,
												AsyncTaskTransit transit, int state) {
											// The code defaults to -100 when the reply has no
											// "code", so such a reply counts as a failure. Code 1
											// toasts, dismisses the dialog and closes the page.
											if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
												BJToast.makeToastAndShow(CourseDetailShowActivity.this, "成功取消");
												loading.dismiss();
												finish();
											} else {
												// On failure, if the dialog is still showing, the
												// error from JsonUtils.GetError is shown inside it
												// and the dialog closes after 2000 ms. Otherwise the
												// same error is shown as a toast.
												if (loading.isShowing()) {
													loading.setLoadingResult(
															JsonUtils.GetError(httpResult.mJson, state), -1);
													loading.dismissDelay(2000);
												} else
													BJToast.makeToastAndShow(CourseDetailShowActivity.this,
															JsonUtils.GetError(httpResult.mJson, state));
											}
										}
									}, null, 0);

				}}).show(getSupportFragmentManager(), "");
			} else {
				new BJDialog.Builder(this).setTitle("确定要取消课程么？\n取消之后无法恢复！")
						.setButtons(new String[]{"取消", "确定"}).setCancelIndex(0).setPositiveIndex(1)
						.setOnBJDialogButtonClick((View button, int buttonIndex, EditText editText) -> {
							// Only button index 1, "确定", proceeds. Index 0 is also set as the
							// cancel button and just returns.
							if (buttonIndex != 1) {
								return false;
							}
							final String sn = serialNumber;
							final LoadingDialog loading = LoadingDialog.createLoadingDialog(CourseDetailShowActivity.this, true);
							loading.setLoadingText("正在处理...");
							loading.show();
							Dictionary<String, Object> post_body = new Hashtable<String, Object>();
							post_body.put("lesson_id", sn);
							mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
									.InvokePostApi("/schedule/cancelLesson?&auth_token=", post_body,
											new SimpleHttpManagerListener() {
												@Override
												public void httpFinished(HttpManager queue, HttpResult httpResult,
														AsyncTaskTransit transit, int state) {
													if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
														BJToast.makeToastAndShow(CourseDetailShowActivity.this, "成功取消");
														loading.dismiss();
														// The delete entry is disabled before finish.
														mTvDateDelete.setEnabled(false);
														finish();
													} else {
														if (loading.isShowing()) {
															loading.setLoadingResult(
																	JsonUtils.GetError(httpResult.mJson, state), -1);
															loading.dismissDelay(2000);
														} else
															BJToast.makeToastAndShow(CourseDetailShowActivity.this,
																	JsonUtils.GetError(httpResult.mJson, state));
													}
												}
											}, null, 0);
							return false;
						}).build().show();
			}
		} else if (v.equals(mBtnCall)) {
			// 电话
			OnCallHelp();
		} else if (v.equals(mBtnIM)) {
			// IM
			CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_SMS);
			// One-to-one and trial lessons open in-app chat with the student's number parsed as a
			// long and the student role. Customized lessons open the SMS app for mobile with an
			// empty body.
			if (!courseType.equals("customize_course")) {// 聊天信息跳转(只跳转一对一和试听课)
				Intent intent = new Intent(this, ChatIMActivity.class);
				intent.putExtra("USER_ID", Long.parseLong(model.getResult().getStudent().getNumber()));
				intent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.STUDENT.value());// 用户角色
				startActivity(intent);
			} else {// 短信联系人
				sendSMS("", mobile);
			}
		} else if (v.equals(mBtnDate)) {
			// 确定约课
			CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_DATE_CONFIRM);
			confirmLesson(v);
		} else if (v.equals(mImgBack)) {
			finish();
		}

	}

	/**
	 * 确认课程
	 */
	private void confirmLesson(final View v) {
		// Asks for confirmation in a dialog that setCancelable(false) makes non-cancelable. Only
		// button index 1 posts serial_number to /teacher_center/acceptLesson. A reply code of 1
		// toasts "确认完成" and closes the page. Failures use the same in-dialog error or toast
		// handling as the cancel flows.
		CommonEvent.EventHandler.umengOnEvent(v.getContext(), CommonEvent.UmengEvent.TIMETABLE_DATE_CONFIRM);
		// The serial number is copied into a final local so the dialog and network callbacks
		// capture the value current when the dialog opened.
		final String mSerialNum = serialNumber;
		new BJDialog.Builder(this).setTitle("确认约课").setButtons(new String[]{"取消", "确认"})
				.setOnBJDialogButtonClick((View button, int buttonIndex, EditText editText) -> {
					if (buttonIndex == 1) {
						final LoadingDialog loading = LoadingDialog.createLoadingDialog(v.getContext(), true);
						loading.setLoadingText("正在处理...");
						loading.show();
						Dictionary<String, Object> post_body = new Hashtable<String, Object>();
						post_body.put("serial_number", mSerialNum);
						Common.GetSingletonsInstance().mMultiTaskManager
								.InvokePostApi("/teacher_center/acceptLesson?&auth_token=", post_body,
										new SimpleHttpManagerListener() {
											@Override
											public void httpFinished(HttpManager queue, HttpResult httpResult,
													AsyncTaskTransit transit, int state) {
												if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
													BJToast.makeToastAndShow(v.getContext(), "确认完成");
													loading.dismiss();
													finish();
												} else {
													if (loading.isShowing()) {
														loading.setLoadingResult(
																JsonUtils.GetError(httpResult.mJson, state), -1);
														loading.dismissDelay(2000);
													} else
														BJToast.makeToastAndShow(v.getContext(),
																JsonUtils.GetError(httpResult.mJson, state));
												}
											}
										}, null, 0);
					}
					return false;
				}).setCancelable(false).build().show();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * This is the only action added to the filter, and it is the one onReceive compares against.
	 */
	@Override
	protected void setBroadcastFilter(IntentFilter filter) {

		filter.addAction("ACTION_NORMAL_COURSE_DETAIL");

	}

	/**
	 * Attaches this activity to the seven model-dependent views. It is called from every refresh,
	 * and repeated calls just set the same listener again.
	 */
	private void setOnClickListener() {
		mLayoutStu.setOnClickListener(this);
		mTvDate.setOnClickListener(this);
		mTvDateEdit.setOnClickListener(this);
		mTvDateDelete.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);
		mBtnIM.setOnClickListener(this);
		mBtnDate.setOnClickListener(this);
	}

	/**
	 * 开启电话
	 */
	public void OnCallHelp() {
		// ACTION_DIAL opens the dialer with "tel:" plus mobile filled in and does not place the
		// call itself.
		CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.TIMETABLE_PHONE);
		new Intent();
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	/**
	 * 开启短信
	 */
	private void sendSMS(String smsBody, String mobile) {
		// Uses the "smsto:" scheme so only messaging apps answer ACTION_SENDTO. The text goes in
		// the "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:" + mobile);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}

	/**
	 * 填充视图内容
	 */
	private void refreshNormalCourseView() {
		// Fills the views for a one-to-one lesson from the student, course, lesson and
		// serial-detail parts of the model.
		mTvHeadTitle.setText("一对一课详情");

		mImgAvatar.setImageUri(Uri.parse(model.getResult().getStudent().getDisplay_avatar()));
		mTvStuName.setText(model.getResult().getStudent().getDisplay_name());
		mTvCourseName.setText(model.getResult().getCourse().getDisplay_name());
		mTvLessonWay.setText(model.getResult().getLesson().getLesson_way_name());

		// A remaining length of 0 shows "剩余0课时" and hides the order entry. A remaining length of 3
		// shows "剩余3课时" and leaves the entry visible.
		if (model.getResult().getLesson().getRemain_length() == 0) {
			mTvClassLeft.setText("剩余0课时");
		} else {
			mTvClassLeft.setText("剩余" + model.getResult().getLesson().getRemain_length() + "课时");
		}
		if (model.getResult().getLesson().getRemain_length() == 0) {
			mTvDate.setVisibility(View.GONE);
		} else {
			mTvDate.setVisibility(View.VISIBLE);
		}

		mobile = model.getResult().getStudent().getMobile();

		// The start time is parsed with seconds by timeTrans and shown without them in the
		// "yyyy-MM-dd HH:mm" pattern.
		Date date = timeTrans(model.getResult().getSerial_detail().getStart_time());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTvDateTime.setText(sdf.format(date));// 上课时间
		mTvDateClass.setText(String.valueOf(model.getResult().getSerial_detail().getDisplay_length()) + "课时");
		mTvDateConfirm.setText(model.getResult().getSerial_detail().getCourse_status().getName());

		// The confirm button appears only when the status name is exactly "待我确认", the
		// awaiting-my-confirmation label that confirmLesson acts on.
		if ("待我确认".equals(model.getResult().getSerial_detail().getCourse_status().getName())) {
			mBtnDate.setVisibility(View.VISIBLE);
		} else {
			mBtnDate.setVisibility(View.GONE);
		}

		// Edit and delete are offered only while the start time is still later than the device
		// clock. Once the lesson has started, both are hidden.
		if (System.currentTimeMillis() < date.getTime()) {
			mTvDateEdit.setVisibility(View.VISIBLE);
			mTvDateDelete.setVisibility(View.VISIBLE);
		} else {
			mTvDateEdit.setVisibility(View.GONE);
			mTvDateDelete.setVisibility(View.GONE);
		}
		setOnClickListener();
		// Only one-to-one and trial lessons make the student area clickable and show the more
		// icon. The customized refresh turns both off.
		mLayoutStu.setClickable(true);
		mImgRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone. Any parse exception
	 * is swallowed and null is returned.
	 */
	public Date timeTrans(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (Exception e) {

		}
		return date;
	}

	/**
	 * 自定义约课
	 */
	private void refreshCustomizeCourseView() {
		// Customized lessons read different fields: student_name, subject_name, lesson_length, and
		// the status as a plain string. The course address goes where the lesson way is shown
		// elsewhere.
		mTvHeadTitle.setText("自定义约课详情");

		mImgAvatar.setImageUri(Uri.parse(model.getResult().getStudent().getDisplay_avatar()));
		mTvStuName.setText(model.getResult().getStudent().getStudent_name());
		mTvCourseName.setText(model.getResult().getCourse().getSubject_name());
		mTvLessonWay.setText(model.getResult().getCourse().getAddress());

		mobile = model.getResult().getStudent().getStudent_mobile();

		// The remaining-hours text and order entry are hidden and edit is never offered. Delete is
		// shown whatever the start time is. The confirm button's visibility is not changed here.
		mTvClassLeft.setVisibility(View.GONE);
		mTvDate.setVisibility(View.GONE);
		Date date = timeTrans(model.getResult().getSerial_detail().getStart_time());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTvDateTime.setText(sdf.format(date));// 上课时间
		mTvDateClass.setText(model.getResult().getSerial_detail().getLesson_length() + "课时");
		mTvDateConfirm.setText(model.getResult().getSerial_detail().getCustomize_status());
		mTvDateEdit.setVisibility(View.GONE);
		mTvDateDelete.setVisibility(View.VISIBLE);
		setOnClickListener();
		mLayoutStu.setClickable(false);
		mImgRight.setVisibility(View.GONE);
	}

	/**
	 * 试听课
	 */
	private void refreshTrailCourseView() {
		// Fills the views for a trial lesson the same way as for a one-to-one lesson, except for
		// the lesson-way text.
		mTvHeadTitle.setText("试听课详情");

		mImgAvatar.setImageUri(Uri.parse(model.getResult().getStudent().getDisplay_avatar()));
		mTvStuName.setText(model.getResult().getStudent().getDisplay_name());
		mTvCourseName.setText(model.getResult().getCourse().getDisplay_name());
		// The lesson location is shown when it is non-empty. Otherwise the text falls back to
		// "在线授课".
		if (!TextUtils.isEmpty(model.getResult().getLesson().getLocation())) {
			mTvLessonWay.setText(model.getResult().getLesson().getLocation());
		} else {
			mTvLessonWay.setText("在线授课");
		}

		if (model.getResult().getLesson().getRemain_length() == 0) {
			mTvClassLeft.setText("剩余0课时");
		} else {
			mTvClassLeft.setText("剩余" + model.getResult().getLesson().getRemain_length() + "课时");
		}
		if (model.getResult().getLesson().getRemain_length() == 0) {
			mTvDate.setVisibility(View.GONE);
		} else {
			mTvDate.setVisibility(View.VISIBLE);
		}

		mobile = model.getResult().getStudent().getMobile();
		Date date = timeTrans(model.getResult().getSerial_detail().getStart_time());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTvDateTime.setText(sdf.format(date));// 上课时间
		mTvDateClass.setText(String.valueOf(model.getResult().getSerial_detail().getDisplay_length()) + "课时");
		mTvDateConfirm.setText(model.getResult().getSerial_detail().getCourse_status().getName());

		if ("待我确认".equals(model.getResult().getSerial_detail().getCourse_status().getName())) {
			mBtnDate.setVisibility(View.VISIBLE);
		} else {
			mBtnDate.setVisibility(View.GONE);
		}
		if (System.currentTimeMillis() < date.getTime()) {
			mTvDateEdit.setVisibility(View.VISIBLE);
			mTvDateDelete.setVisibility(View.VISIBLE);
		} else {
			mTvDateEdit.setVisibility(View.GONE);
			mTvDateDelete.setVisibility(View.GONE);
		}
		setOnClickListener();
		mLayoutStu.setClickable(true);
		mImgRight.setVisibility(View.VISIBLE);
	}

	/**
	 * The view to refresh is chosen by the bundle's "flag", not by courseType. An unrecognised
	 * flag stores the model but redraws nothing.
	 */
	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		super.onReceive(action, type, bundle);
		if (action.equals("ACTION_NORMAL_COURSE_DETAIL")) {
			// The type value 1048580 is the branch that carries the Serializable model under
			// "item". The type value 1048581 only dismisses the loading dialog and toasts
			// "message" when it is non-empty.
			if (type == 1048580) {
				// 回调处理，更新最近课程的详情页
				mLoading.dismiss();
				model = (NewNormalCourseDetailModel) bundle.getSerializable("item");
				if ("one2one".equals(bundle.getString("flag"))) {// 一对一课
					refreshNormalCourseView();
				} else if ("customize_course".equals(bundle.getString("flag"))) {// 自定义约课
					refreshCustomizeCourseView();
				} else if ("trial_course".equals(bundle.getString("flag"))) {// 试听课
					refreshTrailCourseView();
				}
			} else if (type == 1048581) {
				mLoading.dismiss();
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(this, msg);
				}
			}
		}
	}
}
