/*
 * Binds one lesson record, read through JsonUtils, into a list row showing month and day, time
 * span, status, the other party and the course. LoadView inflates the row and keeps its views in
 * fields, so it must run before SetData, which rewrites them for each record. For a status-10
 * record whose is_teacher_launch is explicitly false, SetData shows a confirm button that carries
 * the record as its tag. Tapping it runs confirmLesson, which asks for confirmation and posts the
 * serial number. When the reply comes, it broadcasts a timetable change on success and in every
 * case asks the listener to refresh.
 */
package com.valravia.education.cell;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.views.CircleImageView;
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
import util.misc.StringUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class LessonCell extends ListCell {
	protected CircleImageView mIvUserPic;//用户头像
	protected TextView mTvLessonTimeDay;//课程开始时间（几号）
	protected TextView mTvLessonTimeYear;//课程开始时间（几月）
	protected TextView mTvLessonTimeTime;//课程开始时间（几点）
	protected TextView mTvLessonStatus;//课程状态
	protected TextView mTvUserName;//用户名
	protected TextView mTvLessonName;//课程名字
	protected TextView mTvLessonType;//课程类型
	protected ImageView mIvLessonStatus;//课程未上课时状态icon
	protected TextView mTvLessonConfirm;//老师课程未审核确认按钮

	@Override
	public void SetData(int position, Object object, int viewType) {

		String startTime = JsonUtils.getString(object, "start_time", "");
		String endTime = JsonUtils.getString(object, "end_time", "");
		
		Date startDate = TimeUtils.parse(startTime);
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		
		Date endDate = TimeUtils.parse(endTime);
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(endDate);
		
		// Calendar.MONTH is zero-based, so a lesson on 5 March passes 2 to getMonthChineseName,
		// and the %02d format prints the day as "05".
		mTvLessonTimeYear.setText(TimeUtils.getMonthChineseName(startCal.get(Calendar.MONTH)));
		mTvLessonTimeDay.setText(String.format("%02d", startCal.get(Calendar.DAY_OF_MONTH)));
		mTvLessonTimeTime.setText(TimeUtils.getTimeWithPeriod(startDate, endDate));
		
		// A missing status defaults to 10, so such a record takes the first branch.
		int status = JsonUtils.getInteger(object, "status", 10);
		// The status label and confirm button are hidden first, so a reused row only shows them
		// when a branch below turns them on.
		mTvLessonStatus.setVisibility(View.GONE);
		mTvLessonConfirm.setVisibility(View.GONE);
		mTvLessonStatus.setTextColor(mTvLessonStatus.getResources().getColor(R.color.gray66)); // 默认为灰色
		if(status == 10) {
			mTvLessonTimeTime.setBackgroundResource(R.drawable.bg_wait_confirm_title);
			// Only an explicit false shows the confirm button; a missing value (null) or true goes
			// to the else branch and shows the orange waiting label instead.
			Boolean isTeacherLaunch = (Boolean) JsonUtils.getObject(object, "is_teacher_launch");
			if(isTeacherLaunch != null && !isTeacherLaunch) {
				// "等待老师审核"
				mIvLessonStatus.setVisibility(View.GONE);
				mTvLessonConfirm.setVisibility(View.VISIBLE);
				// The record is stored on the button so confirmLesson reads serial_number from the
				// clicked view's tag at tap time, which matches the record currently bound to the
				// row.
				mTvLessonConfirm.setTag(object);
				mTvLessonConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmLesson(v);
					}
				});
			} else {
				mTvLessonConfirm.setVisibility(View.GONE);
				mTvLessonStatus.setText(mTvLessonStatus.getContext().getString(R.string.wait_confirm_lesson_title_student));
				mTvLessonStatus.setVisibility(View.VISIBLE);
                mTvLessonStatus.setTextColor(mTvLessonStatus.getResources().getColor(R.color.orange_lesson_bg));
			}
		} else if(status == 20 ||
				status == 30) {
			mTvLessonTimeTime.setBackgroundResource(R.drawable.bg_wait_do_title);
			// The server's status_name is shown; the literal is only the fallback passed to
			// JsonUtils.getString.
			mTvLessonStatus.setText(JsonUtils.getString(object, "status_name", "待上课"));
			mIvLessonStatus.setVisibility(View.VISIBLE);
			// Statuses 20 and 30 share the background and differ only in the icon.
			if(status == 30){
				mIvLessonStatus.setImageResource(R.drawable.ic_lesson_doing);
			}else{
				mIvLessonStatus.setImageResource(R.drawable.ic_wait_do);
			}
		} else if(status == 40) {
			mTvLessonTimeTime.setBackgroundResource(R.drawable.bg_wait_pay_title);
			mTvLessonStatus.setText(JsonUtils.getString(object, "status_name", "待确认上课"));
			mIvLessonStatus.setVisibility(View.VISIBLE);
			mIvLessonStatus.setImageResource(R.drawable.ic_wait_pay);
		} else if(status == 103) {
			mTvLessonTimeTime.setBackgroundResource(R.drawable.bg_wait_pay_title);
			mTvLessonStatus.setText(JsonUtils.getString(object, "status_name", "试听中"));
			mIvLessonStatus.setVisibility(View.VISIBLE);
			mIvLessonStatus.setImageResource(R.drawable.ic_wait_pay);
		}
		
		// Type defaults to 0; type 2 swaps the user area for a fixed class-course icon and label,
		// and the subtitle from lesson_way_name to the course location.
		int type = JsonUtils.getInteger(object, "type", 0);
		
		Object user = JsonUtils.getObject(object, "user");
		if(user != null) {
			if (type == 2) {
				mIvUserPic.setImageResource(R.drawable.ic_class_course);
				mTvUserName.setText("班课");
			} else {
				mIvUserPic.setPlaceholder(R.drawable.icon_head);
				mIvUserPic.setImageUrl(JsonUtils.getString(user, "avatar_url", ""), 1);
				// The real name goes through StringUtils.getMixSubString with a limit of 10 and a
				// "..." suffix before display.
				String userName = StringUtils.getMixSubString(JsonUtils.getString(user, "realname", ""), 10, "...");
				mTvUserName.setText(userName);
			}
		}

		Object course = JsonUtils.getObject(object, "course");
		if(course != null) {
			String courseName = JsonUtils.getString(course, "course_name", "");

			// Status-10 rows cut the course name through getMixSubString with a limit of 7; every
			// other status shows it in full.
			if(status == 10) {
				mTvLessonName.setText(StringUtils.getMixSubString(courseName,7));
			} else {
				mTvLessonName.setText(courseName);
			}

			if(type == 2){
				mTvLessonType.setText(JsonUtils.getString(course, "location", ""));
			}else{
				mTvLessonType.setText(JsonUtils.getString(course, "lesson_way_name", ""));
			}
		}
		
	}

	@Override
	public View LoadView(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson, null);
		
		mIvUserPic = (CircleImageView) view.findViewById(R.id.iv_stu_pic);//用户头像
		mTvLessonTimeDay = (TextView) view.findViewById(R.id.tv_lesson_time_day);//课程开始时间（几号）
		mTvLessonTimeYear = (TextView) view.findViewById(R.id.tv_lesson_time_year);//课程开始时间（几月）
		mTvLessonTimeTime = (TextView) view.findViewById(R.id.tv_lesson_time_time);//课程开始时间（几点）
		mTvUserName = (TextView) view.findViewById(R.id.tv_student_name);//用户名
		mTvLessonName = (TextView) view.findViewById(R.id.tv_lesson_name);//课程名字
		mTvLessonType = (TextView) view.findViewById(R.id.tv_lesson_type);//课程类型
		mTvLessonStatus = (TextView) view.findViewById(R.id.tv_lesson_status);//课程状态
		mIvLessonStatus = (ImageView) view.findViewById(R.id.iv_lesson_status);//课程未上课状态icon
		mTvLessonConfirm = (TextView)view.findViewById(R.id.tv_lesson_confirm); //审核课程确认按钮
		
		// Stores this cell as the view's tag so code holding only the view can get the cell back.
		view.setTag(this);
		
		return view;
	}

	@Override
	public boolean onCellClick(View view, Object object) {
		return false;
	}

	@Override
	public boolean onCellLongClick(View view, Object object) {
		return false;
	}

	/**
	 * 等待老师审核确认课程确认
	 */
	private void confirmLesson(final View v) {
		// The analytics event is logged before the dialog opens, so it counts taps even when the
		// user then cancels.
		CommonEvent.EventHandler.umengOnEvent(v.getContext(),
				CommonEvent.UmengEvent.TIMETABLE_DATE_CONFIRM);
		// Read from the tag set in SetData; an absent key gives an empty serial number, which is
		// still posted.
		final String mSerialNum = JsonUtils.getString(v.getTag(), "serial_number", "");
		// The dialog needs an Activity, which this cell gets from its listener's answer to "act";
		// the cast throws if the answer is some other type.
		final Activity activiy = (Activity) mListener.Ask("act", null);

		new BJDialog.Builder(activiy)
				.setTitle("确认约课")
				.setButtons(new String[] {"取消", "确认"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View view, int selection, EditText editText) {
						// Selection indexes the buttons array, so 1 is the second, confirm,
						// button; any other selection posts nothing.
						if(selection == 1){
							final LoadingDialog loading = LoadingDialog.createLoadingDialog(v.getContext(), true);
							loading.setLoadingText("正在处理...");
							loading.show();

							Dictionary<String, Object> post_body = new Hashtable<String, Object>();

							post_body.put("serial_number", mSerialNum);

							Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
									"/teacher_center/acceptLesson?&auth_token=",
									post_body,
									new SimpleHttpManagerListener() {
										@Override
										public void httpFinished(HttpManager httpmgr, HttpResult ret, AsyncTaskTransit atTransit,
																 int nTaskID) {
											// A missing code reads as -100, so only an explicit
											// code of 1 counts as success.
											int nRet = JsonUtils.getInteger(ret.mJson, "code", -100);
											if(nRet == 1) {
												BJToast.makeToastAndShow(v.getContext(), "确认完成");
												loading.dismiss();
												// Success is announced with a broadcast of action
												// "action_course_table_changed" from the button's
												// context.
												Intent intent = new Intent("action_course_table_changed");
												v.getContext().sendBroadcast(intent);
											} else {
                                                // On failure the error goes into the loading dialog,
                                                // which closes 2000 ms later if it is still showing;
                                                // otherwise it is shown in a toast.
                                                if(loading.isShowing()){
                                                    loading.setLoadingResult(JsonUtils.GetError(ret.mJson, nTaskID), -1);
                                                    loading.dismissDelay(2000);
                                                }else{
                                                    BJToast.makeToastAndShow(v.getContext(), JsonUtils.GetError(ret.mJson, nTaskID));
                                                }
											}
											// Runs after both outcomes, so the list is asked to
											// refresh even when the request failed.
											mListener.Ask("refresh", null);
										}
									}, null,
									0);
						}
						return false;
					}
				})
				.setCancelable(false)
				.build()
				.show();
	}
}
