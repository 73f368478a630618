/*
 * Lets the user pick a start time and a lesson length on three linked wheels, and returns both to
 * the calling activity as millisecond extras. The hour wheel holds the 24 hours of the first day
 * after the epoch, in GMT. The chosen hour fills the minute wheel in 5-minute steps, and the
 * chosen start fills the length wheel with end times in half-hour steps. Changes flow downward
 * only: a new hour rebuilds the minutes and lengths, and a new minute rebuilds the lengths. Submit
 * reads the selected minute entry as the start and the selected length entry as the end.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.valravia.education.R;
import com.valravia.education.ui.widget.LocalWheelPicker;
import com.valravia.education.ui.widget.TimeWheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日程设置
 */
public class LenTimeFragment extends BaseFragment implements View.OnClickListener, LocalWheelPicker.LocalWheelItemSelectedListener {
	TimeWheelPicker mHourWheel;
	TimeWheelPicker mMinWheel;
	TimeWheelPicker mLenWheel;
	TextView mCancelView;
	TextView mSubmitView;
	/**
	 * Set from the "flag" argument; when true, the length wheel gets an extra 0.75-hour entry.
	 */
	boolean isShow45Len = false;
	
	public View onCreateContainerView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_date_len, viewGroup, false);
		mHourWheel = (TimeWheelPicker) findViewById(contentView, R.id.fragment_wheel_hour);
		mMinWheel = (TimeWheelPicker) findViewById(contentView, R.id.fragment_wheel_min);
		mLenWheel = (TimeWheelPicker) findViewById(contentView, R.id.fragment_wheel_len);
		mCancelView = (TextView) findViewById(contentView, android.R.id.button1);
		mSubmitView = (TextView) findViewById(contentView, android.R.id.button2);
		getNavBar().setVisibility(View.GONE);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without arguments, isShow45Len stays false and only the half-hour lengths are offered.
		Bundle bundle = getArguments();
		if(bundle != null) {
			isShow45Len = bundle.getBoolean("flag");
		}
		mCancelView.setOnClickListener(this);
		mSubmitView.setOnClickListener(this);
		mHourWheel.setOnWheelItemSelectedListener(this);
		mMinWheel.setOnWheelItemSelectedListener(this);
		mLenWheel.setOnWheelItemSelectedListener(this);
		/** 初试化数据 */
		mHourWheel.setWheelData(configureHourData());
		// Index 0 is 0:00 GMT, so the first minute list runs from 00 to 55 of hour 0.
		mHourWheel.setSelectIndex(0);

		LocalWheelPicker.WheelModel<Date> hourModel = mHourWheel.getSelected();
		mMinWheel.setWheelData(configureMinData(hourModel.getData()));
		mMinWheel.invalidate();

		mLenWheel.setWheelData(configureLenData(hourModel.getData()));
		mLenWheel.invalidate();

		// The length options are rebuilt from the minute wheel's selected entry, replacing the set
		// built from the hour just above, so end times count from the chosen start.
		LocalWheelPicker.WheelModel<Date> minModel = mMinWheel.getSelected();
		mLenWheel.setWheelData(configureLenData(minModel.getData()));
		mLenWheel.invalidate();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mCancelView)) {
			getActivity().finish();
		} else if (v.equals(mSubmitView)) {
			Intent time = new Intent();
			// Both values are Date millis counted from the epoch day in GMT, so the start is a
			// time of day in milliseconds and the end is the start plus the chosen length; for
			// example, 09:15 with 1.5 h gives 33300000 and 38700000.
			LocalWheelPicker.WheelModel<Date> startModel = mMinWheel.getSelected();
			time.putExtra("time_start", startModel.getData().getTime());
			LocalWheelPicker.WheelModel<Date> endModel = mLenWheel.getSelected();
			time.putExtra("time_end", endModel.getData().getTime());
			getActivity().setResult(Activity.RESULT_OK, time);
			getActivity().finish();
		}
		
	}

	public void onWheelSelected(WheelPicker wheel, Object data, int position) {
		// The selected model is read back from the wheel rather than from the data argument, and
		// its Date drives the dependent wheels.
		LocalWheelPicker.WheelModel<Date> model = (LocalWheelPicker.WheelModel<Date>) ((LocalWheelPicker) wheel).getSelected();
		// A new hour resets the minutes to index 0, whose Date equals the hour itself, so building
		// the lengths from the hour's Date keeps them aligned with the selected start.
		if (wheel.equals(mHourWheel)) {
			mMinWheel.setWheelData(configureMinData(model.getData()));
			mMinWheel.setSelectIndex(0);
			mMinWheel.invalidate();
			mLenWheel.setWheelData(configureLenData(model.getData()));
			mLenWheel.setSelectIndex(0);
			mLenWheel.invalidate();
		} else if (wheel.equals(mMinWheel)) {
			mLenWheel.setWheelData(configureLenData(model.getData()));
			mLenWheel.setSelectIndex(0);
			mLenWheel.invalidate();
		}
	}
	
	/**
	 * 小时可选范围为0-23（GMT）
	 * @return
	 */
	private List<LocalWheelPicker.WheelModel<Date>> configureHourData() {
		List<LocalWheelPicker.WheelModel<Date>> data = new ArrayList<LocalWheelPicker.WheelModel<Date>>();
		
		// Starting at millis 0 and reading fields in GMT gives midnight of day-of-year 1; adding
		// an hour until the day changes yields exactly 24 entries, labelled 0 to 23.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(0);
		start.setTimeZone(TimeZone.getTimeZone("GMT"));

		int firstDay = start.get(Calendar.DAY_OF_YEAR);
		while (start.get(Calendar.DAY_OF_YEAR) == firstDay) {
			data.add(new LocalWheelPicker.WheelModel<Date>(start.get(Calendar.HOUR_OF_DAY)+"", start.getTime()));
			start.add(Calendar.HOUR_OF_DAY, 1);
		}
		return data;
	}
	
	/**
	 * 时间可选步进为5分钟
	 * @param date
	 * @return
	 */
	private List<LocalWheelPicker.WheelModel<Date>> configureMinData(Date date) {
		List<LocalWheelPicker.WheelModel<Date>> data = new ArrayList<LocalWheelPicker.WheelModel<Date>>();
		
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.setTimeZone(TimeZone.getTimeZone("GMT"));

		// Rounds the start up to a multiple of 5 minutes; for example, minute 7 gives rest 2 and
		// moves to minute 10. Hour-wheel dates carry minute 0, so no shift happens for them.
		int rest = start.get(Calendar.MINUTE)%5;
		if(rest != 0) {
			start.add(Calendar.MINUTE, 5-rest);
		}
		// The end is the next full hour on the same date, with zero seconds carried over from
		// millis 0; for hour 23, the lenient Calendar rolls hour 24 into midnight of the next day.
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(0);
		end.setTimeZone(TimeZone.getTimeZone("GMT"));
		end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), start.get(Calendar.HOUR_OF_DAY)+1, 0);

		// With a start on the hour, this yields 12 entries labelled 00 to 55.
		while(start.before(end)) {
			data.add(new LocalWheelPicker.WheelModel<Date>(String.format("%02d", start.get(Calendar.MINUTE)), start.getTime()));
			start.add(Calendar.MINUTE, 5);
		}
		return data;
	}
	
	/**
	 * 课时可选范围为0.5-6.0，间隔为0.5，单位为h
	 * @param date
	 * @return
	 */
	private List<LocalWheelPicker.WheelModel<Date>> configureLenData(Date date) {
		List<LocalWheelPicker.WheelModel<Date>> data = new ArrayList<LocalWheelPicker.WheelModel<Date>>();
		
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(date);
		startCal.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar start = Calendar.getInstance();
		start.setTime(startCal.getTime());
		start.setTimeZone(TimeZone.getTimeZone("GMT"));
		int count = 0;
		
		// The first entry is the start plus 30 minutes, and each of the 12 entries adds 30 more,
		// so the labels run from 0.5 to 6.0 and the last Date is 6 hours after the start.
		start.add(Calendar.MINUTE, 30);
		do {
			count++;
			float num = 0.5f*count;
			// Locale.US keeps a decimal point in the label, so the "0.5" check below matches
			// whatever the device locale is.
			data.add(new LocalWheelPicker.WheelModel<Date>(String.format(Locale.US, "%2.1f", num), start.getTime()));
			start.add(Calendar.MINUTE, 30);
		} while(count < 12);
		
		/**45分钟的课时 应该处于 30和60分钟之间的位置*/
		if(isShow45Len){
			// Inserting at index 1 places the 45-minute option between 0.5 and 1.0. Its Date is
			// taken from the unshifted start, giving 13 entries in all.
			if(data.size()>=2 && "0.5".equals(data.get(0).getText())){
				Calendar calendar45 = Calendar.getInstance();
				calendar45.setTime(date);
				calendar45.setTimeZone(TimeZone.getTimeZone("GMT"));
				calendar45.add(Calendar.MINUTE, 45);
				data.add(1, new LocalWheelPicker.WheelModel<Date>("0.75", calendar45.getTime()));
			}
		}
	
		return data;
	}

}
