/*
 * Shows two linked wheels for picking either a start and end date or a start time and a duration,
 * and returns the pair as a TimeItem in the host activity's result. The "code" argument picks the
 * mode in initData, which fills both adapters from the configure methods, sets the titles and then
 * positions the wheels. onChanged keeps the wheels in step: a new left value rebuilds the right
 * list, and each change updates either the selected dates or the half-hour counts from which
 * calculateStartTimeDateAndEndTimeDate derives the final times. onClick reads the pair the mode
 * uses, puts it in the result intent and finishes the activity.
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

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import util.misc.TimeUtils;

public class SelectDateOrTimeFragment extends Fragment implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Start of the left date list; holds the time this fragment was created unless the
     * SELECT_DATE_DATA argument replaces it, together with the two lengths below.
     */
    private Date mLeftWheelDefaultStartDate = new Date();
    /**
     * Days after the start date offered on the left; the list gets this many plus one entries, 31
     * for the default 30.
     */
    private int mLeftWheelDefalutDayLength = 30;
    /**
     * Days offered after the chosen start date on the right; that list also gets one extra entry,
     * 91 for the default 90.
     */
    private int mRightWheelDefalutSeparateDayLength = 90;

    /**
     * Left count used to build the first duration list in time mode; 0 (6:00) allows every
     * duration from 0.5 to 6 hours.
     */
    private int mLeftWheelDefalutConsumedHalfHourCount = 0;

    private TextView mSelectTimeTitleLeft;
    private TextView mSelectTimeTitleRight;
    private WheelView mSelectTimeLeftWheel;
    private WheelView mSelectTimeRightWheel;
    private TextView mSelectTimeCancel;
    private TextView mSelectTimeConfirm;

    private SelectDateTimeActivity.TextWheelAdapter mSelectTimeLeftWheelAdapter;
    private SelectDateTimeActivity.TextWheelAdapter mSelectTimeRightWheelAdapter;

    private SelectTimeWheelHelper.SelectType mSelectType;


    /**
     * Durations are in hours; with the 0.5 step, the duration wheel's values run from 1 to 12 half
     * hours.
     */
    public static final float TIME_LEN_MIN = 0.5f;      //时长最小值
    public static final float TIME_LEN_MAX = 6f;       //时长最大值
    public static final float TIME_LEN_UNIT = 0.5f;    //时长单位值
    public static final int NUMBER_ZERO = 0;
    public static final int EARLIEST_START_TIME_HOUR = 6;
    public static final int TIME_HOUR_MIN = 0;
    public static final int TIME_HOUR_MAX = 24;
    /**
     * 18 hours, so the start-time wheel has 36 half-hour entries, 6:00 through 23:30.
     */
    public static final int TIME_HOUR_MAX_REMAIN = TIME_HOUR_MAX - EARLIEST_START_TIME_HOUR;


    /*左右轮子选中index项目消耗了多少个半小时，右轮子索引从0开始即为半小时增量,单位为半小时即每个index自身为原项目+0.5小时*/
    private int mLeftWheelSelectedIndexConsumedHalfHourCount;
    private int mRightWheelSelectedIndexContainsHalfHourCount;

    //最后日期选择的值
    private Date mSelectedStartDate;
    /**
     * Set only by onChanged in date mode; onClick sends them as the begin and end of the result.
     */
    private Date mSelectedEndDate;

    //时分选择的最后值
    private Date mFinalStartTimeDate;
    /**
     * Set by calculateStartTimeDateAndEndTimeDate in time mode and read by onClick.
     */
    private Date mFinalEndTimeDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_select_date_or_time, container, false);

        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after initView has found the views in onCreateView, since initData registers
        // listeners on them.
        initData(savedInstanceState);
    }

    private void initView(View v) {
        mSelectTimeTitleLeft = (TextView) v.findViewById(R.id.select_time_title_left);
        mSelectTimeTitleRight = (TextView) v.findViewById(R.id.select_time_title_right);
        mSelectTimeLeftWheel = (WheelView) v.findViewById(R.id.select_time_content_wheelview_left);
        mSelectTimeRightWheel = (WheelView) v.findViewById(R.id.select_time_content_wheelview_right);
        mSelectTimeCancel = (TextView) v.findViewById(R.id.select_time_btn_cancel);
        mSelectTimeConfirm = (TextView) v.findViewById(R.id.select_time_btn_confirm);
    }

    private void initData(Bundle savedInstanceState) {
        mSelectTimeCancel.setOnClickListener(this);
        mSelectTimeConfirm.setOnClickListener(this);
        // This fragment listens to both wheels, so onChanged tells them apart by identity.
        mSelectTimeLeftWheel.addChangingListener(this);
        mSelectTimeRightWheel.addChangingListener(this);


       /*列表的适配器*/
        mSelectTimeLeftWheelAdapter = new SelectDateTimeActivity.TextWheelAdapter(getActivity(), mSelectTimeLeftWheel);
        mSelectTimeRightWheelAdapter = new SelectDateTimeActivity.TextWheelAdapter(getActivity(), mSelectTimeRightWheel);
        mSelectTimeLeftWheel.setViewAdapter(mSelectTimeLeftWheelAdapter);
        mSelectTimeRightWheel.setViewAdapter(mSelectTimeRightWheelAdapter);


        Bundle arguments = getArguments();

        // Read before any null check, so arguments must be set; 1 selects date mode, 2 time mode,
        // and any other value leaves mSelectType null, so no list, title or result is set.
        int code = arguments.getInt("code");
        switch (code) {
            case 1: {  // 单日期
                // Date mode shows item text in the right-hand text view of the item layout; time
                // mode uses the centre one.
                mSelectTimeLeftWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_right);
                mSelectTimeRightWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_right);
                mSelectType = SelectTimeWheelHelper.SelectType.Date;

                if (getArguments() != null) {
                    SelectTimeWheelHelper.SelectInitData.SelectDateInitData data =
                            (SelectTimeWheelHelper.SelectInitData.SelectDateInitData) getArguments().getSerializable("SELECT_DATE_DATA");
                    if (data != null) {
                        mLeftWheelDefaultStartDate = data.startDate;
                        mLeftWheelDefalutDayLength = data.DayLength;
                        mRightWheelDefalutSeparateDayLength = data.separateDayLength;
                    }
                }

                mSelectTimeLeftWheelAdapter.setData(configureSelectTimeStartDateData(mLeftWheelDefaultStartDate, mLeftWheelDefalutDayLength));
                // configureSelectTimeEndDateData builds from mSelectedStartDate, not from the date
                // passed here; on a fresh fragment that field is unset, so the end list starts the
                // day after the current time.
                mSelectTimeRightWheelAdapter.setData(configureSelectTimeEndDateData(mLeftWheelDefaultStartDate, mRightWheelDefalutSeparateDayLength));
            }
            break;
            case 2: {  // 单时间
                mSelectTimeLeftWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_center);
                mSelectTimeRightWheelAdapter.setItemTextResource(R.id.item_wheel_view_tv_center);
                mSelectType = SelectTimeWheelHelper.SelectType.Time;

                mSelectTimeLeftWheelAdapter.setData(configureSelectTimeStartTimeData());
                // Left count 0 gives the full duration list, 0.5 to 6.0 hours.
                mSelectTimeRightWheelAdapter.setData(configureSelectTimeTimeLenData(mLeftWheelDefalutConsumedHalfHourCount));
            }
            break;

            default:
                break;
        }

        // Titles depend on mSelectType, so this must follow the switch.
        refreshSelectTimeTitle();
        initWheelSelectedPosition();
    }

    private void refreshSelectTimeTitle() {

        if (mSelectType == SelectTimeWheelHelper.SelectType.Date) {
            mSelectTimeTitleLeft.setText(getString(R.string.create_course_order_time_start_date));
            mSelectTimeTitleRight.setText(getString(R.string.create_course_order_time_end_date));
        } else if (mSelectType == SelectTimeWheelHelper.SelectType.Time) {
            mSelectTimeTitleLeft.setText(getString(R.string.create_course_order_time_start_time));
            mSelectTimeTitleRight.setText(getString(R.string.create_course_order_time_len));
        }
    }

    private void initWheelSelectedPosition() {
        mSelectTimeLeftWheel.resetCurrentItem();
        mSelectTimeRightWheel.resetCurrentItem();

        // Posted 500 ms after the reset, which is later than the adapters' delayed refresh from
        // setData (100 to 299 ms), so the wheels are moved to the first item once their lists are
        // in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectTimeLeftWheel.setCurrentItem(0);
                mSelectTimeRightWheel.setCurrentItem(0);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // Both lists are emptied before the result is set, whichever button was pressed.
        mSelectTimeLeftWheelAdapter.clearData();
        mSelectTimeRightWheelAdapter.clearData();

        if (v.equals(mSelectTimeCancel)) {
            // Cancel also returns RESULT_OK, only without an "item" extra.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (v.equals(mSelectTimeConfirm)) {
            if (mSelectType == SelectTimeWheelHelper.SelectType.Date) {

                TimeItem timeItem = new TimeItem();
                // The dates are the ones last stored by onChanged; begin and end go out as epoch
                // milliseconds.
                timeItem.beginTime = mSelectedStartDate.getTime();
                timeItem.endTime = mSelectedEndDate.getTime();

                Bundle bundle = new Bundle();
                bundle.putSerializable("item", timeItem);

                Intent data = new Intent();
                data.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (mSelectType == SelectTimeWheelHelper.SelectType.Time) {


                TimeItem timeItem = new TimeItem();
                // Both times carry today's date, as built in calculateStartTimeDateAndEndTimeDate.
                timeItem.beginTime = mFinalStartTimeDate.getTime();
                timeItem.endTime = mFinalEndTimeDate.getTime();

                Bundle bundle = new Bundle();
                bundle.putSerializable("item", timeItem);

                Intent data = new Intent();
                data.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each change is routed first by mode, then by which wheel moved.
        if (mSelectType == SelectTimeWheelHelper.SelectType.Date) {
            if (wheel.equals(mSelectTimeLeftWheel)) {

                // In date mode each item's value is the Date it was built with.
                mSelectedStartDate = (Date) mSelectTimeLeftWheelAdapter.getSelectedValue(newValue);

                // The end list is rebuilt to start the day after this start date; the adapter is
                // notified at once here, and setData posts another refresh later.
                mSelectTimeRightWheelAdapter.setData(configureSelectTimeEndDateData(mSelectedStartDate, mRightWheelDefalutSeparateDayLength));
                mSelectTimeRightWheelAdapter.notifyDataChangedEvent();
                // The end date is re-read at the wheel's current index, since that index now
                // points at a different day in the new list.
                mSelectedEndDate = (Date) mSelectTimeRightWheelAdapter.getSelectedValue(mSelectTimeRightWheel.getCurrentItem());
            } else if (wheel.equals(mSelectTimeRightWheel)) {
                mSelectedEndDate = (Date) mSelectTimeRightWheelAdapter.getSelectedValue(newValue);
            }

        } else if (mSelectType == SelectTimeWheelHelper.SelectType.Time) {
            if (wheel.equals(mSelectTimeLeftWheel)) {
                // The left value equals its index, i.e. half hours after 6:00. The right list is
                // rebuilt, and the duration it shows (the last one if the list got shorter) is read
                // before the times are recalculated.
                mLeftWheelSelectedIndexConsumedHalfHourCount = (int) mSelectTimeLeftWheelAdapter.getSelectedValue(newValue);

                mSelectTimeRightWheelAdapter.setData(configureSelectTimeTimeLenData(mLeftWheelSelectedIndexConsumedHalfHourCount));
                mSelectTimeRightWheelAdapter.notifyDataChangedEvent();
                // For a start of 23:00 (left 34) only 0.5 and 1.0 remain, so a current index of 5
                // becomes 1 and the duration read is 2 half hours.
                int rightIndex = Math.min(mSelectTimeRightWheel.getCurrentItem(), mSelectTimeRightWheelAdapter.getItemsCount() - 1);
                mSelectTimeRightWheel.setCurrentItem(rightIndex);
                mRightWheelSelectedIndexContainsHalfHourCount = (int) mSelectTimeRightWheelAdapter.getSelectedValue(rightIndex);

                calculateStartTimeDateAndEndTimeDate();
            } else if (wheel.equals(mSelectTimeRightWheel)) {
                mRightWheelSelectedIndexContainsHalfHourCount = (int) mSelectTimeRightWheelAdapter.getSelectedValue(newValue);
                calculateStartTimeDateAndEndTimeDate();
            }

        }
    }


    /**
     * 配置日期相关数据
     *
     * @param fromDayDate   开始日期
     * @param dayLength     日期天数
     */
    private List<SelectDateTimeActivity.WheelObject> configureSelectTimeStartDateData(Date fromDayDate, int dayLength) {
        // Builds one entry per day from fromDayDate, each keeping that date's time of day and
        // holding the Date as its value; dayLength loop steps plus a final entry give dayLength +
        // 1 items, such as 31 for 30.
        List<SelectDateTimeActivity.WheelObject> list = new LinkedList<>();

        int dayIndex;
        Calendar c = Calendar.getInstance();
        c.setTime(fromDayDate);
        /*23:30之后开始日期当天不可选*/
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        boolean todayInvalid = false;
        // From 23:31 on, the first day is dropped (23:30 itself stays), so the list is one entry
        // shorter and begins the next day.
        if (hour == 23 && min > 30) {
            todayInvalid = true;
        }

        for (dayIndex = 0; dayIndex < NUMBER_ZERO + dayLength; ++dayIndex) {
            if (dayIndex == 0 && todayInvalid) {
                c.add(Calendar.DATE, 1);
                continue;
            }
            String dateStr = TimeUtils.formatTime(c);

            list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));
            c.add(Calendar.DATE, 1);
        }
        // The closing entry is the day after the loop's last one; its text carries a trailing
        // space.
        String dateStr = TimeUtils.formatTime(c) + " ";
        list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));

        return list;
    }

    /**
     * 配置结束日期相关数据
     *
     * @param leftWheelSelectedStartDate 左轮的开始日期
     * @param separateDayLength     日期天数
     */
    private List<SelectDateTimeActivity.WheelObject> configureSelectTimeEndDateData(Date leftWheelSelectedStartDate, int separateDayLength) {
        // Reads mSelectedStartDate rather than its date parameter; the list covers the
        // separateDayLength + 1 days that follow, such as days 1 to 91 after the start for 90.
        List<SelectDateTimeActivity.WheelObject> list = new LinkedList<>();

        if (mSelectedStartDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(mSelectedStartDate);

            //从选中开始日期的后一天开始
            c.add(Calendar.DATE, 1);
            for (int dayIndex = 0; dayIndex < NUMBER_ZERO + separateDayLength; ++dayIndex) {
                String dateStr = TimeUtils.formatTime(c);

                list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));
                c.add(Calendar.DATE, 1);
            }
            String dateStr = TimeUtils.formatTime(c) + " ";
            list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));

        } else {  //从系统当前时间的后一天开始
            // Without a selected start, the list begins the day after the current time.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            for (int dayIndex = 0; dayIndex < NUMBER_ZERO + separateDayLength; ++dayIndex) {
                String dateStr = TimeUtils.formatTime(c);

                list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));
                c.add(Calendar.DATE, 1);
            }
            String dateStr = TimeUtils.formatTime(c) + " ";
            list.add(new SelectDateTimeActivity.WheelObject(dateStr, c.getTime()));
        }

        return list;
    }

    /**
     * 配置时分相关数据
     */
    private List<SelectDateTimeActivity.WheelObject> configureSelectTimeStartTimeData() {
        List<SelectDateTimeActivity.WheelObject> list = new LinkedList<>();
        // Two entries per hour from 6 to 23; each value equals its index, the half hours after
        // 6:00, so 8:30 is 5.
        int dataSize = TIME_HOUR_MAX_REMAIN;  //开始时间的数据范围是6:00-23:30
        for (int i = 0; i < dataSize; ++i) {
            list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i + EARLIEST_START_TIME_HOUR) + ":00", i * 2));
            list.add(new SelectDateTimeActivity.WheelObject(String.valueOf(i + EARLIEST_START_TIME_HOUR) + ":30", i * 2 + 1));
        }
        return list;
    }

    /**
     * 配置时长相关数据
     * 时长从0.5到6小时，且不超过24点
     */
    private List<SelectDateTimeActivity.WheelObject> configureSelectTimeTimeLenData(int leftWheelSelectedIndexConsumedHalfHourCount) {
        List<SelectDateTimeActivity.WheelObject> list = new LinkedList<>();
        //开始时间从6点到24点
        for (int i = 0; i <= (TIME_HOUR_MAX - EARLIEST_START_TIME_HOUR) * 2 - leftWheelSelectedIndexConsumedHalfHourCount; i++) {
            if (i * TIME_LEN_UNIT < TIME_LEN_MIN || i * TIME_LEN_UNIT > TIME_LEN_MAX) continue;
            list.add(new SelectDateTimeActivity.WheelObject(String.format("%.1f", i * TIME_LEN_UNIT), i));
        }
        return list;
    }

    //计算开始时间和截至时间
    private void calculateStartTimeDateAndEndTimeDate() {
        // Start is 6:00 today plus 30 min per left count; end adds 30 min per right count. For
        // example, left 5 and right 3 give 8:30–10:00. Moving the left wheel takes the right
        // count from the duration the right wheel shows.
        Calendar calendar = Calendar.getInstance();
        // The date part stays today's, so a start of 23:30 with 0.5 hours ends at midnight of the
        // next day.
        calendar.set(Calendar.HOUR_OF_DAY, EARLIEST_START_TIME_HOUR);//初始化成最早可以选择的时间为6点
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, (mLeftWheelSelectedIndexConsumedHalfHourCount) * 30);
        mFinalStartTimeDate = calendar.getTime();

        calendar.add(Calendar.MINUTE, mRightWheelSelectedIndexContainsHalfHourCount * 30);
        mFinalEndTimeDate = calendar.getTime();
    }
}
