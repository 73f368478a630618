/*
 * Runs a form screen for creating a coupon: face value, number of coupons, an optional minimum
 * order amount and a validity period, with a running total of value times count. Each row opens a
 * numeric edit dialog or a date picker, and those write the checked input back into the row's
 * TextView, the view tag or the date fields. The submit button validates the dates, builds a
 * CouponItem from the current view text and sends it through CouponApi. When the caller passed a
 * positive "limit" extra, the created item is returned as the activity result; otherwise the
 * coupon detail screen is opened.
 */
package com.valravia.education.ui.activitys.coupon;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CouponApi;
import com.valravia.education.models.CouponItem;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewCouponActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Values for PERIOD_STATE. START and END record which date row was tapped last. DEFAULT means
	 * no date has been picked yet, and updatePeriod then recomputes the range from today.
	 */
	private static final int PERIOD_STATE_START = -1;
	private static final int PERIOD_STATE_END = -2;
	private static final int PERIOD_STATE_DEFAULT = 0;

	/**
	 * Coupon count put in the amount field when the caller gives no positive "limit" extra.
	 */
	private static final int CRATE_COUNT = 100;
	/**
	 * Length of the default validity period, added to today's date in updatePeriod.
	 */
	private static final int DAY_NINETY = 90;
	private TextView mCouponValueHineView;
	private TextView mCouponValue;
	private TextView mCouponAmount;
	private TextView mCouponUseConfidition;
	private TextView mCouponUseConfiditionLimitTx;
	private TextView mCouponPeriodStart;
	private TextView mCouponPeriodEnd;
	private TextView mCouponTotalMoney;
	private RelativeLayout mCouponValueLayout;
	private RelativeLayout mCouponAmountLayout;
	private LinearLayout mCouponAmountParentLayout;
	private LinearLayout mCouponUseConfiditionChildLayout;
	private RelativeLayout mCouponUseConfiditionPatentLayout;
	private RelativeLayout mCouponPeriodStartLayout;
	private RelativeLayout mCouponPeriodEndLayout;
	private Button mCouponCreate;
	
	/**
	 * Read by both updatePeriod and the date-set listener. Once a date row has been tapped, this
	 * never returns to DEFAULT, so later updatePeriod calls keep the picked dates and do not reset
	 * them.
	 */
	private int PERIOD_STATE = PERIOD_STATE_DEFAULT;
	/**
	 * Upper bound for the face value, used in the edit dialog check and in the hint and error
	 * text. initDate replaces this default.
	 */
	private int couponMaxValue = 2000;
	/**
	 * Upper bound for the minimum order amount accepted by the use-condition dialog.
	 */
	private int couponUsedMaxValue = 100000;
	/**
	 * Coupon count from the launching intent. A value above zero fixes the count, hides the amount
	 * row and makes a successful create return its result to the caller.
	 */
	private int limit;
	
	/**
	 * Picked dates in Calendar form: the month is zero-based, so a month of 0 is formatted as "01"
	 * by updatePeriod.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	
	@Override
	protected int getLayoutId() {

		return R.layout.activity_new_coupon;
	}

	@Override
	protected void findViewById() {
		
		mCouponValueHineView = (TextView)findViewById(R.id.coupon_value_hint);
		mCouponValue = (TextView)findViewById(R.id.coupon_value);
		mCouponAmount = (TextView)findViewById(R.id.coupon_amount);
		mCouponUseConfidition = (TextView)findViewById(R.id.coupon_use_confidition);
		mCouponUseConfiditionLimitTx = (TextView)findViewById(R.id.coupon_use_confidition_limit_tx);
		mCouponPeriodStart = (TextView)findViewById(R.id.coupon_period_start);
		mCouponPeriodEnd = (TextView)findViewById(R.id.coupon_period_end);
		
		mCouponValue.setInputType(InputType.TYPE_CLASS_PHONE);
		mCouponAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		mCouponUseConfidition.setInputType(InputType.TYPE_CLASS_PHONE);
		mCouponTotalMoney = (TextView)findViewById(R.id.coupon_total_money);
		
		mCouponValueLayout = (RelativeLayout)findViewById(R.id.coupon_value_layout);
		mCouponAmountLayout = (RelativeLayout)findViewById(R.id.coupon_amount_layout);
		mCouponAmountParentLayout = (LinearLayout)findViewById(R.id.coupon_amount_parent_layout);
		mCouponUseConfiditionChildLayout = (LinearLayout)findViewById(R.id.coupon_use_confidition_child_layout);
		mCouponUseConfiditionPatentLayout = (RelativeLayout)findViewById(R.id.coupon_use_confidition_parent_layout);
		mCouponPeriodStartLayout = (RelativeLayout)findViewById(R.id.coupon_period_start_layout);
		mCouponPeriodEndLayout = (RelativeLayout)findViewById(R.id.coupon_period_end_layout);
		mCouponCreate = (Button)findViewById(R.id.coupon_create);
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		initNavigationbar(this);
		initNavigationBarView();
		// Both literals are non-empty and digits only, so both maximums always end up as 1000000,
		// replacing the field defaults.
		String couponMaxPrice = "1000000";
		if(!TextUtils.isEmpty(couponMaxPrice) && TextUtils.isDigitsOnly(couponMaxPrice))
		{
			couponMaxValue = Integer.parseInt(couponMaxPrice);
		}
		
		String couponCourseMaxPrice ="1000000";
		if(!TextUtils.isEmpty(couponCourseMaxPrice) && TextUtils.isDigitsOnly(couponCourseMaxPrice))
		{
			couponUsedMaxValue = Integer.parseInt(couponCourseMaxPrice);
		}
		mCouponValueHineView.setText("填写5~"+couponMaxValue+"整数金额的面额哦~");
		
		// Defaults to 0 when the extra is absent, which takes the else branch: 100 coupons and a
		// visible amount row.
		limit = this.getIntent().getIntExtra("limit", 0);
		if(limit >0)
		{
			mCouponAmount.setText(String.valueOf(limit));
			mCouponAmountParentLayout.setVisibility(View.GONE);
		}else
		{
			mCouponAmount.setText(String.valueOf(CRATE_COUNT));
			mCouponAmountParentLayout.setVisibility(View.VISIBLE);
		}
		
		// Starts in the "no threshold" state. The use-condition dialog and onCouponCreateClick
		// read that state back from which of these two views is visible and from the child
		// layout's tag.
		mCouponUseConfiditionChildLayout.setVisibility(View.GONE);
		mCouponUseConfiditionChildLayout.setTag(null);
		mCouponUseConfiditionLimitTx.setVisibility(View.VISIBLE);
		
		
		mCouponValueLayout.setOnClickListener(this);
		mCouponAmountLayout.setOnClickListener(this);
		mCouponUseConfiditionPatentLayout.setOnClickListener(this);
		mCouponPeriodStartLayout.setOnClickListener(this);
		mCouponPeriodEndLayout.setOnClickListener(this);
		mCouponCreate.setOnClickListener(this);
		
		// Runs while PERIOD_STATE is still DEFAULT, so the start and end fields get today and
		// today plus 90 days before any picker reads them.
		updatePeriod();
		updateTotalMoney();
		
	}

	@Override
	protected boolean registerReceiver() {

		return false;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {

	}

	@Override
	public void onLeftButtonClick() {

		finish();
	}

	@Override
	public void onRightButtonClick() {
		
		Intent intent=new Intent(this,WebViewActivity.class);
        intent.putExtra("url", "http://cms.couponhelp.example/coupon/aboutCoupon.html");
        startActivity(intent);
	}
	
	private void initNavigationBarView()
	{
		if(mNavigationbar != null)
		{
			mNavigationbar.setCenterString("新的优惠券");
			mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
			mNavigationbar.setRightButtonResource(R.drawable.ic_coupon_help);
		}
	}
	
	
	/**
	 * Formats the stored start and end fields into the two period TextViews, first filling them
	 * with today and today plus DAY_NINETY when no date has been picked yet.
	 */
	private void updatePeriod() {
		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		if(PERIOD_STATE == PERIOD_STATE_DEFAULT)
		{
			calendar.setTime(new Date());
			mStartYear = calendar.get(Calendar.YEAR);
			mStartMonth = calendar.get(Calendar.MONTH);
			mStartDay = calendar.get(Calendar.DAY_OF_MONTH);
			// Adding to DAY_OF_YEAR rolls over month and year boundaries, so a start late in
			// December gives an end date in the next year.
			calendar.add(Calendar.DAY_OF_YEAR, DAY_NINETY);
			mEndYear = calendar.get(Calendar.YEAR);
			mEndMonth = calendar.get(Calendar.MONTH);
			mEndDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// clear() resets the time fields too, so only the stored year, month and day reach the
		// formatter.
		calendar.clear();
		calendar.set(mStartYear, mStartMonth, mStartDay);
		mCouponPeriodStart.setText(dateformat.format(calendar.getTime()));
		calendar.clear();
		calendar.set(mEndYear, mEndMonth, mEndDay);
		mCouponPeriodEnd.setText(dateformat.format(calendar.getTime()));
	}
	
	private void  updateTotalMoney() {
		
		// Both fields are parsed as int and multiplied before widening. For example, face value 10
		// and count 100 show a total of 1000.
		Long total = (long) (Integer.parseInt(mCouponValue.getText().toString()) * Integer.parseInt(mCouponAmount.getText().toString()));
		mCouponTotalMoney.setText("合计总额"+total+"元");
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Sets the dialog title and error text for each row and hands them to that row's handler.
		// The two date rows first record which end of the period is being edited.
		switch (v.getId()) {
		case R.id.coupon_value_layout:
			String title = "请输入面值";
			String errorMsg = "请输入5~"+couponMaxValue+"的整数";
			onCouponValueLayoutClick(mCouponValue, title, errorMsg);
			break;
		case R.id.coupon_amount_layout:
			title = "请输入张数";
			errorMsg = "最少1张,最多1000张";
			onCouponAmountLayoutClick(mCouponAmount, title, errorMsg);
			break;
		case R.id.coupon_use_confidition_parent_layout:
			title = "请输入金额限制";
			errorMsg = "金额限制请不要大于10万元";
			onCouponUseConfiditionParentLayoutClick(title, errorMsg);
			break;
		case R.id.coupon_period_start_layout:
			
			PERIOD_STATE = PERIOD_STATE_START;
			onCouponPeriodClick();
			break;
		case R.id.coupon_period_end_layout:
			
			PERIOD_STATE = PERIOD_STATE_END;
			onCouponPeriodClick();
			break;
		case R.id.coupon_create:
			onCouponCreateClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens a numeric dialog prefilled with the field's current text, and does nothing if that
	 * text is empty. The callback accepts only whole numbers from 5 to couponMaxValue and writes
	 * them back to the field, then refreshes the total.
	 */
	private void onCouponValueLayoutClick(final View view,String title,final String errorMsg){
		
		if(view == null)
		{
			return;
		}
		String value = null;
		if(view instanceof TextView)
		{
			value = ((TextView)view).getText().toString();
		}
		if(!TextUtils.isEmpty(value))
		{
			BJDialog.Builder dialogBuilder = new BJDialog.Builder(this);
			dialogBuilder
			.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
			.setTitle(title)
			.setMessage(value)
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

				@Override
				public boolean onClick(View button, int buttonIndex,
						EditText editText) {
					boolean dismiss = true;
					int valueInt = 0;
					try {
						// Empty or non-numeric input, or a value too large for an int, lands in
						// the catch and shows the range message.
						valueInt = Integer.parseInt(editText.getEditableText().toString());
					}catch (NumberFormatException e) {
						editText.setError(errorMsg);
						return dismiss;
					}
					
					// For example, 3 or couponMaxValue + 1 is rejected with the error text, while
					// 5 is written back and the total is recomputed.
					if(valueInt >=5 && valueInt <= couponMaxValue)
					{
						if(view instanceof TextView)
						{
							TextView textView = (TextView) view;
							textView.setText(String.valueOf(valueInt));
						}
						updateTotalMoney();
						dismiss = false;
					}else {
						
						editText.setError(errorMsg);
						dismiss = true;
					}
					// Returns false once a valid value has been stored and true whenever the error
					// text was set.
					return dismiss;
				}
			});
			
			dialogBuilder.build().show();
		}
	}
	
	/**
	 * Same dialog flow as the face value handler, but the accepted range is fixed at 1 to 1000,
	 * matching the error text built in onClick.
	 */
	private void onCouponAmountLayoutClick(final View view,String title,final String errorMsg){
		
		if(view == null)
		{
			return;
		}
		String value = null;
		if(view instanceof TextView)
		{
			value = ((TextView)view).getText().toString();
		}
		if(!TextUtils.isEmpty(value))
		{
			BJDialog.Builder dialogBuilder = new BJDialog.Builder(this);
			dialogBuilder
			.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
			.setTitle(title)
			.setMessage(value)
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

				@Override
				public boolean onClick(View button, int buttonIndex,
						EditText editText) {
					boolean dismiss = true;
					int valueInt = 0;
					try {
						valueInt = Integer.parseInt(editText.getEditableText().toString());
					}catch (NumberFormatException e) {
						editText.setError(errorMsg);
						return dismiss;
					}
					
					if(valueInt >=1 && valueInt <= 1000)
					{
						if(view instanceof TextView)
						{
							TextView textView = (TextView) view;
							textView.setText(String.valueOf(valueInt));
						}
						updateTotalMoney();
						dismiss = false;
					}else {
						
						editText.setError(errorMsg);
						dismiss = true;
					}
					return dismiss;
				}
			});
			
			dialogBuilder.build().show();
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		
		navBarLayout.hide();
		super.initTitle(navBarLayout);
	}

	/**
	 * Edits the minimum order amount. The current value comes from the view state: 0 while the "no
	 * limit" text is visible, otherwise the Integer tag on the child layout.
	 */
	private void onCouponUseConfiditionParentLayoutClick(String title,final String errMsg)
	{
		String value = null;
		if (mCouponUseConfiditionLimitTx.getVisibility() == View.VISIBLE)
        {
            value = "0";
        } else if (mCouponUseConfiditionChildLayout.getVisibility() == View.VISIBLE)
        {
            Integer tag = (Integer) mCouponUseConfiditionChildLayout.getTag();
            if(tag != null)
            {
            	value = String.valueOf(tag.intValue());
            }
        }
		if(!TextUtils.isEmpty(value))
		{
			BJDialog.Builder dialogBuilder = new BJDialog.Builder(this);
			dialogBuilder
			.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
			.setTitle(title)
			.setMessage(value)
			.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

				@Override
				public boolean onClick(View button, int buttonIndex,
						EditText editText) {
					boolean dismiss = true;
					int valueInt = 0;
					String string = editText.getEditableText().toString();
					// An empty string is rejected here with a separate message, before parsing,
					// which would also fail on it.
					if(string.equals(""))
					{
						editText.setError("输入不合法");
						return dismiss;
					}
					try {
						valueInt = Integer.parseInt(string);
					}catch (Exception e) {
						editText.setError("输入的数值应处于0~"+couponUsedMaxValue+"之间");
						return dismiss;
					}
					
					if(valueInt >=0 && valueInt <= couponUsedMaxValue)
					{
						// Zero switches back to the "no threshold" state and clears the tag. Any
						// positive value is kept as the tag, shown as the order condition text and
						// later sent as cond_threshold.
						if(valueInt==0){
							mCouponUseConfiditionLimitTx.setVisibility(View.VISIBLE);
							mCouponUseConfiditionChildLayout.setVisibility(View.GONE);
							mCouponUseConfiditionChildLayout.setTag(null);
						}
						else{
							mCouponUseConfiditionLimitTx.setVisibility(View.GONE);
							mCouponUseConfiditionChildLayout.setVisibility(View.VISIBLE);
							mCouponUseConfiditionChildLayout.setTag(new Integer(valueInt));
							mCouponUseConfidition.setText("订单满"+String.valueOf(valueInt));
						}
					}else {
						
						editText.setError("输入的数值应处于0~"+couponUsedMaxValue+"之间");
						return dismiss;
					}
					return false;
				}
			});
			
			dialogBuilder.build().show();
		}
	}
	/**
	 * Opens a date picker for whichever end of the period PERIOD_STATE names, prefilled with that
	 * end's stored date.
	 */
	private void onCouponPeriodClick()
	{
		// Both date rows are disabled while the picker opens.
		mCouponPeriodStartLayout.setClickable(false);
		mCouponPeriodEndLayout.setClickable(false);
		// re-enable the period layouts after a second to block repeated taps
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the timer is cancelled there
				// and the clickable flags are switched back on the UI thread.
				timer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCouponPeriodStartLayout.setClickable(true);
						mCouponPeriodEndLayout.setClickable(true);
					}
				});
			}
		}, 1000);
		
		int mYear = 0;
		int mMonth = 0;
		int mDay = 0;
		// Any state other than START, including END, prefills with the end date.
		if(PERIOD_STATE == PERIOD_STATE_START)
		{
			mYear = mStartYear;
			mMonth = mStartMonth;
			mDay = mStartDay;
		}else {
			
			mYear = mEndYear;
			mMonth = mEndMonth;
			mDay = mEndDay;
		}
		
		DatePickerDialog dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, onDateSetLinstener,
			     mYear, mMonth, mDay) {
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				
				super.onCreate(savedInstanceState);
				// Makes the dialog window background transparent, so only the picker's own Holo
				// light layout is drawn.
				this.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			}
		};
		dpd.show();
				
	}
	
	/**
	 * Stores the picked date into the start or end fields according to PERIOD_STATE. It then calls
	 * updatePeriod, which only reformats the text because the state is no longer DEFAULT.
	 */
	DatePickerDialog.OnDateSetListener onDateSetLinstener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			if(PERIOD_STATE == PERIOD_STATE_START)
			{
				mStartYear = year;
				mStartMonth = monthOfYear;
				mStartDay = dayOfMonth;
			}else if(PERIOD_STATE == PERIOD_STATE_END) {
				
				mEndYear = year;
				mEndMonth = monthOfYear;
				mEndDay = dayOfMonth;
			}
			
			updatePeriod();
		}
	};
	
	/**
	 * Does nothing unless checkParams passes. The request body is read back from the views: the
	 * numeric TextViews, the use-condition visibility and tag, and the formatted period texts.
	 */
	private void onCouponCreateClick()
	{
		if(checkParams())
		{
			final CouponItem couponItem = new CouponItem();
			couponItem.value = Double.parseDouble(mCouponValue.getText().toString());
			if(mCouponUseConfiditionLimitTx.getVisibility() == View.VISIBLE)
			{
				couponItem.cond_threshold = 0;
			}else if(mCouponUseConfiditionChildLayout.getVisibility() == View.VISIBLE)
			{
				Integer tag = (Integer) mCouponUseConfiditionChildLayout.getTag();
				if(tag != null)
				{
					couponItem.cond_threshold = tag.doubleValue();
				}
			}
			// Start is stamped at the beginning of its day and end at the last second of its day,
			// so both picked days are inside the validity period.
			couponItem.effect_time = mCouponPeriodStart.getText().toString() + " 00:00:00";
			couponItem.expire_time =  mCouponPeriodEnd.getText().toString() + " 23:59:59";
			couponItem.recv_count = 0;
			couponItem.total_count = Integer.parseInt(mCouponAmount.getText().toString());
			// Shown before the request and cancelled first in both the success and failure
			// callbacks.
			final LoadingDialog dialog = LoadingDialog.createLoadingDialog(this, false);
			dialog.setLoadingText(getString(R.string.isLoading));
			dialog.show();
			CouponApi.requestCreateCoupon(couponItem, new HttpListener() {
				
				@Override
				public void onSucceed(HttpResponse result, RequestParams params) {
					
					if(dialog != null)
					{
						dialog.cancel();
					}
					
					CouponItem item = result.parse(result.getDataJSONObejct(), CouponItem.class);
					// A positive limit means the screen was opened for a result: the parsed item
					// goes back to the caller. Otherwise the new coupon's detail screen is opened
					// with a "create" flag set to true.
					if(limit > 0)
					{
						Intent intent = new Intent();
						intent.putExtra("item", item);
						NewCouponActivity.this.setResult(RESULT_OK, intent);
						NewCouponActivity.this.finish();
					}else {
						
					   Intent intent=new Intent(NewCouponActivity.this,CouponDetailActivity.class);
			           intent.putExtra("item",item);
			           intent.putExtra("create",true);
			           NewCouponActivity.this.startActivity(intent);
			           NewCouponActivity.this.finish();
					}
				}
				
				@Override
				public void onFailure(int code, final String message,
						RequestParams params) {
					
					if(dialog != null)
					{
						dialog.cancel();
					}
					
					// Code 10000 gets a dialog with the server's message and a single button;
					// every other code just shows the message as a toast.
					if(code == 10000)
					{
						// The dialog is built inside runOnUiThread, while the toast branch calls
						// BJToast directly.
						NewCouponActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								BJDialog.Builder builder = new BJDialog.Builder(NewCouponActivity.this);
					            builder.setTitle("温馨提示")
					                    .setTitleColor(NewCouponActivity.this.getResources().getColor(R.color.ns_blue))
					                    .setMessage(message)
					                    .setButtons(new String[]{"明天再来"})
					                    .setCancelable(true)
					                    .build().show();
							}
						});
						
					}else {
						
						BJToast.makeToastAndShow(NewCouponActivity.this,message);
					}
				}
			});
		}
	}
	
	/**
	 * Checks the period against today's midnight in a fixed order: start after end, then start
	 * before today, then end before today. Only the first failing rule shows its toast, and true
	 * is returned only when none fails.
	 */
	private boolean checkParams()
	{
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		// Hour, minute and second are cleared so todayTime marks the start of today. A start date
		// equal to today therefore passes, and a one-day period from today to today is accepted.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		long todayTime = calendar.getTimeInMillis();
		// The six-argument set also clears the time of day, so start and end compare as whole days
		// against todayTime.
		calendar.set(mStartYear, mStartMonth, mStartDay,0,0,0);
		long start = calendar.getTimeInMillis();
		calendar.set(mEndYear, mEndMonth, mEndDay,0,0,0);
		long end = calendar.getTimeInMillis();
		if(start > end)
		{
			BJToast.makeToastAndShow(getApplicationContext(), "生效日期不能大于失效日期");
			
		}else if(start < todayTime)
		{
			BJToast.makeToastAndShow(getApplicationContext(), "生效日期不能小于当前日期");
		}else if(end < todayTime)
		{
			BJToast.makeToastAndShow(getApplicationContext(), "失效日期不能小于当前日期");
		}else {
			
			flag = true;
		}
		
		return flag;
	}
	
}
