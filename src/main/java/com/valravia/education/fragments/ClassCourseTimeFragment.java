/*
 * Lets the user pick a course start from cascading wheels (day, AM/PM, hour, five-minute slot)
 * and, unless hidden, an end time chosen as a length in half-hour steps. Each wheel entry carries
 * a full Date built from the Date selected in the wheel before it, so the minute wheel's selection
 * already holds day, hour and minute. onCreate reads the arguments, onViewCreated fills every
 * wheel from the first selectable day, and onWheelSelected rebuilds the wheels below whichever one
 * changed. Confirm returns the edited schedule and a separate copy of its original times to the
 * calling activity.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.valravia.education.R;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.widget.LocalWheelPicker;
import com.valravia.education.ui.widget.TimeWheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.misc.TimeUtils;

public class ClassCourseTimeFragment extends BaseFragment implements View.OnClickListener, LocalWheelPicker.LocalWheelItemSelectedListener{
    /**
     * Argument keys read in onCreate; EXTRA_SCHEDULE and ORGIN_SCHEDULE also key the result extras
     * written on confirm.
     */
    public static final String EXTRA_SCHEDULE = "extra_schedule";
    public static final String EXTRA_HIDE_LEN = "extra_hide_len";
    public static final String EXTRA_LEN = "extra_len";
    public static final String ORGIN_SCHEDULE= "orgin_schedule";

    /**
     * Hour of day given to the PM option when a day also offers AM, so choosing PM lands on 13
     * o'clock of that day.
     */
    private static final int PM_1_VALUE = 13;

    private TextView mDateTextView;
    private TextView mTimeTextView;
    private TextView mLenTextView;
    private ViewGroup mTimeLayout;

    private TextView mSelectTimeConfirm;
    private TextView mSelectTimeCancel;

    private TimeWheelPicker mDateWheel;
    private TimeWheelPicker mAPWheel;
    private TimeWheelPicker mHourWheel;
    private TimeWheelPicker mMinWheel;
    private TimeWheelPicker mLenWheel;

    CourseScheduleModel mSchedule;//修改之后的结果保存在这里
    CourseScheduleModel mOriginSchedule;//保持原始数据不变
    /**
     * True unless the EXTRA_HIDE_LEN argument is set; when false the length column is hidden and
     * confirm writes no end time.
     */
    boolean mShowLen;
    /**
     * Longest selectable course length in hours; the length wheel offers 0.5-hour steps up to it.
     */
    double mLen;
    boolean isShow45Len=false;

    /**
     * Reference instant for the wheels, set to the current time in onCreate.
     */
    private Date mSelectedDate;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_style1,container,false);
        mDateWheel = (TimeWheelPicker) findViewById(view,R.id.fragment_course_time_date_wheel);
        mAPWheel = (TimeWheelPicker)findViewById(view,R.id.fragment_course_time_ap_wheel);
        mHourWheel = (TimeWheelPicker)findViewById(view,R.id.fragment_course_time_hour_wheel);
        mMinWheel = (TimeWheelPicker)findViewById(view,R.id.fragment_course_time_min_wheel);
        mLenWheel = (TimeWheelPicker)findViewById(view, R.id.fragment_course_time_len_wheel);
        mSelectTimeConfirm = (TextView) findViewById(view,android.R.id.button2);
        mSelectTimeCancel = (TextView) findViewById(view,android.R.id.button1);
        mDateTextView = (TextView) findViewById(view,R.id.fragment_course_time_date_title);
        mTimeTextView = (TextView) findViewById(view,R.id.fragment_course_time_time_title);
        mLenTextView = (TextView) findViewById(view,R.id.fragment_course_time_len_title);
        mTimeLayout = (ViewGroup) findViewById(view,R.id.fragment_course_time_time_layout);
        // With no length column, the date and time columns get fresh LinearLayout params copied
        // from their current ones with weight 1 each, so the two share the space the hidden column
        // leaves.
        if(!mShowLen){
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mDateTextView.getLayoutParams());
            params1.weight = 1;
            mDateTextView.setLayoutParams(params1);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(mTimeTextView.getLayoutParams());
            params2.weight = 1;
            mTimeTextView.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(mDateWheel.getLayoutParams());
            params3.weight = 1;
            mDateWheel.setLayoutParams(params3);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(mTimeLayout.getLayoutParams());
            params4.weight = 1;
            mTimeLayout.setLayoutParams(params4);
            mLenTextView.setVisibility(View.GONE);
            mLenWheel.setVisibility(View.GONE);
        }
        mSelectTimeConfirm.setOnClickListener(this);
        mSelectTimeCancel.setOnClickListener(this);
        getNavBar().setVisibility(View.GONE);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            mSchedule= getArguments().getParcelable(EXTRA_SCHEDULE);
            // Defaults to 6 hours when the argument is absent, and larger values are clamped to 6.
            mLen= getArguments().getDouble(EXTRA_LEN,6);
            if(mLen>6){
                mLen  =6;
            }
            mShowLen = !getArguments().getBoolean(EXTRA_HIDE_LEN);
            if(mSchedule==null){
                mSchedule = new CourseScheduleModel();
            }

            // Only begin and end times go into a separate model, so the later setBeginTime and
            // setEndTime calls on mSchedule leave this copy unchanged.
            mOriginSchedule = new CourseScheduleModel();
            mOriginSchedule.setBeginTime(mSchedule.getBeginTime());
            mOriginSchedule.setEndTime(mSchedule.getEndTime());
        }else{
            // With no arguments mShowLen keeps its default false, so the length column is hidden.
            mSchedule = new CourseScheduleModel();
        }

        mSelectedDate = new Date(System.currentTimeMillis());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Bundle bundle=this.getArguments();
       // flag为true时显示45分钟的时长
        if(bundle!=null){
            isShow45Len=bundle.getBoolean("flag");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(mSelectedDate);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        //如果是23:55之后，设置时间为第二天的0:00
        if(hour == 23 && min >= 55){
            c.add(Calendar.HOUR_OF_DAY, 1);
            c.set(Calendar.MINUTE, 0);
        }

        // Starting from epoch 0 and copying only year, day of year, hour and minute leaves seconds
        // and milliseconds at zero, so every derived entry sits on a whole minute.
        Calendar uxStartCal = Calendar.getInstance();
        uxStartCal.setTimeInMillis(0);
        uxStartCal.set(Calendar.YEAR, c.get(Calendar.YEAR));
        uxStartCal.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));

        uxStartCal.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        uxStartCal.set(Calendar.MINUTE, c.get(Calendar.MINUTE));

        mAPWheel.setCyclic(false);
        // Offers 60 days; the AP, hour, minute and length wheels are all seeded from the first
        // day's Date, which is the current time unless configureSelectDate drops today.
        List<LocalWheelPicker.WheelModel<Date>> dateData = configureSelectDate(uxStartCal.getTime(), 60);
        mDateWheel.setWheelData(dateData);
        Date firstDate = dateData.get(0).getData();
        mAPWheel.setWheelData(configureSelectAP(firstDate));
        mHourWheel.setWheelData(configureSelectHour(firstDate));
        mMinWheel.setWheelData(configureSelectMin(firstDate));
        mHourWheel.setSelectIndex(0);
        mMinWheel.setSelectIndex(0);
        if(mShowLen){
            mLenWheel.setWheelData(configureLenData(firstDate));
            mLenWheel.setSelectIndex(0);
        }
        mDateWheel.setOnWheelItemSelectedListener(this);
        mAPWheel.setOnWheelItemSelectedListener(this);
        mHourWheel.setOnWheelItemSelectedListener(this);
        mMinWheel.setOnWheelItemSelectedListener(this);
        if(mShowLen){
            mLenWheel.setOnWheelItemSelectedListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onWheelSelected(WheelPicker picker, Object data, int position) {
        // Listeners on the four wheels are removed while dependent wheels are rebuilt and
        // reattached at the end, so selection changes made here are not handled as new user picks.
        // The length wheel keeps its listener, but a pick on it matches no branch below.
        mDateWheel.setOnWheelItemSelectedListener(null);
        mAPWheel.setOnWheelItemSelectedListener(null);
        mHourWheel.setOnWheelItemSelectedListener(null);
        mMinWheel.setOnWheelItemSelectedListener(null);

        // Newly selected entry of the wheel that fired; its Date seeds every wheel below it.
        LocalWheelPicker.WheelModel<Date> model = ((LocalWheelPicker)picker).getSelected();

        if(picker.equals(mDateWheel)){
            // 改变了日期，同时确定下午和小时以及分钟（归零）
            mAPWheel.setWheelData(configureSelectAP(model.getData()));
            mAPWheel.setSelectIndex(0);
            mAPWheel.invalidate();

            // A new day restarts the hour list from that day's entry: the first selectable time
            // for the first day, hour 0 for later days.
            mHourWheel.setWheelData(configureSelectHour(model.getData()));
            mHourWheel.setSelectIndex(0);
            mHourWheel.invalidate();

            mMinWheel.setWheelData(configureSelectMin(model.getData()));
            mMinWheel.setSelectIndex(0);
            mMinWheel.invalidate();

            mLenWheel.setWheelData(configureLenData(model.getData()));
            mLenWheel.setSelectIndex(0);
            mLenWheel.invalidate();

        }else if(picker.equals(mAPWheel)){
            // 确定小时和分钟（归零）
            mHourWheel.setSelectIndex(getHourWheelSelection());
            // Choosing AP only moved the hour selection within the existing hour list, e.g. PM on
            // a list starting at 9 selects the 13 entry; the minute and length wheels then follow
            // that hour's Date.
            mHourWheel.invalidate();

            mMinWheel.setWheelData(configureSelectMin(mHourWheel.getSelected().getData()));
            mMinWheel.setSelectIndex(0);
            mMinWheel.invalidate();

            mLenWheel.setWheelData(configureLenData(mHourWheel.getSelected().getData()));
            mLenWheel.setSelectIndex(0);
            mLenWheel.invalidate();

        }else if(picker.equals(mHourWheel)){
            // 根据小时，确定上午还是下午
            mAPWheel.setSelectIndex(getAPWheelSelection(model.getData()));
            // 确定分钟（归零）
            mMinWheel.setWheelData(configureSelectMin(model.getData()));
            mMinWheel.setSelectIndex(0);
            mMinWheel.invalidate();

            mLenWheel.setWheelData(configureLenData(model.getData()));
            mLenWheel.setSelectIndex(0);
            mLenWheel.invalidate();

        }else if(picker.equals(mMinWheel) && mShowLen) {
            // 分钟改变时，重新计算时长
            mLenWheel.setWheelData(configureLenData(model.getData()));
            // A minute pick with the length column hidden needs no rebuild, since no other wheel
            // depends on the minute.
            mLenWheel.setSelectIndex(0);
            mLenWheel.invalidate();
        }

        mDateWheel.setOnWheelItemSelectedListener(this);
        mAPWheel.setOnWheelItemSelectedListener(this);
        mHourWheel.setOnWheelItemSelectedListener(this);
        mMinWheel.setOnWheelItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(mSelectTimeConfirm)){
            // save and back
            Intent intent = new Intent();

            // The minute entry's Date already holds the chosen day, hour and minute, so it alone
            // becomes the begin time; the end time is the chosen length entry's Date, e.g. start
            // 9:05 with 1.0 gives 10:05.
            mSchedule.setBeginTime(mMinWheel.getSelected().getData());
            if(mShowLen){
                mSchedule.setEndTime(mLenWheel.getSelected().getData());
            }
            // Summary shows month, day, hour and minute of the start, followed by "~" and the
            // end's hour and minute only when the length column is shown.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            SimpleDateFormat endSdf = new SimpleDateFormat("HH:mm");
            if(mShowLen){
                mSchedule.setSummary(sdf.format(mMinWheel.getSelected().getData()) + "~" +
                        endSdf.format(mLenWheel.getSelected().getData()));
            }else{
                mSchedule.setSummary(sdf.format(mMinWheel.getSelected().getData()));
            }
            intent.putExtra(ORGIN_SCHEDULE, (Parcelable) mOriginSchedule);
            intent.putExtra(EXTRA_SCHEDULE, (Parcelable) mSchedule);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }else if(v.equals(mSelectTimeCancel)){
            // Cancel finishes without setting a result, so the caller receives the default
            // canceled result.
            getActivity().finish();
        }
    }

    /**
     * 生成自开始日期起连续len天的日期列表，第一天之后的日期具体时刻默认为 00:00
     * @param start 开始时间
     * @param len 长度
     * @return 日期列表
     */
    public List<LocalWheelPicker.WheelModel<Date>> configureSelectDate(Date start, int len){
        List<LocalWheelPicker.WheelModel<Date>> selectableDateArray = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTime(start);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // Today's entry, keeping its exact time, is dropped after 23:30, so a start of 23:40
        // yields only len - 1 entries beginning at the next day; onViewCreated already moves 23:55
        // and later to the next day.
        if(hour != 23 || min <= 30){
            selectableDateArray.add(new LocalWheelPicker.WheelModel<Date>(TimeUtils.formatTime(c), c.getTime()));
        }

        int leftLen = len - 1;

        Calendar workingCal = Calendar.getInstance();//工作日历
        workingCal.setTime(new Date(0));
        // Day of month + 1 relies on Calendar leniency, so the last day of a month rolls to the
        // first of the next.
        workingCal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 1);
        workingCal.set(Calendar.HOUR_OF_DAY, 0);
        while(leftLen > 0){
            leftLen--;
            selectableDateArray.add(new LocalWheelPicker.WheelModel<Date>(TimeUtils.formatTime(workingCal), workingCal.getTime()));
            //累加一天
            workingCal.add(Calendar.DATE, 1);
            workingCal.set(Calendar.HOUR_OF_DAY, 0);
            workingCal.set(Calendar.MINUTE, 0);
        }
        return selectableDateArray;
    }

    /**
     * 根据日期生成上午/下午选项，下午的时刻从13点开始
     * @param date
     * @return 上午/下午列表
     */
    public List<LocalWheelPicker.WheelModel<Date>> configureSelectAP(Date date){
        List<LocalWheelPicker.WheelModel<Date>> result = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Noon counts as AM because only hours above 12 are PM; e.g. 10:20 gives AM 10:20 and PM
        // 13:20, while 15:00 gives only PM 15:00.
        c.setTime(date);
        //判断当前时刻是上午还是下午
        if(c.get(Calendar.HOUR_OF_DAY) > 12){
            //下午
            result.add(new LocalWheelPicker.WheelModel<Date>("下午", c.getTime()));
        }else{
            //上午
            result.add(new LocalWheelPicker.WheelModel<Date>("上午", c.getTime()));

            c.set(Calendar.HOUR_OF_DAY, PM_1_VALUE);//下午一点
            result.add(new LocalWheelPicker.WheelModel<Date>("下午", c.getTime()));
        }

        return result;
    }
    /**
     * 根据日期生成小时
     * @param date
     * @return 当天剩余的小时列表
     */
    public List<LocalWheelPicker.WheelModel<Date>> configureSelectHour(Date date){
        List<LocalWheelPicker.WheelModel<Date>> result = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int compareDay = c.get(Calendar.DAY_OF_MONTH); // 得到时间的天，这一天内的小时都是需要添加进去的
        Calendar workingCal = Calendar.getInstance();
        workingCal.setTime(date);
        // After :55, minutes would round into the next hour, so that hour starts the list.
        // For example, 14:57 starts at 15:00.
        if(c.get(Calendar.MINUTE) > 55){ //当前分钟大于55，从下一个小时开始
            workingCal.add(Calendar.HOUR_OF_DAY, 1); // 下一个小时
            workingCal.set(Calendar.MINUTE, 0); //改成0分钟
        }
        // Hours are added until the day of month changes, so the list ends at 23; e.g. 21:10 gives
        // 21:10, 22:00 and 23:00. Only the first entry can keep a non-zero minute, so every later
        // hour gets a full minute list. From 23:56 the first step already crosses into the next
        // day and the list is empty.
        while(workingCal.get(Calendar.DAY_OF_MONTH) == compareDay){
            int currentCalHour = workingCal.get(Calendar.HOUR_OF_DAY);
            result.add(new LocalWheelPicker.WheelModel<Date>(String.valueOf(currentCalHour), workingCal.getTime()));
            workingCal.add(Calendar.HOUR_OF_DAY, 1);
            workingCal.set(Calendar.MINUTE, 0);
        }

        return result;
    }
    /**
     * 根据日期获得分钟，只返回这个小时之内的分钟
     * @param date
     * @return 分钟列表
     */
    public List<LocalWheelPicker.WheelModel<Date>> configureSelectMin(Date date){
        List<LocalWheelPicker.WheelModel<Date>> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int min = calendar.get(Calendar.MINUTE);
        int left = min % 5;
        if(left != 0){
            calendar.add(Calendar.MINUTE, 5 - left);//凑整到5的整数倍上
        }

        // The bound is the start of the hour after the rounded time, with hour 24 rolled into the
        // next day by Calendar leniency; e.g. 14:07 rounds to 14:10 and yields 10, 15 through 55,
        // while 14:58 rounds to 15:00 and yields the twelve slots of hour 15.
        Calendar flag = Calendar.getInstance();
        flag.setTimeInMillis(0);
        flag.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY)+1, 0);
        while(calendar.before(flag)){
            result.add(new LocalWheelPicker.WheelModel<Date>(String.format("%02d", calendar.get(Calendar.MINUTE)), calendar.getTime()));
            calendar.add(Calendar.MINUTE, 5);
        }
        return result;
    }

    /**
     * 获得一段时间可以上的课程时长
     * @param date
     * @return 时长列表
     */
    private List<LocalWheelPicker.WheelModel<Date>> configureLenData(Date date){
        List<LocalWheelPicker.WheelModel<Date>> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(calendar.getTime());
        int min = tmpCal.get(Calendar.MINUTE);
        int left = min % 5;
        if(left != 0){
            tmpCal.add(Calendar.MINUTE, 5 - left);//凑整到5的整数倍上
        }
        tmpCal.add(Calendar.MINUTE, 30);//起始就是增加了30分钟了
        int lCount = 0;
        // The do-while adds the 0.5 entry even when mLen is 0, then continues while the count is
        // below mLen * 2; with mLen 6 this gives 12 entries, 0.5 to 6.0, each ending 30 minutes
        // after the one before.
        do{
            lCount++;
            float lv = 0.5f * lCount;
            // Locale.US keeps a dot as decimal separator, which the "0.5" text check below depends
            // on.
            result.add(new LocalWheelPicker.WheelModel<Date>(String.format(Locale.US, "%2.1f", lv), tmpCal.getTime()));
            tmpCal.add(Calendar.MINUTE, 30);
        }while(lCount < mLen * 2);

        // With the 45-minute option and more than one entry, 0.75 is inserted between 0.5 and 1.0,
        // ending 45 minutes after the rounded start; e.g. 9:03 rounds to 9:05, giving ends 9:35,
        // 9:50 and 10:05.
        if(isShow45Len){
            if(result.size()>=2&&"0.5".equals(result.get(0).getText())){
                Calendar tmpCal2 = Calendar.getInstance();
                tmpCal2.setTime(date);
                int min2 = tmpCal2.get(Calendar.MINUTE);
                int left2 = min2 % 5;
                if(left2 != 0){
                    tmpCal2.add(Calendar.MINUTE, 5 - left2);//凑整到5的整数倍上
                }
                tmpCal2.add(Calendar.MINUTE, 45);

                result.add(1,new LocalWheelPicker.WheelModel<Date>("0.75", tmpCal2.getTime()));

            }
        }

        return result;
    }


    /**
     * Picks PM, the last AP entry, for hours above 12 and the first entry otherwise; when a day
     * offers only PM, size - 1 is also 0.
     */
    private int getAPWheelSelection(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if(c.get(Calendar.HOUR_OF_DAY) > 12){
            //小时大于12，是下午
            return mAPWheel.mData.size()-1;
        }else{
            return 0;
        }
    }

    /**
     * Returns the index of the 13 o'clock entry when PM is chosen on a day that also offers AM and
     * the hour list starts before 13; e.g. a list starting at 9 gives index 4. Every other case,
     * including AM, returns 0, the first hour.
     */
    private int getHourWheelSelection(){
        int currentHourIdx = 0;
        int apidx = mAPWheel.getSelectedIndex(); //得到apWheel的选择，选择下午且同时存在上午选项时，定位到13点

        if(apidx != 0 && mAPWheel.mData.size() != 1){
            //下午
            Calendar c = Calendar.getInstance();
            c.setTime(mHourWheel.mData.get(0).getData());
            int firstHour = c.get(Calendar.HOUR_OF_DAY);
            if(firstHour < 13){
                for(int i = 0;i < mHourWheel.mData.size();i++){
                    c.setTime(mHourWheel.mData.get(i).getData());
                    if(c.get(Calendar.HOUR_OF_DAY) == 13){
                        currentHourIdx = i;
                        break;
                    }
                }
            }
        }
        return currentHourIdx;
    }
}
