/*
 * Collects one past experience (a start month, an end month and a text of at least 50 characters),
 * posts it to the server, and hands the saved entry back to the caller as JSON. The two month
 * pickers share one date listener, and isStartTime, set just before each picker opens, tells that
 * listener which fields to update. The listener and the text watcher write into mParams, whose
 * keys content, start_date and end_date drive both the unsaved-changes prompt and validation.
 * Dates are kept as seconds since the epoch in mStart, mEnd and mParams.
 */
package com.valravia.education.ui.activitys.person;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.views.InputDemoView;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 添加过往经历
 *
 */
public class AddResumeActivity extends BaseActivity implements TextWatcher{
	protected TextView mStartTime;
	protected TextView mEndTime;
	protected TextView mSize;
	protected EditText mExpText;
	protected InputDemoView mInputDemoView;
	/**
	 * Picker fields hold Calendar-style values: months are zero-based, so 0 is January, and after
	 * a pick the day is always set to 1.
	 */
	protected int start_year;
	protected int start_month;
	protected int start_day;
	protected int end_year;
	protected int end_month;
	protected int end_day;
	/**
	 * Set by onStartTimeClick or onEndTimeClick before the picker shows, so Datelistener knows
	 * which end of the range a chosen date belongs to.
	 */
	protected boolean isStartTime = true;
	protected StatusTipView mStatusTipView;
	protected long mStart;//开始时间
	protected long mEnd;//结束时间
	/**
	 * Request body for the save call, holding string values keyed content, start_date and
	 * end_date; checkParams uses its size to tell whether every field was set.
	 */
	Dictionary<String, Object> mParams;
	/**
	 * Id of the pending save request, so onDestroy can cancel it if the screen closes first.
	 */
	protected int mHttpTaskId;
	
	@SuppressWarnings("deprecation") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_resume);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("过往经历");
		mNavigationbar.setRightButtonString(R.string.save);
		mNavigationbar.setRightButtonColor(getResources().getColor(R.color.aq_bg_confirm));
		
		mParams =  new Hashtable<String, Object>();
		
		mStartTime = (TextView) findViewById(R.id.tv_start_time);
		mEndTime = (TextView) findViewById(R.id.tv_end_time);
		mExpText = (EditText) findViewById(R.id.edittext);
		mSize = (TextView) findViewById(R.id.size);
		mInputDemoView = (InputDemoView) findViewById(R.id.activity_add_resume_demo);
		mStatusTipView = (StatusTipView) findViewById(R.id.activity_add_resume_status);
		mExpText.addTextChangedListener(this);
		
		 Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
	     Date mydate=new Date();
	     mycalendar.setTime(mydate);
		
		// Start picker opens at January 1, 2002 until the user picks a start month.
		this.start_year = 2002;
		this.start_month = 0;
		this.start_day = 1;
		
		// End picker opens at today's date.
		this.end_year = mycalendar.get(Calendar.YEAR);
		this.end_month = mycalendar.get(Calendar.MONTH); 
		this.end_day = mycalendar.get(Calendar.DAY_OF_MONTH); 
		
		
		mInputDemoView.setDemoList(PersonalUtil.getExperienceDemoList());
		
	}

	@Override
	protected void onDestroy() {
		// Cancels the save request by its id so its callback does not run after the activity is
		// gone.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		mParams = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
	
	@Override
	public void onLeftButtonClick() {
		// Any entry in mParams means the user has typed or picked something, so leaving asks
		// whether to save instead of closing straight away.
		if (checkIsSave()) {
			saveDialog();
		} else {
			finish();
		}
	}
	
	protected boolean checkIsSave() {
		return !mParams.isEmpty();
	}
	
	/**
	 *  保存提示
	 */
	public void saveDialog(){
		new BJDialog.Builder(AddResumeActivity.this)
		.setTitle("是否保存经历？")
		.setButtons(new String[] {"不保存", "保存"})
		.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				// Index 0 is the 不保存 button and closes without saving; index 1 runs the same save
				// path as the navigation bar button, which still validates first.
				if (buttonIndex == 0) {
					finish();
				} else if (buttonIndex == 1) {
					onRightButtonClick();
				}
				return false;
			}
		}).build().show();
	}
	
	// 校验输入内容
	protected boolean checkParams() {
		boolean flag = false;
		// Example: typing text alone gives one entry, below the required three, so the incomplete
		// message shows; picking a start month adds start_date and end_date, reaching three.
		if (mParams.isEmpty()) {
			BJToast.makeToastAndShow(this, "还没有设置经历信息");
			return flag;
		} else if (mParams.size() < 3) {
			BJToast.makeToastAndShow(this, "请填写完整的经历信息");
			return flag;
		}
		// Both ends must fall on or before the start of today, in seconds, and the start may not
		// be after the end.
		long today = TimeUtils.getTodayStart().getTime()/1000;
		if(!(today>=mStart && today>=mEnd)){
			BJToast.makeToastAndShow(this, "经历起止时间有误");
			return flag;
		}
		if (mStart > mEnd) {
			BJToast.makeToastAndShow(this, "经历起止时间有误");
			return flag;
		}
		// Content must be at least 50 characters; the counter in onTextChanged shows how many
		// remain.
		if (TextUtils.isEmpty(mExpText.getText()) || mExpText.getText().toString().length() < 50) {
			BJToast.makeToastAndShow(this, "请输入至少50字 以展示你的优秀");
			return flag;
		}
		flag = true;
		
		return flag;
	}
	
	// 保存经历
	@Override
	public void onRightButtonClick() {
		String exp = mExpText.getText().toString();
		// Empty text stops here before content is written, so an empty string never reaches
		// mParams.
		if (TextUtils.isEmpty(exp)) {
			BJToast.makeToastAndShow(this, "还没有设置经历信息");
			return;
		}
		mParams.put("content", String.valueOf(exp));
		// 校验输入内容
		if (!checkParams()) return;
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/createResume?&auth_token=", mParams,
				new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int asyncTaskInvokeResult) {
			    // A code of 1 means success; a missing code reads as -100 and takes the error
			    // path.
			    if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
			    	Object json = JsonUtils.New(false);
			    	JsonUtils.setObject(json, "content", mParams.get("content"));
			    	
			    	// Dates are stored in seconds, so they are multiplied by 1000 into
			    	// milliseconds before formatting.
			    	JsonUtils.setObject(json, "start_date", TimeUtils.format("yyyy年MM月dd日", Long.valueOf(mParams.get("start_date").toString())*1000));
			    	// The stored value 0 marks an open-ended experience (至今) and is sent back as
			    	// 0000-00-00 instead of a formatted date.
			    	if (mParams.get("end_date").toString().equals("0")) {
			    		JsonUtils.setObject(json, "end_date", "0000-00-00");
					}else{
						JsonUtils.setObject(json, "end_date", TimeUtils.format("yyyy年MM月dd日", Long.valueOf(mParams.get("end_date").toString())*1000));
					}
			    	// The new record's id comes from the result object of the response, or an
			    	// empty string if it is absent.
			    	JsonUtils.setObject(json, "id", JsonUtils.getString(JsonUtils.getObject(httpResult.mJson, "result"), "id", ""));
			    	
			    	Intent intent = new Intent();
					intent.putExtra("json", JsonUtils.Encode(json));
					AddResumeActivity.this.setResult(RESULT_OK, intent);
			    	
				    loading.dismiss();
				    AddResumeActivity.this.finish();
            		return;
			    }
			    // On failure the error is shown inside the loading dialog, which closes after 2000
			    // ms, or as a toast if that dialog is no longer showing.
			    if (loading.isShowing()) {
					loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, asyncTaskInvokeResult), -1);
					loading.dismissDelay(2000);
				} else {
					BJToast.makeToastAndShow(AddResumeActivity.this, JsonUtils.GetError(httpResult.mJson, asyncTaskInvokeResult));
				}
			}
		}, null, 0);
	}
	
	// 开始时间
	@SuppressWarnings("deprecation") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStartTimeClick(View v) {
		this.isStartTime = true;
		
		DatePickerDialog dpd = new DatePickerDialog(this,  DatePickerDialog.THEME_HOLO_LIGHT, Datelistener, this.start_year, this.start_month, this.start_day) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //设置背景色透明
			}
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				super.onDateChanged(view, year, monthOfYear, dayOfMonth);
				
				// Title shows the year and one-based month, e.g. year 2015 with monthOfYear 2
				// gives 2015年3月.
				setTitle(year+"年"+(monthOfYear+1)+"月");
			}
		};
		// From API 17 on, the dialog cannot be dismissed by back or an outside tap; below it, both
		// dismiss it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dpd.setCancelable(false);
			dpd.setCanceledOnTouchOutside(false);
		} else {
			dpd.setCancelable(true);
			dpd.setCanceledOnTouchOutside(true);
		}
		// Above API 10 the picker cannot go past today, and the system day spinner is looked up by
		// its resource name and hidden so only year and month can be chosen; if that id is not
		// found the day column stays.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			//设置最大日期
			dpd.getDatePicker().setMaxDate(new Date().getTime());

			View dayPicker = dpd.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (dayPicker != null) {
				dayPicker.setVisibility(View.GONE);
			}
		}
		dpd.show();
	}

	@SuppressWarnings("deprecation") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	// 结束时间
	public void onEndTimeClick(View v) {
		this.isStartTime = false;
		// Same setup as the start picker, but opened at the current end date and routing the
		// result to the end fields.
		DatePickerDialog dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, Datelistener, this.end_year, this.end_month, this.end_day) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //设置背景色透明
			}
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				super.onDateChanged(view, year, monthOfYear, dayOfMonth);
				
				setTitle(year+"年"+(monthOfYear+1)+"月");
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dpd.setCancelable(false);
			dpd.setCanceledOnTouchOutside(false);
		} else {
			dpd.setCancelable(true);
			dpd.setCanceledOnTouchOutside(true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			//设置最大日期
			dpd.getDatePicker().setMaxDate(new Date().getTime());

			View dayPicker = dpd.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (dayPicker != null) {
				dayPicker.setVisibility(View.GONE);
			}
		}
		dpd.show();
	}

	public void onResumeClick(View v) {
	}
	
	/**
	 * 日期选择回调
	 */
	protected DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            // The day is forced to 1 on both sides, so ranges compare first days of months:
            // picking March 2015 for both ends gives equal mStart and mEnd, which passes the order
            // check.
            if (isStartTime) {
            	 start_year = myyear;
                 start_month = monthOfYear;
                 start_day = 1;// 只取年月
                 updateStartDate();
			}else{
				end_year = myyear;
				end_month = monthOfYear;
				end_day = 1;
				updateEndDate();
			}
        }

        protected void updateStartDate() {
        	// Builds a date text from the parts, parses it and formats it again as year and month
        	// for display.
        	mStartTime.setText(TimeUtils.format("yyyy年MM月", TimeUtils.parse(start_year + "年" + (start_month+1) + "月" + (start_day)+"日")));
        	//提交修改内容
        	String text_date = String.format("%d-%d-%d", start_year,(start_month+1),start_day);
        	Date date = TimeUtils.parse(text_date);
        	// mStart becomes seconds since the epoch for the first day of the chosen month.
        	mStart = date.getTime()/1000;
        	mParams.put("start_date", String.valueOf(mStart));
        	
        	// If no end month was picked yet, the end defaults to now: the label reads 至今, mEnd is
        	// set to the start of today for validation, and end_date is sent as 0.
        	if(TextUtils.isEmpty(mEndTime.getText().toString())){
        		mEndTime.setText("至今");
        		mEnd = TimeUtils.getTodayStart().getTime()/1000;
        		mParams.put("end_date", String.valueOf("0"));
        	}
        }
        
        protected void updateEndDate() {
        	
        	mEndTime.setText(TimeUtils.format("yyyy年MM月", TimeUtils.parse(end_year + "年" + (end_month+1) + "月" + (end_day)+"日")));
        	//提交修改内容
        	String text_date = String.format("%d-%d-%d", end_year,(end_month+1),end_day);
        	Date date = TimeUtils.parse(text_date);
        	mEnd = date.getTime()/1000;
        	// Overwrites any earlier 0 (至今) value, so end_date then holds a real date in seconds.
        	mParams.put("end_date", String.valueOf(mEnd));
        }
    };

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//经历内容
		String content = mExpText.getText().toString();
		// Content is written on every keystroke and removed again when the text is empty, so
		// clearing the field leaves no entry that would trigger the save prompt.
		mParams.put("content", String.valueOf(content));
		if (TextUtils.isEmpty(content) && mParams.get("content") != null) {
			mParams.remove("content");
		}
		int length = content.length();
    	// Below 50 characters the label counts what is still needed, e.g. 30 typed shows 20 more;
    	// from 50 on it counts down from 200, e.g. 120 typed shows 80 left.
    	if (length < 50) {
			mSize.setText("还需要输入"+(50-length)+"字");
		} else{
			mSize.setText("还可以输入"+(200-length)+"字");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void onDemoNextClick(View v) {
		ToastUtils.showShortToast(this, "下一个");
	}
	
}
