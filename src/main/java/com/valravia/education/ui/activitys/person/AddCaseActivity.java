/*
 * Runs a form for publishing a teaching case: a title from an edit dialog, a month chosen in a
 * day-less date picker, and body text typed directly, all gathered into mParams. Saving first runs
 * checkParams, which requires all three fields, a month not after today and at least 50 characters
 * of text, then posts them to createCase. On success the stored values, the formatted case date
 * and the server-assigned id are returned as a JSON string in the "json" extra with RESULT_OK.
 * Leaving with any field filled asks whether to save.
 */
package com.valravia.education.ui.activitys.person;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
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

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.views.InputDemoView;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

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
 * 发布教学案例页面
 */
public class AddCaseActivity extends BaseActivity implements TextWatcher {
	/**
	 * Request parameters keyed "title", "content" and "case_date"; "content" is present only while
	 * the text box is non-empty.
	 */
	protected Dictionary<String,Object> mParams;
	protected int mHttpTaskId;
	protected EditText mEdittext;
	protected TextView mSize;
	protected TextView mTime;
	protected InputDemoView mInputDemoView;
	/**
	 * Selected month's first day in epoch seconds; it stays 0 until a month is picked.
	 */
	private long mStart;
	protected StatusTipView mStatusTipView;
	/**
	 * Current picker position; mMonth is zero-based as the picker reports it.
	 */
	protected int mYear,mMonth,mDay;
	protected DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			mYear = myyear;
			mMonth = monthOfYear;
			// The day is always forced to 1, so the stored date is the start of the chosen month.
			mDay   = 1; //不能选择日期  恒为1号
			updateDate();
		}
		//当DatePickerDialog关闭时，更新日期显示
		protected void updateDate() {
			// mMonth + 1 converts the zero-based month, e.g. a picker index of 2 is shown as month
			// 3.
			mTime.setText(TimeUtils.format("yyyy年MM月",TimeUtils.parse(mYear + "年" + (mMonth + 1) + "月"+mDay+"日")));
			String text_date = String.format("%d-%d-%d", mYear,mMonth+1,mDay);
			Date date = TimeUtils.parse(text_date);
			// Milliseconds are divided by 1000, so case_date is sent in seconds.
			mStart = date.getTime()/1000;
			mParams.put("case_date", String.valueOf(mStart));
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_case);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("优秀教学案例");
		mNavigationbar.setRightButtonString(R.string.save);
		mNavigationbar.setRightButtonColor(getResources().getColor(R.color.aq_bg_confirm));
		mParams = new Hashtable<String, Object>();
		mEdittext = (EditText) findViewById(R.id.edittext);
		mSize = (TextView) findViewById(R.id.size);
		mTime = (TextView) findViewById(R.id.time);
		mInputDemoView = (InputDemoView) findViewById(R.id.activity_add_case_demo);
		mStatusTipView = (StatusTipView) findViewById(R.id.activity_add_case_status);


		mEdittext.addTextChangedListener(this);
		mEdittext.setSelection(mEdittext.getText().length());


		//设置案例模版数据
		mInputDemoView.setDemoList(PersonalUtil.getCaseDemoList());


		// Initial picker position before any month has been chosen.
		mYear = 2012;
		mMonth = 0;
		mDay = 1;
	}

	@Override
	protected void onDestroy() {
		mParams = null;
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		
		onLeftButtonClick();
	}
	
	@Override
	public void onLeftButtonClick() {
		/**导航栏左上角的返回键按钮，如果已填写了内容，即可弹出提示对话框*/
		if(checkIsSave()){
			saveDialog();
		}else{
			AddCaseActivity.this.finish();
		}
	}
	
	public void saveDialog(){
		new BJDialog.Builder(AddCaseActivity.this).setTitle("是否保存案例？").setButtons(new String[]{"不保存","保存"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				if(buttonIndex == 0){
					AddCaseActivity.this.finish();
				}else if(buttonIndex == 1){
					onRightButtonClick();
				}
				return false;
				
			}
		}).build().show();
	}
	
	/**
	 * Any stored parameter, including text typed in the body, triggers the save prompt.
	 */
	protected boolean checkIsSave() {
		
		boolean result = false;
		if(!mParams.isEmpty()){
			result = true;
		}
		return result;
	}
	//案例为空、参数空、时间超过当前时间、输入字数少于50
	protected boolean checkParams() {
		boolean result = false;
		if(mParams.isEmpty()){
			BJToast.makeToastAndShow(this, "还没有设置案例信息");
		}else if(mParams.size() < 3){
			BJToast.makeToastAndShow(this, "请填写完整的案例信息");
		}else {
			long today = TimeUtils.getTodayStart().getTime()/1000;
			// Compares the chosen month start with the start of today, both in seconds.
			if(today < mStart){
				BJToast.makeToastAndShow(this, "时间有误");
			}else if(TextUtils.isEmpty(mEdittext.getText())||mEdittext.getText().toString().length() < 50){
				BJToast.makeToastAndShow(this, "请输入至少50字 以展示你的优秀");
			}else{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public void onRightButtonClick() {
		if(checkParams()){
			final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
			loading.setLoadingText("努力加载中...");
			loading.show();
			mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/createCase?&auth_token=", mParams, new SimpleHttpManagerListener(){

				@Override
				public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit,int state) {
					if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1){
						//返回一个新的Json用于页面传值
						Object newJson = JsonUtils.New(false);
						JsonUtils.setObject(newJson, "content", mParams.get("content"));
						JsonUtils.setObject(newJson, "title", mParams.get("title"));
						// case_date is stored in seconds, so it is multiplied by 1000 before being
						// formatted as a date.
						JsonUtils.setObject(newJson,"case_date",TimeUtils.format("yyyy年MM月dd日", Long.valueOf(mParams.get("case_date").toString())*1000));
						JsonUtils.setObject(newJson, "id", JsonUtils.getString(JsonUtils.getObject(httpResult.mJson, "result"), "id", ""));
						Intent intent = new Intent();
						intent.putExtra("json", JsonUtils.Encode(newJson));
						AddCaseActivity.this.setResult(RESULT_OK, intent);
						loading.dismiss();
						AddCaseActivity.this.finish();
						intent.putExtra("json", JsonUtils.Encode(newJson));
					}else{
						if(loading.isShowing()){
							loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson,state), -1);
							loading.dismissDelay(2000);
						}else{
							BJToast.makeToastAndShow(AddCaseActivity.this, JsonUtils.GetError(httpResult.mJson,state));
						}
						
					}
				}
			}, null, 0);
		}
	
	}
	
	public void onCaseTitleClick(View v){
		/**点击事件，弹出一个dialog来输入标题*/	
		final TextView tv_title = (TextView) v.findViewById(R.id.title);
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTitle("案例标题").setTopNotice("请控制在30字内").setMessage(tv_title.getText().toString()).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				String str = editText.getText().toString();
				boolean result = true;
				// The title must be 1 to 30 characters; the return value is true while the input
				// is rejected.
				if(TextUtils.isEmpty(str)){
					editText.setError("请填写标题     ");
				}else  if(str.length() > 30){
					editText.setError("请输入30字以内     ");
				}else{
					result = false;
					tv_title.setText(str);
					mParams.put("title", str);
					//隐藏软键盘
					MyApplication.hideInputMethod(AddCaseActivity.this);
				}
				return result;
			}
		}).build().show();
	}
	/**点击主页的日期按钮：弹出一个datepickdialog */
	 public void onCaseTimeClick(View v){
		 // The anonymous subclass clears the window background and keeps the title showing only
		 // the year and month as the selection changes.
		 DatePickerDialog dpd = new DatePickerDialog(this,android.R.style.Theme_Holo_Light_Dialog,
				 Datelistener,
					mYear, mMonth, mDay)
			{
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
				};
				public void onDateChanged(DatePicker view, int year, int month, int day) {
					super.onDateChanged(view, year, month, day);
					setTitle(year + "年" + (month + 1) + "月");
				}
			};
			// Dismissing by back or outside touch is turned off from API 17 onward and allowed on
			// older versions.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				dpd.setCancelable(false);	
				dpd.setCanceledOnTouchOutside(false);
			}else{
				dpd.setCancelable(true);							
				dpd.setCanceledOnTouchOutside(true);	
			}
			//设置选择最大时间为今天
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			dpd.getDatePicker().setMaxDate(new Date().getTime());	
			//隐藏DatePickerDialog的日期（只能精确到月）
			View v_day = dpd.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (v_day != null) {  
            	v_day.setVisibility(View.GONE);  
            }
			}
			dpd.show();
	 }

	
	
	/**字数改变监听事件(监听输入框内的字数变化，提示)*/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, 
			int count) {
		String content = mEdittext.getText().toString();
		// The value is stored first and then removed when the box is empty, which keeps "content"
		// out of mParams for empty input.
		mParams.put("content", String.valueOf(content));
		if(TextUtils.isEmpty(content)){
			if(mParams.get("content") != null){
				mParams.remove("content");
			}
		}
		int length =  content.length();
		// Below 50 characters the label counts up to the minimum, e.g. 20 characters shows 30
		// still needed; from 50 on it shows the remainder of 300, e.g. 120 shows 180 left.
		if(length < 50){
			mSize.setText("还需要输入"+(50 - length)+"字");
		}else{
			mSize.setText("还可以输入"+(300 - length)+"字");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
