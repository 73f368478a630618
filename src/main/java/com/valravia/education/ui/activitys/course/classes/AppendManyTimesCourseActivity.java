/*
 * Collects a weekly pattern, a date range and a daily time span, then expands them into one course
 * session per matching day and returns the list to the caller. Weekdays come from
 * SelectWeekDayDialog. The range and time span come back from fragments hosted in
 * TransContainerActivity through onActivityResult, which stores them in fields and posts Handler
 * messages that refresh the labels. Saving walks every day of the range and builds a
 * CourseScheduleModel for each selected weekday. The result is rejected if it is empty or would
 * push the class past 500 sessions.
 */
package com.valravia.education.ui.activitys.course.classes;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.fragments.DayDuringTimeFragment;
import com.valravia.education.fragments.LenTimeFragment;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.SelectWeekDayDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import util.misc.TimeUtils;

/**
 * 批量新增一求课程
 */
public class AppendManyTimesCourseActivity extends BaseActivity implements
        View.OnClickListener, Handler.Callback {

    private TextView mTv_rate;
    private TextView mTv_date;
    private TextView mTv_time;
    private LinearLayout mSelectTimeLayout;

    /**
     * Ends of the chosen date range; either one is set to null when the picker returns 0 for it.
     */
    private Date mSelectedStartDate;
    private Date mSelectedEndDate;
    /**
     * Daily start and end as millisecond values that are added to each day's millis and shown in
     * GMT; the end becomes null when the picker returns 0.
     */
    private Date mSelectedStartTime;
    private Date mSelectedEndTime;
    /**
     * Selected days as Calendar.DAY_OF_WEEK values, replaced as a whole on each confirmed weekday
     * choice that has at least one day.
     */
    private List<Integer> mSelectedWeekRatio;

    private ArrayList<CourseScheduleModel> mScheduleModel;
    private CourseScheduleModel model;
    int hasCourse = 0;    //此包班课产生的课程,总共不能超过500

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sessions the class already has, read from the "flag" extra with 0 when absent; this is
        // added to the new count for the 500 limit.
        hasCourse = getIntent().getIntExtra("flag", 0);
        // Created with the thread of onCreate, so the label updates that onActivityResult posts
        // run through that thread's message queue.
        mHandler = new Handler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_append_manytimes_course;
    }

    @Override
    protected void findViewById() {
        initNavigationBarView();
        View rl_rate = findViewById(R.id.rl_rate);
        View rl_date = findViewById(R.id.rl_date);
        View rl_time = findViewById(R.id.rl_time);
        mTv_rate = (TextView) findViewById(R.id.tv_rate);
        mTv_date = (TextView) findViewById(R.id.tv_date);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mSelectTimeLayout = (LinearLayout) findViewById(R.id.select_time_layout);

        rl_rate.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_time.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mSelectedWeekRatio = new ArrayList<>();

        // With no label filled yet, this starts the save button disabled.
        refreshNextStepStatus();
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A visible time selection layout is hidden first, before anything else happens on back.
        // With all three labels filled, button 0 discards and button 1 runs the save flow, which
        // finishes the screen only when the list passes its checks.
        if (mSelectTimeLayout.isShown()) {
            mSelectTimeLayout.setVisibility(View.GONE);
        } else if (isComplete()) {
            new BJDialog.Builder(this)
                    .setTitle("是否保存？")
                    .setButtons(new String[]{"放弃", "保存"})
                    .setCancelable(true)
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex,
                                               EditText editText) {
                            if (buttonIndex == 0) {
                                finish();
                            } else if (buttonIndex == 1) {
                                onRightButtonClick();
                            }
                            return false;
                        }
                    })
                    .build()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRightButtonClick() {
        // Expects all four selected Date fields to be set; the list is rebuilt from scratch on
        // each call.
        mScheduleModel = new ArrayList<>();
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        startDate.setTime(mSelectedStartDate);
        endDate.setTime(mSelectedEndDate);
        startTime.setTime(mSelectedStartTime);
        endTime.setTime(mSelectedEndTime);

        SimpleDateFormat beginFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm");
        // Walks day by day from the start date through the end date inclusive, and adding to
        // DAY_OF_YEAR carries over month and year ends. A three-day range with only its middle
        // weekday selected yields one session.
        while (endDate.getTimeInMillis() >= startDate.getTimeInMillis()) {
            int week = startDate.get(Calendar.DAY_OF_WEEK);
            if (mSelectedWeekRatio.contains(week)) {
                // Each session time is the day's millis plus the time value's millis. A start time
                // of 34,200,000 ms, which the GMT label shows as 09:30, therefore lands 9.5 hours
                // after the day's timestamp.
                CourseScheduleModel model = new CourseScheduleModel(new Date(startDate.getTimeInMillis() + startTime.getTimeInMillis()),
                        new Date(startDate.getTimeInMillis() + endTime.getTimeInMillis()));
                model.setSummary(beginFormat.format(model.getBeginTime()) + "~" + endFormat.format(model.getEndTime()));
                mScheduleModel.add(model);
            }

            startDate.add(Calendar.DAY_OF_YEAR, 1);
        }
        // An empty result keeps the screen open with a toast. The limit also counts existing
        // sessions: with hasCourse 480 and 30 new sessions the total is 510, which exceeds 500, so
        // nothing is returned. Otherwise the list goes back to the caller under "list".
        if (mScheduleModel.size() == 0) {
            BJToast.makeToastAndShow(this, "上课区间内没有符合的时间");
        } else if ((hasCourse + mScheduleModel.size()) > 500) {
            BJToast.makeToastAndShow(this, R.string.course_data_more);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("list", mScheduleModel);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initNavigationBarView() {
        initNavigationbar(this);
        mNavigationbar.setCenterString(getString(R.string.course_setting_append_manytimes_course));
        mNavigationbar.setRightButtonString(getString(R.string.save));
        setBack();
    }

    private boolean isComplete() {
        // Looks only at the label texts, not at the stored Date fields.
        return !TextUtils.isEmpty(mTv_rate.getText().toString().trim()) &&
                !TextUtils.isEmpty(mTv_date.getText().toString().trim()) &&
                !TextUtils.isEmpty(mTv_time.getText().toString().trim());
    }

    private void refreshNextStepStatus() {
        // Gray and enabled when complete, lighter gray and disabled otherwise; this runs after
        // every label change.
        if (isComplete()) {
            mNavigationbar.setRightColorGray();
            mNavigationbar.setRightButtonEnable(true);
        } else {
            mNavigationbar.setRightColorGrayLight();
            mNavigationbar.setRightButtonEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rate:
                onAttendLessonRateLayoutClick();
                break;
            case R.id.rl_date:
                // Date and time pickers open as fragments inside TransContainerActivity, named by
                // class under the "FRAGMENT" extra, and their answers come back through
                // onActivityResult as REQ_DATE or REQ_TIME.
                Intent dayIntent = new Intent(v.getContext(), TransContainerActivity.class);
                dayIntent.putExtra("FRAGMENT", DayDuringTimeFragment.class.getName());
                startActivityForResult(dayIntent, REQ_DATE);
                break;
            case R.id.rl_time:
                Intent lenIntent = new Intent(v.getContext(), TransContainerActivity.class);
                lenIntent.putExtra("FRAGMENT", LenTimeFragment.class.getName());
                lenIntent.putExtra("flag", true);
                startActivityForResult(lenIntent, REQ_TIME);
                break;
        }
    }

    private void onAttendLessonRateLayoutClick() {
        // On confirm, builds a label that starts with "每周" and lists the chosen day names joined
        // by "、", dropping the trailing separator. Confirming with no day chosen leaves the
        // earlier days and label in place.
        SelectWeekDayDialog.newInstance(new SelectWeekDayDialog.OnResultInteface() {

            @Override
            public void onResult(int[] week_data, boolean confirm) {
                if (confirm) {
                    boolean select = false;
                    String str = "每周";
                    List<Integer> weekDays = new ArrayList<>();
                    for (int i = 0; i < week_data.length; i++) {
                        // Maps dialog indexes to DAY_OF_WEEK: i 0 gives (1 % 7) + 1 = 2,
                        // Calendar.MONDAY, and i 6 gives (7 % 7) + 1 = 1, Calendar.SUNDAY.
                        if (week_data[i] == 1) {
                            select = true;
                            str += SelectWeekDayDialog.WEEK_STR[i] + "、";
                            // dialog index 0 is Monday; map to Calendar.DAY_OF_WEEK
                            weekDays.add(((i + 1) % 7 + 1));
                        }
                    }
                    if (str.endsWith("、")) {
                        str = str.substring(0, str.length() - 1);
                    }
                    if (select) {
                        mSelectedWeekRatio.clear();
                        mSelectedWeekRatio.addAll(weekDays);
                        mTv_rate.setText(str);
                    }
                    refreshNextStepStatus();
                }
            }

        }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
    }

    Handler mHandler;

    @Override
    public boolean handleMessage(Message msg) {
        // Each message refreshes one label and then the save button state. Times are formatted in
        // GMT to match their use as plain offsets added to a day in onRightButtonClick.
        switch (msg.what) {
            case MSG_INIT_DATE:
                mTv_date.setText(TimeUtils.getFormatDate(mSelectedStartDate, mSelectedEndDate, '-'));
                refreshNextStepStatus();
                break;
            case MSG_INIT_TIME:
                //得到字符串显示
                mTv_time.setText(TimeUtils.getFormatTime(mSelectedStartTime, mSelectedEndTime, TimeZone.getTimeZone("GMT")));
                refreshNextStepStatus();
                break;
            case MSG_CLEAR_DATE:
                mTv_date.setText(null);
                refreshNextStepStatus();
                break;
            case MSG_CLEAR_TIME:
                mTv_time.setText(null);
                refreshNextStepStatus();
                break;
        }
        return false;
    }

    /**
     * Request codes for the two pickers and Handler message codes; the values are all distinct so
     * the switch cases cannot collide.
     */
    static final int REQ_TIME = 0x92;
    static final int REQ_DATE = 0x93;
    static final int MSG_INIT_DATE = 0xA1;
    static final int MSG_INIT_TIME = 0xA2;
    static final int MSG_CLEAR_DATE = 0xA3;
    static final int MSG_CLEAR_TIME = 0xA4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read, and every result, read or not, then reaches the
        // superclass. A time result always sets the start, and an end of 0 becomes null. A date
        // result with either end 0 clears the label, and only two positive ends fill it.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQ_TIME) {
                    long start = data.getLongExtra("time_start", 0l);
                    long end = data.getLongExtra("time_end", 0l);
                    mSelectedStartTime = new Date(start);
                    if (end != 0)
                        mSelectedEndTime = new Date(end);
                    else
                        mSelectedEndTime = null;
                    mHandler.sendEmptyMessage(MSG_INIT_TIME);
                } else if (requestCode == REQ_DATE) {
                    long start = data.getLongExtra("date_start", 0l);
                    long end = data.getLongExtra("date_end", 0l);
                    if (start != 0)
                        mSelectedStartDate = new Date(start);
                    else
                        mSelectedStartDate = null;
                    if (end != 0)
                        mSelectedEndDate = new Date(end);
                    else
                        mSelectedEndDate = null;
                    if (start == 0 || end == 0) {
                        mHandler.sendEmptyMessage(MSG_CLEAR_DATE);
                    }
                    if (start > 0 && end > 0) {
                        mHandler.sendEmptyMessage(MSG_INIT_DATE);
                    }

                }
                // falls through to the super call
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
