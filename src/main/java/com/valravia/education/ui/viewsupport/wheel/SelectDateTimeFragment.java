/*
 * Lets the user pick a course start on three linked wheels (a date, a half-hour start slot from
 * 6:00 to 23:30, and a length of 0.5 to 6 hours) and returns the resulting start and end times to
 * the host activity. onViewCreated fills all three lists from the fragment arguments, or from the
 * current moment and 60 days. onChanged then keeps them consistent: a date change rebuilds the
 * start-slot list and runs the hour branch, which rebuilds the length list so the course ends no
 * later than midnight of the chosen day. Each change ends in calculateStartDateAndEndDate, whose
 * two result fields the confirm button sends back.
 */
package com.valravia.education.ui.viewsupport.wheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.common.SelectTimeWheelHelper;
import com.valravia.education.models.TimeItem;
import com.valravia.education.views.wheel.OnWheelChangedListener;
import com.valravia.education.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import util.misc.TimeUtils;

/**
 * 选择日期和可用时间
 */
public class SelectDateTimeFragment extends Fragment implements View.OnClickListener,OnWheelChangedListener{

    private TextView mSelectTimeCancel;                                             // 取消按钮
    private TextView mSelectTimeConfirm;                                            // 确认按钮

    private WheelView mSelectTimeDateWheel;                                         // 日期滑块
    /**
     * Each adapter holds WheelObject entries whose second constructor argument is read back by
     * getSelectedValue: a Date for the date wheel and an Integer half-hour count for the other two
     * wheels.
     */
    private SelectDateTimeActivity.TextWheelAdapter mSelectTimeDateWheelAdapter;    // 日期滑块适配器
 
    private WheelView mSelectTimeHourWheel;                                         // 时间滑块
    private SelectDateTimeActivity.TextWheelAdapter mSelectTimeHourWheelAdapter;    // 时间滑块适配器
 
    private WheelView mSelectTimeLenWheel;                                          // 可开课时长滑块
    private SelectDateTimeActivity.TextWheelAdapter mSelectTimeLenWheelAdapter;     // 可开课时长滑块适配器

    private Date mDateWheelSelectedDate;                                            // 日期滑块选择的时间
    private int mDateWheelContainsDaysLen;                                          // 日期滑块默认包括多少天

    /**
     * Value of the chosen start slot, counted in half-hours after 6:00, so 0 is 6:00 and 17 is
     * 14:30; the lists built here keep it within 0 to 35.
     */
    private int mHourWheelSelectedConsumedHalfHourCount;                            // 时间滑块消耗半小时的个数

    /**
     * Chosen length in half-hours, 1 to 12; it stays 0 until the hour or length branch of
     * onChanged first sets it.
     */
    private int mLenWheelSelectedConsumedHalfHourCount;                             // 时长滑块消耗半小时的个数

    private Date mFinalStartTimeDate;                                               // 最终开课开始时间
    private Date mFinalEndTimeDate;                                                 // 最终开课结束时间

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_datetime, container, false);
        initView(root);
        return root;
    }

    private void initView(View v) {
        mSelectTimeDateWheel = (WheelView) v.findViewById(R.id.select_time_wheel_date);
        mSelectTimeHourWheel = (WheelView) v.findViewById(R.id.select_time_wheel_hour);
        mSelectTimeLenWheel = (WheelView) v.findViewById(R.id.select_time_wheel_len);
        mSelectTimeCancel = (TextView) v.findViewById(R.id.select_time_btn_cancel);
        mSelectTimeConfirm = (TextView) v.findViewById(R.id.select_time_btn_confirm);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {

        mSelectTimeCancel.setOnClickListener(this);
        mSelectTimeConfirm.setOnClickListener(this);

        mSelectTimeDateWheel.addChangingListener(this);
        mSelectTimeHourWheel.addChangingListener(this);
        mSelectTimeLenWheel.addChangingListener(this);

        mSelectTimeDateWheelAdapter    = new SelectDateTimeActivity.TextWheelAdapter(getActivity(),mSelectTimeDateWheel);
        mSelectTimeHourWheelAdapter    = new SelectDateTimeActivity.TextWheelAdapter(getActivity(),mSelectTimeHourWheel);
        mSelectTimeLenWheelAdapter     = new SelectDateTimeActivity.TextWheelAdapter(getActivity(),mSelectTimeLenWheel);

        mSelectTimeDateWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_right);
        mSelectTimeHourWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_center);
        mSelectTimeLenWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_center);

        mSelectTimeDateWheel.setViewAdapter(mSelectTimeDateWheelAdapter);
        mSelectTimeHourWheel.setViewAdapter(mSelectTimeHourWheelAdapter);
        mSelectTimeLenWheel.setViewAdapter(mSelectTimeLenWheelAdapter);


        // 处理传递进来的数据
        SelectTimeWheelHelper.SelectInitData.SelectDateTimeInitData initData = null;
        // Without a SelectDateTimeInitData stored under this key, the wheels start from the
        // current moment and span 60 days; in both cases the start slot begins at 0.
        if (this.getArguments() != null && (initData = (SelectTimeWheelHelper.SelectInitData.SelectDateTimeInitData)this.getArguments().getSerializable("SELECT_DATATIME_DATA")) != null) {
            mDateWheelSelectedDate = initData.startDate;
            mDateWheelContainsDaysLen = initData.DayLength;

            mHourWheelSelectedConsumedHalfHourCount = 0;

        } else {
            mDateWheelSelectedDate = new Date();
            mDateWheelContainsDaysLen = 60;
            mHourWheelSelectedConsumedHalfHourCount = 0;
        }

        // 设置初始值
        mSelectTimeDateWheelAdapter.setData(configureSelectTimeDateData(mDateWheelSelectedDate,mDateWheelContainsDaysLen));
        // The hour list depends on the chosen date, and the length list depends on the start slot,
        // so they are built in this order.
        mSelectTimeHourWheelAdapter.setData(configureSelectTimeHourData(mDateWheelSelectedDate));
        mSelectTimeLenWheelAdapter.setData(configureSelectTimeLenData(mHourWheelSelectedConsumedHalfHourCount));

        initWheelSelectedPosition();
    }

    private void initWheelSelectedPosition() {
        mSelectTimeDateWheel.resetCurrentItem();
        mSelectTimeHourWheel.resetCurrentItem();
        mSelectTimeLenWheel.resetCurrentItem();

        // After the wheels are reset, the first item of each is selected again 500 ms later
        // through a Runnable posted to a Handler created on this thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectTimeDateWheel.setCurrentItem(0);
                mSelectTimeHourWheel.setCurrentItem(0);
                mSelectTimeLenWheel.setCurrentItem(0);
            }
        },500);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(mSelectTimeCancel)) {
            // Cancel also reports RESULT_OK but passes no Intent, so the caller receives no "item"
            // extra.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (v.equals(mSelectTimeConfirm)) {

            // Start and end are sent as epoch milliseconds in a TimeItem under the key "item";
            // both come from the last calculateStartDateAndEndDate run.
            TimeItem item = new TimeItem();
            item.beginTime = mFinalStartTimeDate.getTime();
            item.endTime   = mFinalEndTimeDate.getTime();

            Bundle bundle = new Bundle();
            bundle.putSerializable("item",item);

            Intent intent = new Intent();
            intent.putExtras(bundle);

            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel.equals(mSelectTimeDateWheel)) {
            mDateWheelSelectedDate = (Date)(mSelectTimeDateWheelAdapter.getSelectedValue(newValue));
            // The hour list is rebuilt first, then the kept hour is selected in it (or its first
            // slot if the kept hour is no longer offered) and the start is recalculated.
            mSelectTimeHourWheelAdapter.setData(configureSelectTimeHourData(mDateWheelSelectedDate));
            mSelectTimeHourWheelAdapter.notifyDataChangedEvent();
            int firstHourCount = (Integer) mSelectTimeHourWheelAdapter.getSelectedValue(0);
            // Start slots in the list are consecutive half-hour counts, so an index is the value
            // minus the first value. For example, a kept value of 17 (14:30) on a day whose list
            // starts at 0 gives index 17; on a day whose list starts at 17 (14:30) a kept value of
            // 10 gives max(-7, 0) = 0.
            int hourIndex = Math.max(mHourWheelSelectedConsumedHalfHourCount - firstHourCount, 0);
            mSelectTimeHourWheel.setCurrentItem(hourIndex);
            // The hour branch is called directly so that the start time, length list and end time
            // follow the new date.
            onChanged(mSelectTimeHourWheel, hourIndex, hourIndex);

        } else if (wheel.equals(mSelectTimeHourWheel)) {
            int value = (Integer)(mSelectTimeHourWheelAdapter.getSelectedValue(newValue));

            // The start is recalculated here with the previous length, and then recalculated again
            // below once the length has been read from the rebuilt list.
            mHourWheelSelectedConsumedHalfHourCount = value;
            calculateStartDateAndEndDate();
            mSelectTimeLenWheelAdapter.setData(configureSelectTimeLenData(mHourWheelSelectedConsumedHalfHourCount));
            mSelectTimeLenWheelAdapter.notifyDataChangedEvent();
            // The length shown (the last one if the list got shorter) is read again.
            int lenIndex = Math.min(mSelectTimeLenWheel.getCurrentItem(), mSelectTimeLenWheelAdapter.getItemsCount() - 1);
            mSelectTimeLenWheel.setCurrentItem(lenIndex);
            mLenWheelSelectedConsumedHalfHourCount = (Integer) mSelectTimeLenWheelAdapter.getSelectedValue(lenIndex);
            calculateStartDateAndEndDate();


        } else if (wheel.equals(mSelectTimeLenWheel)) {
            mLenWheelSelectedConsumedHalfHourCount = (Integer)mSelectTimeLenWheelAdapter.getSelectedValue(newValue);
            calculateStartDateAndEndDate();
        }
    }

    /**
     * Lists one entry per day from fromDayDate, each keeping fromDayDate's time of day, which is
     * why the hour list for the first day can start after that time. At 10:00 with DayLength 60
     * the loop adds 60 days and the line after it adds a 61st; at 23:45 the first day is skipped,
     * so 60 entries start on the next day.
     */
    public List<SelectDateTimeActivity.WheelObject> configureSelectTimeDateData(Date fromDayDate,int DayLength){
        List<SelectDateTimeActivity.WheelObject> list = new LinkedList<>();
        boolean todayInvalid = false;

        Calendar c = Calendar.getInstance();
        c.setTime(fromDayDate);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // After 23:30 no half-hour slot is left on the starting day.
        if (hour == 23 && min > 30) {
            todayInvalid = true;
        }
        for (int i = 0; i < 0 + DayLength; i++) {
            if (i == 0 && todayInvalid) {
                c.add(Calendar.DATE, 1);
            } else {
                String dateStr = TimeUtils.formatTime(c);
                list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));
                c.add(Calendar.DATE, 1);
            }
        }

        // The loop has already moved the calendar one day past the last day it added, so this
        // entry is the day after that one; its label gets a trailing space.
        String dateStr = TimeUtils.formatTime(c) + " ";
        list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));
        return list;
    }

    /**
     * Builds the start slots from 6:00 to 23:30, each valued i * 2 - 12 (for example, 6:00 is 0
     * and 23:30 is 35). When TimeUtils.isToday reports the date as today and the hour is 6 or
     * later, slots before the date's time are dropped: at 14:00 the list starts with 14:00 (value
     * 16), at 14:20 it starts with 14:30 (value 17), and at 14:45 it starts with 15:00 (value 18).
     */
    public List<SelectDateTimeActivity.WheelObject> configureSelectTimeHourData(Date dateWheelSelectedDate){
        List<SelectDateTimeActivity.WheelObject> list = new ArrayList<>();

        boolean isToday = TimeUtils.isToday(dateWheelSelectedDate);
        Calendar c = Calendar.getInstance();
        c.setTime(dateWheelSelectedDate);

        if (isToday) {
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);

            // Before 6:00 the whole day is still open, so today gets the same 36 slots as any
            // other day.
            if (currentHour < 6) {
                for (int i = 6; i < 24; ++i) {
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i)+":00",i * 2 - 12));
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i)+":30",i * 2 + 1 - 12));
                }
            } else if (currentHour >= 6) {
                if (currentMinute == 0) {
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(currentHour)+":00",currentHour * 2 - 12));
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(currentHour)+":30",currentHour * 2 + 1 - 12));
                } else if (currentMinute <= 30) {
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(currentHour)+":30",currentHour * 2 + 1 - 12));
                }
                for (int i = currentHour + 1; i < 24; ++i) {
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i)+":00",i * 2 - 12));
                    list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i)+":30",i * 2 + 1 - 12));
                }
            }
        } else {
            for (int i = 6; i < 24; ++i) {
                list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i)+":00",i * 2 - 12));
                list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i)+":30",i * 2 + 1 - 12));
            }
        }
        return list;
    }

    public List<SelectDateTimeActivity.WheelObject> configureSelectTimeLenData(int hourWheelSelectedConsumedHalfHourCount) {
        List<SelectDateTimeActivity.WheelObject> list = new ArrayList<>();
        // The upper bound 36 minus the start value keeps start plus length at or below 36
        // half-hours after 6:00, which is midnight. The skip drops i = 0 and any i above 12. For
        // example, start 30 (21:00) gives lengths 0.5 to 3.0, and start 35 (23:30) gives only 0.5.
        for (int i = 0; i <= 36 - hourWheelSelectedConsumedHalfHourCount; ++i) {
            if (i * 0.5 < 0.5 || i * 0.5 > 6) continue;
            list.add(new SelectDateTimeActivity.WheelObject(String.format("%.1f",i * 0.5),i));
        }
        return list;
    }

    /**
     * Clears the time of the chosen date to midnight and adds 360 minutes plus 30 per start
     * half-hour. For example, start 17 gives 360 + 510 = 870 minutes, which is 14:30; length 4
     * then sets the end at 16:30.
     */
    public void calculateStartDateAndEndDate() {
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(mDateWheelSelectedDate);
        cDate.set(Calendar.HOUR_OF_DAY, 0);
        cDate.set(Calendar.MINUTE, 0);
        cDate.set(Calendar.SECOND, 0);
        cDate.set(Calendar.MILLISECOND, 0);
        cDate.add(Calendar.MINUTE, mHourWheelSelectedConsumedHalfHourCount * 30 + 360);
        mFinalStartTimeDate = cDate.getTime();

        // Until the hour or length wheel changes, the length count is 0 and the end equals the start.
        cDate.add(Calendar.MINUTE, mLenWheelSelectedConsumedHalfHourCount * 30);
        mFinalEndTimeDate = cDate.getTime();

    }
}
