/*
 * Lets the user choose a start day and an end day on two wheels and returns them to the calling
 * activity. The start wheel lists 60 consecutive days from today, or from tomorrow after 23:30.
 * Selecting a start day rebuilds the end wheel with 90 days beginning the next day. Submit returns
 * both dates as millisecond longs under "date_start" and "date_end" with RESULT_OK; cancel
 * finishes without setting a result.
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

import util.misc.TimeUtils;

public class DayDuringTimeFragment extends BaseFragment implements View.OnClickListener, LocalWheelPicker.LocalWheelItemSelectedListener {

    TimeWheelPicker mStartWheel, mEndWheel;
    TextView mCancelView, mSubmitView;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_during, container, false);
        mStartWheel = (TimeWheelPicker) findViewById(view, R.id.fragment_wheel_start);
        mEndWheel = (TimeWheelPicker) findViewById(view, R.id.fragment_wheel_end);
        mCancelView = (TextView) findViewById(view, android.R.id.button1);
        mSubmitView = (TextView) findViewById(view, android.R.id.button2);
        // The wheels use their own cancel and submit buttons in place of the navigation bar.
        getNavBar().setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCancelView.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);
        mStartWheel.setOnWheelItemSelectedListener(this);
        mEndWheel.setOnWheelItemSelectedListener(this);
        mStartWheel.setWheelData(configureStartData());
        // Seeds the end wheel from the first start entry so both wheels hold data before any
        // selection event arrives.
        mStartWheel.setSelectIndex(0);
        LocalWheelPicker.WheelModel<Date> model = mStartWheel.getSelected();
        mEndWheel.setWheelData(configureEndData(model.getData()));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCancelView)) {
            getActivity().finish();
        } else if (v.equals(mSubmitView)) {
            Intent intent = new Intent();
            // Date.getTime gives epoch milliseconds, which the caller reads back as long extras.
            intent.putExtra("date_start", mStartWheel.getSelected().getData().getTime());
            intent.putExtra("date_end", mEndWheel.getSelected().getData().getTime());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onWheelSelected(WheelPicker picker, Object data, int pos) {
        // Only start-wheel changes rebuild the end list; end-wheel selections need no action.
        LocalWheelPicker.WheelModel<Date> model = ((LocalWheelPicker) picker).getSelected();
        if (picker.equals(mStartWheel)) {
            mEndWheel.setWheelData(configureEndData(model.getData()));
            mEndWheel.invalidate();
        }
    }

    private List<LocalWheelPicker.WheelModel<Date>> configureStartData() {
        List<LocalWheelPicker.WheelModel<Date>> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // After 23:30 the list begins tomorrow. For example, at 23:45 on day 10 the first entry is
        // day 11, while at 23:15 it is day 10.
        if (hour == 23 && min > 30) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Sets hour, minute and millisecond to zero so every entry shares the same time of day.
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MILLISECOND, 0);
        int count = 60;
        while (count-- > 0) {
            list.add(new LocalWheelPicker.WheelModel<Date>(TimeUtils.formatTime(c), c.getTime()));
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return list;
    }

    /**
     * Builds 90 entries starting the day after date and keeps date's time of day. For example, a
     * start on the 1st gives an end list from the 2nd through 90 days later.
     */
    private List<LocalWheelPicker.WheelModel<Date>> configureEndData(Date date) {
        List<LocalWheelPicker.WheelModel<Date>> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, 1);
        int count = 90;
        while (count-- > 0) {
            list.add(new LocalWheelPicker.WheelModel<Date>(TimeUtils.formatTime(c), c.getTime()));
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return list;
    }

}
