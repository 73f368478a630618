/*
 * Shows a teacher's teaching information: the subject path, and whether the address and the
 * teaching times have been filled in. Each onResume asks CourseManager for the data. The answer
 * arrives as an "ACTION_TEACHING_INFO" broadcast, which onReceive turns into a refreshUI call. The
 * one exception is the resume after returning from the subject picker, which isNeedRequest skips.
 * The picked subject is shown at once and saved through PersonalUtil.updateInfo; if the save
 * fails, the label reverts to the last loaded subject. The address and time rows open other
 * screens, and returning from them triggers a fresh request.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.manager.CourseManager;
import com.valravia.education.models.TeachingInfoModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.course.NewTeachingTimeActivity;
import com.valravia.education.utils.PersonalUtil;

import java.util.List;

public class TeachingInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_SUBJECT = 0;
	/**
	 * Cleared just before the subject picker starts. onActivityResult runs before the next
	 * onResume, so that resume skips the refetch and only resets the flag, and later resumes fetch
	 * again.
	 */
	private boolean isNeedRequest = true;
	/**
	 * The subject path from the last successful load; a failed subject save restores the label to
	 * it.
	 */
	private String mSubjectFormat;

	public static void start(Context context) {
		Intent intent = new Intent(context, TeachingInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teaching_info;
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.activity_teaching_info_subject_layout).setOnClickListener(this);
		findViewById(R.id.activity_teaching_info_teaching_address_layout).setOnClickListener(this);
		findViewById(R.id.activity_teaching_info_teaching_tiem_layout).setOnClickListener(this);
		mSubjectTV = (TextView) findViewById(R.id.activity_teaching_info_subject_txt);
		mTeachingAddressTV = (TextView) findViewById(R.id.activity_teaching_info_teaching_address_txt);
		mTeachingTimeTV = (TextView) findViewById(R.id.activity_teaching_info_teaching_tiem_txt);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedRequest) {
			// showLoadingDialog here is matched by dismissLoadingDialog in onReceive.
			requestData();
		} else {
			isNeedRequest = true;
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		// Must match the action checked in onReceive, or the teaching data never reaches the
		// screen.
		intentFilter.addAction("ACTION_TEACHING_INFO");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle extras) {
		if ("ACTION_TEACHING_INFO".equals(action)) {
			// Only this result code takes the success path; any other code shows the "message"
			// extra, or the fixed failure text when that extra is absent.
			if (1048580 == resultCode) {
				// refreshUI ignores a null model, so the loading dialog below is still dismissed.
				TeachingInfoModel model = (TeachingInfoModel) extras.getSerializable("data");
				refreshUI(model);
			} else {
				String msg = extras.getString("message", "获取授课信息失败");
				ToastUtils.showShortToast(this, msg);
			}
			dismissLoadingDialog();
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle("授课信息");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing and saves nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SUBJECT:
					// A missing extra reads as 0; the label is only rewritten for a positive id.
					int subId = data.getIntExtra("extra_subject", 0);
					if (subId > 0) {
						String subName = data.getStringExtra("extra_subject_name");
						if (subName == null) {
							subName = "";
						}
						try {
							// Turns the dash path into an arrow path: "A-B-C" shows as "A>B>C", a
							// name without '-' shows unchanged, and a null name shows as "".
							String[] subArray = subName.split("-");
							StringBuilder builder = new StringBuilder();
							int size = subArray.length;
							for (int i = 0; i < size; i++) {
								builder.append(subArray[i]);
								if (i < size - 1) {
									builder.append(">");
								}
							}
							mSubjectTV.setText(builder.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					showLoadingDialog();
					// Saves the new subject_id. Both callbacks close the loading dialog; only a
					// failure reverts the label to mSubjectFormat.
					PersonalUtil.updateInfo(this, "subject_id", subId, null, new HttpListener() {
						@Override
						public void onSucceed(HttpResponse response, RequestParams params) {
							dismissLoadingDialog();
							ToastUtils.showShortToast(TeachingInfoActivity.this, "主营科目保存成功");
						}

						@Override
						public void onFailure(int code, String msg, RequestParams params) {
							dismissLoadingDialog();
							ToastUtils.showShortToast(TeachingInfoActivity.this, TextUtils.isEmpty(msg) ? "主营科目保存失败" : msg);
							mSubjectTV.setText(mSubjectFormat);
						}
					});
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_teaching_info_subject_layout:
				// Stops the resume after the picker from reloading and overwriting the subject
				// label before the save finishes.
				isNeedRequest = false;
				Intent intent = ActivityHelper.getSubjectIntent(this);
				startActivityForResult(intent, REQUEST_CODE_SUBJECT);
				break;
			case R.id.activity_teaching_info_teaching_address_layout: //教学地址
				intent = new Intent(this, NewAddressListActivity.class);
				startActivity(intent);
				break;
			case R.id.activity_teaching_info_teaching_tiem_layout: //上课时间
				NewTeachingTimeActivity.start(this);
				break;
		}
	}

	private void requestData() {
		showLoadingDialog();
		CourseManager.getInstance().requestTeachingInfo();
	}

	private void refreshUI(TeachingInfoModel teach) {
		if (null != teach) {
			// Only teach itself is null-checked; result, teachSubject and teachAddress are
			// expected to be present.
			mSubjectFormat = teach.result.teachSubject.pathFormat;
			mSubjectTV.setText(mSubjectFormat);

			// The address and times are not displayed; only a filled or unfilled status with a
			// matching color is.
			Value value = getShowContent(teach.result.teachAddress.location);
			mTeachingAddressTV.setText(value.content);
			mTeachingAddressTV.setTextColor(value.color);

			value = getShowContent(teach.result.teachTime);
			mTeachingTimeTV.setText(value.content);
			mTeachingTimeTV.setTextColor(value.color);
		}
	}


	/**
	 * Pairs the status text with the color that getShowContent picks for it.
	 */
	private class Value {
		public String content;
		public int color;
	}

	/**
	 * Null, an empty List and "" count as unfilled, with the refuse color; everything else counts
	 * as filled. For example, an empty ArrayList gives "未填写", a one-element list gives "已填写", and
	 * an Integer 0 also gives "已填写", since only lists and strings are inspected.
	 */
	private Value getShowContent(Object target) {
		Value value = new Value();
		if (null == target) {
			value.content = "未填写";
			value.color = getResources().getColor(R.color.audit_font_refuse);
			return value;
		}
		if (target instanceof List) {
			// The unchecked cast is only used to read the size.
			List<Object> temp = (List<Object>) target;
			if (temp.size() < 1) {
				value.content = "未填写";
				value.color = getResources().getColor(R.color.audit_font_refuse);
				return value;
			}
		} else if (target instanceof String) {
			String temp = (String) target;
			if ("".equals(temp)) {
				value.content = "未填写";
				value.color = getResources().getColor(R.color.audit_font_refuse);
				return value;
			}
		}
		value.content = "已填写";
		value.color = getResources().getColor(R.color.audit_font_def);
		return value;
	}

	private TextView mSubjectTV;
	private TextView mTeachingAddressTV;
	private TextView mTeachingTimeTV;
}
