/*
 * Loads one purchase's details by the KEY_ORDER_ID extra and fills the header, a progress bar and
 * up to ten radio buttons for scheduled lessons. It can also offer a custom length picked on a
 * wheel. Fields filled by refreshUI are read later by createQrcodeNext and getQRUrlAndNext, so
 * both depend on the detail request having succeeded. A custom length moves in steps: a wheel
 * change stores mTempLenValue, and confirm copies it into mUserSetLenValue. The create button
 * posts either a lesson's serial number or a custom length with its price to createSubmitPayUrl.
 * On success it forwards the returned url and cached names, logos and subject text to
 * F2F3QRCodeActivity.
 */
package com.valravia.education.ui.activitys.f2f;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.wheel.OnWheelChangedListener;
import com.valravia.education.views.wheel.WheelView;
import com.valravia.education.views.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class F2F2CreateURLActivity extends BaseActivity
{
	/**
	 * This is both the smallest length on the wheel and its step, in hours.
	 */
	private static final float MIN_TIME_LEN = 0.5f;
	public static final String REMOVE_0 = ".0";
	private int mFontSize;
	private double mTotalMoney = 0;
	/**
	 * Starts at 1 and is replaced by total_length once details arrive; getMoney divides by it.
	 */
	private double mTotallength = 1;
	private double mLastLength;
	private float mMaxAllowLength; // 允许用户设定的最大值
	private Float mUserSetLenValue; // 用户输入的值
	private WheelView mWheelLen;
	private TextWheelAdapter mWheelLenAdapter;
	private CharSequence mCourseTimeAndMoney;
	/**
	 * Gives a fixed order of ten buttons, so at most ten scheduled lessons are shown and the first
	 * is the default choice.
	 */
	private static final int[] mRadioOrderlist = { R.id.order0, R.id.order1,
			R.id.order2, R.id.order3, R.id.order4, R.id.order5, R.id.order6,
			R.id.order7, R.id.order8, R.id.order9 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f2f_2_create_url);
		initNavigationbar(this);

		setBack();
		mNavigationbar.hideRight();
		mNavigationbar.setCenterString("消课时");
		// Sets the wheel text size in pixels, e.g. a 1080 px wide screen gives 67 px.
		mFontSize = AppConfig.screenWidth / 16;
		findViewById(R.id.tv_temp_time).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						findViewById(R.id.ll_set_time).setVisibility(
								View.VISIBLE);
					} // onClick
				});

		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						hideTimeFrame();
					} // onClick
				});

		findViewById(R.id.btn_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						hideTimeFrame();
						((RadioButton) findViewById(R.id.rb_temp))
								.setChecked(true);
						// If the wheel never reported a value, confirm keeps the earlier length.
						if (mTempLenValue != null)
							mUserSetLenValue = mTempLenValue;
						updateUserSetLengthMoney();
					} // onClick
				});

		findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				createQrcodeNext();
			} // onClick
		});

		getOrderDetail();
	} // onCreate

	protected String mTeacherLogo;
	protected String mFinishSubjectInfo;
	private String mSubjectInfo;
	private String mTeacherName;
	private String mStudentLogo;
	private String mStudentName;

	/**
	 * Reads the detail and order parts of the result. For lengths, a trailing ".0" is cut, so 2.0
	 * shows as "2" and 1.5 stays "1.5".
	 */
	private void refreshUI(Object root)
	{
		Object detail = JsonUtils.getObject(root, "detail");

		mTeacherLogo = JsonUtils.getString(detail, "teacher_avatar_url", "");
		mStudentLogo = JsonUtils.getString(detail, "user_avatar_url", "");

		((CircleImageView) findViewById(R.id.iv_user_head))
				.setImageUrl(mStudentLogo, 2);

		mTeacherName = JsonUtils.getString(detail, "teacher_user_name", "");
		mStudentName = JsonUtils.getString(detail, "user_name", "");

		((TextView) findViewById(R.id.tv_name)).setText(mStudentName);

		mTotallength = JsonUtils.getDouble(detail, "total_length", 0);
		mLastLength = JsonUtils.getDouble(detail, "last_length", 0);

		String strTemp = mTotallength + "";
		if (strTemp.endsWith(REMOVE_0)){
			strTemp = strTemp.substring(0, strTemp.length() - 2);
		}

		mSubjectInfo = JsonUtils.getString(detail, "subject_name", "") + " "
				+ JsonUtils.getString(detail, "lesson_way", "") + " " + strTemp
				+ "小时";
		((TextView) findViewById(R.id.tv_subject)).setText(mSubjectInfo);

		mFinishSubjectInfo = mTeacherName
				+ " "
				+ JsonUtils.getString(detail, "subject_name", "")
				+ " "
				+ JsonUtils.getString(detail, "lesson_way", "");

		mTotalMoney = JsonUtils.getDouble(detail, "pay_money", 0.00);

		((TextView) findViewById(R.id.tv_price)).setText("￥"
				+ String.format("%.2f", mTotalMoney));

		double finished_length = mTotallength - mLastLength;
		strTemp = finished_length + "";
		if (strTemp.endsWith(REMOVE_0))
			strTemp = strTemp.substring(0, strTemp.length() - 2);

		String strFinish = "已完成" + strTemp + "小时";
		((TextView) findViewById(R.id.tv_use_time)).setText(strFinish);

		ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		// Scaling by 10 keeps tenths of an hour as integers. For example, total 10 and remaining
		// 2.5 give max 100 and progress 75.
		pb.setMax((int) (10 * mTotallength));
		pb.setProgress((int) (10 * finished_length));

		strTemp = mLastLength + "";
		if (strTemp.endsWith(REMOVE_0))
			strTemp = strTemp.substring(0, strTemp.length() - 2);

		JsonUtils.getDouble(detail, "last_pay_money", 0);
		String last_info = "剩余" + strTemp + "小时";

		((TextView) findViewById(R.id.tv_last_info)).setText(last_info);

		Object order = JsonUtils.getObject(root, "order");
		final int len = JsonUtils.length(order);
		int index = 0;
		// Stops at whichever is shorter, the server list or the ten buttons. Each button keeps its
		// JSON item as its tag for createQrcodeNext.
		for (; index < len && index < mRadioOrderlist.length; ++index)
		{
			RadioButton radiobutton = (RadioButton) findViewById(mRadioOrderlist[index]);
			Object item = JsonUtils.getObject(order, index);
			String order_info;
			String starttime = JsonUtils.getString(item, "start_time", "");
			String endtime = JsonUtils.getString(item, "end_time", "");
			Date start = TimeUtils.parse(starttime);
			Date end = TimeUtils.parse(endtime);

			// Today's lessons show only their times; other days also show the date.
			if (TimeUtils.isToday(start))
			{
				order_info = "今天 " + TimeUtils.format("HH:mm", start) + "-"
						+ TimeUtils.format("HH:mm", end);
			}
			else
			{
				order_info = TimeUtils.format("yyyy-MM-dd HH:mm", start) + "-"
						+ TimeUtils.format("HH:mm", end);
			}
			radiobutton.setText(order_info);
			radiobutton.setVisibility(View.VISIBLE);
			radiobutton.setTag(item);
		}

		if (len == 0)
		{
			((RadioButton) findViewById(R.id.rb_temp)).setChecked(true);
		}
		else
		{
			((RadioButton) findViewById(mRadioOrderlist[0])).setChecked(true);
		}

		// 以下时间选择UI初始化
		mMaxAllowLength = (float) JsonUtils.getDouble(detail,
				"allow_lesson_length", 0);
		// Caps the custom length at 6 hours, so 8 becomes 6.
		if (mMaxAllowLength > 6)
			mMaxAllowLength = 6;
		// Below 0.1 hours the custom option and its view are hidden, and the wheel is never set
		// up.
		if (mMaxAllowLength < 0.1) // 0.1是用以判断time wheel是否初始化
		{
			findViewById(R.id.rb_temp).setVisibility(View.GONE);
			findViewById(R.id.front_view).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.rb_temp).setVisibility(View.VISIBLE);
			findViewById(R.id.front_view).setVisibility(View.VISIBLE);

			// The default custom length is 2 hours or the allowed maximum if smaller, e.g. 1.5
			// stays 1.5 and 3 gives 2.
			if (mMaxAllowLength < 2)
				mUserSetLenValue = mMaxAllowLength;
			else
				mUserSetLenValue = 2f;

			updateUserSetLengthMoney();

			mWheelLen = (WheelView) findViewById(R.id.time_wheel_len);
			mWheelLenAdapter = new TextWheelAdapter(this, mWheelLen,
					R.id.item_wheel_view_tv_center);
			setTimeLenData(mWheelLen, mWheelLenAdapter);
			mWheelLen.setViewAdapter(mWheelLenAdapter);
			mWheelLen
					.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue,
								int newValue)
						{
							mTempLenValue = (Float) mWheelLenAdapter
									.getSelectedValue(newValue);
						} // onChanged
					});
			mWheelLen.setCurrentItem(0);
			// setData fills the list at once and only delays the redraw. So item 0 can be read
			// here to seed mTempLenValue, in case the change listener does not fire for it.
			if (mWheelLenAdapter.getItemsCount() > 0)
				mTempLenValue = (Float) mWheelLenAdapter.getSelectedValue(0);
		}

	} // refreshUI

	private void updateUserSetLengthMoney()
	{
		// Formats the length and refreshes the custom-time label; the getMoney result is not used
		// here.
		String usersetlen = getUserSetLength();
		getMoney();
		((TextView) findViewById(R.id.tv_temp_time)).setText(usersetlen + "小时");
	}

	private void getOrderDetail()
	{
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("purchase_id", getIntent().getStringExtra("KEY_ORDER_ID"));

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, false);
		loading.setLoadingText("努力加载中...");
		loading.show();
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/purchase/detail?&auth_token=",
				post_body, new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager manager, HttpResult response, AsyncTaskTransit data,
									 int state)
			{
				// A missing code reads as -100. Only code 1 counts as success.
				final int _rscode = JsonUtils.getInteger(response.mJson,
						"code", -100);
				if (_rscode == 1)
				{
					loading.dismiss();
					refreshUI(JsonUtils.getObject(response.mJson, "result"));
				} else {
					// If the dialog is still up, the error shows in it and it closes after 2000
					// ms; otherwise a toast shows the error.
					if (loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(response.mJson, state), -1);
						loading.dismissDelay(2000);
					}else {
						BJToast.makeToastAndShow(F2F2CreateURLActivity.this, JsonUtils.GetError(response.mJson, state));
					}
				}
			} // httpFinished
		}, null, 0);
	} // getOrderDetail

	private void setTimeLenData(WheelView wheel, TextWheelAdapter adapter)
	{
		List<WheelObject> list = new LinkedList<WheelObject>();
		// Builds the entries 0.5, 1.0, 1.5 and so on up to the maximum, e.g. a maximum of 2 gives
		// four entries labelled "0.5", "1.0", "1.5" and "2.0". Each value is stored as a boxed
		// Float, which the wheel listener casts back.
		for (float num = MIN_TIME_LEN; num <= mMaxAllowLength; num += MIN_TIME_LEN)
		{
			list.add(new WheelObject(String.valueOf(num), num));
		}
		adapter.setData(list);
	} // setTimeLenData

	@Override
	protected void onResume()
	{
		super.onResume();
	} // onResume

	@Override
	public void onLeftButtonClick()
	{
		finish();
	} // onLeftButtonClick

	@Override
	public void onBackPressed()
	{
		onLeftButtonClick();
	} // onBackPressed

	@Override
	protected void onStart()
	{
		super.onStart();
	} // onStart

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	} // onDestroy

	/**
	 * Serves the wheel from its own copy of the entries, and sets each label's size from
	 * mFontSize.
	 */
	private class TextWheelAdapter extends AbstractWheelTextAdapter
	{
		private WheelView mWheel;
		private List<WheelObject> mList;

		protected TextWheelAdapter(Context context, WheelView wheel,
				int textViewResourceId)
		{
			super(context, R.layout.item_wheel_view, textViewResourceId);
			mWheel = wheel;
			mList = new ArrayList<WheelObject>();
		} // TextWheelAdapter

		public void setData(List<WheelObject> data)
		{
			mList.clear();
			mList.addAll(data);

			// The refresh runs on a Handler created on the calling thread, after a delay of 100 to
			// 299 ms.
			final Handler handler = new Handler() {
			};
			handler.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					notifyDataChangedEvent();
					mWheel.invalidateWheel(true);
				} // run
			}, new Random().nextInt(200) + 100);
		} // setData

		@Override
		protected TextView getTextView(View convertView, int textViewResourceId)
		{
			TextView tv = super
					.getTextView(convertView, textViewResourceId);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			return tv;
		} // getTextView

		/**
		 * Returns the stored value, a Float, for the given position; the index must be within the
		 * list.
		 */
		public Object getSelectedValue(int itemIndex)
		{
			return mList.get(itemIndex).value;
		} // getSelectedValue

		@Override
		protected CharSequence getItemText(int index)
		{
			return mList.get(index).text;
		} // getItemText

		@Override
		public int getItemsCount()
		{
			return mList.size();
		} // getItemsCount
	} // TextWheelAdapter

	private class WheelObject
	{
		public String text;
		public Object value;

		public WheelObject(String t, Object val)
		{
			text = t;
			value = val;
		} // WheelObject
	} // class WheelObject

	private void hideTimeFrame()
	{
		findViewById(R.id.ll_set_time).setVisibility(View.GONE);
	} // hideTimeFrame

	private void refreshAllView()
	{
	}

	protected Float mTempLenValue;

	/**
	 * Does nothing if no button is checked, or if the custom option is checked before a custom
	 * length was ever set.
	 */
	private void createQrcodeNext()
	{
		int id = ((RadioGroup) findViewById(R.id.radio_group))
				.getCheckedRadioButtonId();

		if (id == -1)
			return;

		if (id == R.id.rb_temp)
		{
			if (mUserSetLenValue == null)
				return;
			// For a custom length, the course text is the button label, a space and the shown
			// length.
			mCourseTimeAndMoney = ((RadioButton) findViewById(id)).getText()
					.toString()
					+ " "
					+ ((TextView) findViewById(R.id.tv_temp_time)).getText()
							.toString();
			String len = getUserSetLength();
			String money = getMoney();

			boolean orderFinished = true;
			// The order counts as finished unless more time remains than the chosen length plus
			// 0.1 hour. For example, 2 remaining with 2 chosen is finished, while 3 remaining with
			// 2 chosen is not.
			if (mLastLength > mUserSetLenValue + 0.1)
			{
				orderFinished = false;
			}

			getQRUrlAndNext(null, len, money, orderFinished);
		}
		else
		{
			RadioButton button = (RadioButton) findViewById(id);
			Object data = button.getTag();
			mCourseTimeAndMoney = button.getText();

			String sn = JsonUtils.getString(data, "serial_number", "");
			double money = JsonUtils.getDouble(data, "money", 0);
			// A scheduled lesson's length is in minutes, so remaining hours are multiplied by 60.
			// For example, 2 hours remaining against "120" gives 120 > 120.1 as false, so it
			// counts as finished.
			String length = JsonUtils.getString(data, "length", "0"); // 单位为分钟
			boolean orderFinished = true;
			if (mLastLength * 60 > Integer.parseInt(length) + 0.1)
			{
				orderFinished = false;
			}

			// The price is the lesson's money as text, e.g. 60 becomes "60.0".
			getQRUrlAndNext(sn, null, "" + money, orderFinished);
		}
	} // createQrcodeNext

	private String getUserSetLength()
	{
		String strTemp = String.valueOf(mUserSetLenValue);
		if (strTemp.endsWith(REMOVE_0))
			strTemp = strTemp.substring(0, strTemp.length() - 2);

		return strTemp;
	}

	/**
	 * Prorates the total price by hours. For example, 300 for 10 hours with 2 chosen gives
	 * "60.00". Locale.US keeps the decimal point a dot; a total length of 0 returns "0".
	 */
	private String getMoney()
	{
		if (mTotallength == 0)
			return "0";

		double tmp = mTotalMoney / mTotallength * mUserSetLenValue;

		String strtmp = String.format(Locale.US, "%.2f", tmp);

		return strtmp;
	} // getMoney

	private void getQRUrlAndNext(String sn, String length, String pay_money,
			final boolean orderFinished)
	{
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("purchase_id", getIntent().getStringExtra("KEY_ORDER_ID"));
		// The request carries the serial number for a scheduled lesson or the length for a custom
		// one, never both.
		if (sn != null)
		{
			post_body.put("serial_number", sn);
		}
		else
		{
			post_body.put("length", length);
		}
		post_body.put("pay_money", pay_money);

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/purchase/createSubmitPayUrl?&auth_token=",
				post_body, new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager manager, HttpResult response, AsyncTaskTransit data,
									 int state)
			{
				final int _rscode = JsonUtils.getInteger(response.mJson,
						"code", -100);
				if (_rscode == 1) {
					loading.dismiss();
					F2F3QRCodeActivity
					.addF2FAct(F2F2CreateURLActivity.this);

					Intent intent = new Intent(F2F2CreateURLActivity.this,
							F2F3QRCodeActivity.class);
					intent.putExtra("KEY_TEACHER_NAME", mTeacherName);
					intent.putExtra("KEY_TEACHER_LOGO", mTeacherLogo);
					intent.putExtra("KEY_SUBJECT_INFO", mSubjectInfo);
					// The QR url comes from result.url, or an empty string if absent.
					intent.putExtra("KEY_QRCODE_URL", JsonUtils.getString(JsonUtils.getObject(response.mJson, "result"), "url", ""));
					intent.putExtra("KEY_COURSE_TIME", mCourseTimeAndMoney);
					intent.putExtra("KEY_STUDENT_LOGO", mStudentLogo);
					intent.putExtra("KEY_STUDENT_NAME", mStudentName);
					intent.putExtra("KEY_FINISH_SUBJECT_INFO", mFinishSubjectInfo);
					intent.putExtra("KEY_ORDER_ID", getIntent().getStringExtra("KEY_ORDER_ID"));
					// The flag computed in createQrcodeNext is passed on so the next screen can
					// treat the lesson as the order's last.
					intent.putExtra("KEY_ORDER_FINISHED", orderFinished);

					startActivity(intent);
				} else {
					if (loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(response.mJson, state), -1);
						loading.dismissDelay(2000);
					}else {
						BJToast.makeToastAndShow(F2F2CreateURLActivity.this, JsonUtils.GetError(response.mJson, state));
					}
				}
			} // httpFinished
		}, null, 0);
	} // getQRUrlAndNext

} // class F2F2CreateURLActivity
