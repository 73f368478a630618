/*
 * A step fragment for adding class times to another course: the user sets a total number of hours,
 * a frequency (once, daily, or weekly on chosen days), a begin and end time, and, when repeating,
 * a repeat count. These values are written into the shared JSON object passed to the constructor,
 * under "lesson_length", "each_lesson_length" and "dates", and "start_time" is removed. Total
 * hours must be set before frequency or time can be chosen, and a time must be chosen before a
 * repeat count. Changing the hours or the frequency clears the chosen time and repeat count, so
 * the plan is always rebuilt from current inputs. The host activity is told of the outcome through
 * IStepListener.
 */
package com.valravia.education.ui.activitys.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;
import com.valravia.education.fragments.ClassCourseTimeFragment;
import com.valravia.education.fragments.SingleLenFragment;
import com.valravia.education.fragments.SingleLenFragment.WheelData;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.ui.activitys.course.utils.ClassScheduleUtils;
import com.valravia.education.ui.activitys.course.utils.ClassScheduleUtils.RepeatRate;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJDialog.Builder;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.SelectWeekDayDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class AddOtherCourseTimeFragment extends BaseFragment implements View.OnClickListener, ITitleBarClickListener {
    private static final String TAG = "AddOtherCourseTimeFragment";
    /**
     * Hours per lesson. showResultTime derives it from the chosen begin and end times, and
     * clearTimeData resets it to 1.0.
     */
    private float mLenValue;
    /**
     * Number of repeats picked from the wheel; setupOnlyOne and clearRepeatTime reset it to 1.
     */
    private int mRepeatTimes = 1;
    private TextView mTvCourseHours;

    private static final String LESSON_LENGTH = "lesson_length";

    private static final float MIN_TIME_LEN = 0.5f;

    /**
     * Distinguishes the time-picker result from the repeat-count result in onActivityResult.
     */
    private static final int REQ_SELECT_TIME = 0x00a1;
    private static final int REQ_SELECT_LEN = 0x00a2;
    private CourseScheduleModel scheduleModel;
    private TextView mTvRepeatTimes;
    /**
     * Plan built by ClassScheduleUtils from the current inputs; stored in the JSON under "dates"
     * when it is not empty.
     */
    private Object mObjPlan;
    private Date mDateValue;
    private TextView mTvCourseTime;
    private TextView mFrequncyTextView;
    /**
     * Stays NaN until the user enters hours; afterwards holds the rounded value from
     * setTotalHours.
     */
    private Double mTotalHours = Double.NaN;
    /**
     * One flag per weekday from SelectWeekDayDialog, where 1 means selected. Indexes line up with
     * SelectWeekDayDialog.WEEK_STR.
     */
    private int[] mWeekData;
    private ClassScheduleUtils.RepeatRate mRepeatValue = ClassScheduleUtils.RepeatRate.NONE;
    private Object mJsonObject;
    /**
     * Read from "init_time"; when positive, onActivityCreated preselects a one-hour, one-off
     * lesson starting at this instant.
     */
    private long mInitTime;

    public AddOtherCourseTimeFragment() {}

    public AddOtherCourseTimeFragment(Object jsonObject) {
        this.mJsonObject = jsonObject;
        mInitTime = JsonUtils.getLong(mJsonObject, "init_time", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_other_course_time, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.add_other_course_rl_course_time).setOnClickListener(this);
        mTvCourseHours = (TextView) getView().findViewById(R.id.add_other_course_tv_total_hour);
        mTvCourseHours.setOnClickListener(this);
        mTvCourseTime = (TextView) getView().findViewById(R.id.add_other_course_tv_course_time);
        getView().findViewById(R.id.activity_create_course_order_rl_course_fre).setOnClickListener(this);
        mFrequncyTextView = (TextView) getView().findViewById(R.id.activity_create_course_order_tv_course_fre);
        mTvRepeatTimes = (TextView) getView().findViewById(R.id.activity_create_course_order_tv_repeat);
        mTvRepeatTimes.setOnClickListener(this);
        // Resets the schedule and JSON time fields before the optional preset, so every view
        // creation starts from the same state.
        clearTimeData();
        if (mInitTime > 0) {
            setupOnlyOne();
            // The preset is a single lesson of one hour, so total hours and lesson length are both
            // 1.
            mTotalHours = 1d;
            setTotalHours();
            mLenValue = 1.0f;
            JsonUtils.setDouble(mJsonObject, "each_lesson_length", mLenValue);
            mDateValue = new Date(mInitTime);
            Calendar c = Calendar.getInstance();
            c.setTime(mDateValue);
            scheduleModel = new CourseScheduleModel();
            scheduleModel.setBeginTime(mDateValue);
            // The end is begin plus mLenValue * 60 minutes, which is 60 minutes here.
            c.add(Calendar.MINUTE, (int) (mLenValue * 60));
            scheduleModel.setEndTime(c.getTime());
            // Quiet mode: if the preset time yields an empty plan, the data is reset without a
            // toast.
            showResultTime(true);
        }
    }

    @Override
    public boolean onBackButtonClick() {
        // Back is always intercepted with a confirmation dialog; this method returns true after
        // showing it.
        new Builder(getActivity())
                .setTitle("确定放弃添加上课时间")
                .setButtons(new String[]{"取消", "确定"})
                .setCancelIndex(0)
                .setPositiveIndex(1)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // The handler does not check buttonIndex; for any click it receives, it
                        // clears time data and cancels the step.
                        clearTimeData();
                        ((IStepListener) getActivity()).onStepCancel();
                        return false;
                    }
                })
                .build().show();
        return true;
    }

    @Override
    public void onFinishClick() {
        // Checks run in order: total hours, then begin time, then repeat count. Only when all pass
        // is the step finished.
        double lessonLen = JsonUtils.getDouble(mJsonObject, LESSON_LENGTH, Double.NaN);
        if (Double.isNaN(lessonLen)) {
            BJToast.makeToastAndShow(getActivity(), "请设置总课时数");
        } else {
            if ((scheduleModel == null || scheduleModel.getBeginTime() == null)) {
                BJToast.makeToastAndShow(getActivity(), "请先选择时间");
            } else {
                // clearRepeatTime leaves the repeat text empty for repeating rates, so a count
                // must be picked again after every reset.
                if (mRepeatValue != RepeatRate.NONE && (TextUtils.isEmpty(mTvRepeatTimes.getText()) || mRepeatTimes < 1)) {
                    BJToast.makeToastAndShow(getActivity(), "请设置重复次数");
                } else {
                    ((IStepListener) getActivity()).onStepFinished();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_create_course_order_rl_course_fre:// frequncy
                frequncySelect();
                break;
            case R.id.activity_create_course_order_tv_repeat:
                // A repeat count needs both a chosen time and a repeating frequency.
                if (scheduleModel != null && scheduleModel.getBeginTime() != null) {
                    if (mRepeatValue == RepeatRate.NONE) {
                        BJToast.makeToastAndShow(getActivity(), "请先修改上课频次为重复类型");
                    } else {
                        showFrameRepeat();
                    }
                } else {
                    BJToast.makeToastAndShow(getActivity(), "请先选择时间");
                }
                break;
            case R.id.add_other_course_tv_total_hour:
                Builder builder = new Builder(getActivity());
                builder.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_FLOAT)
                        .setTitle("请输入总时长")
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Returns true only for invalid input, which is flagged with
                                // setError, and false once a value is accepted.
                                boolean dismiss = true;
                                String hour_str = editText.getText().toString();
                                if (TextUtils.isEmpty(hour_str)) {
                                    editText.setError("请输入总时长");
                                } else {
                                    try {
                                        Double hours = Double.parseDouble(hour_str);
                                        // Accepted range is 0.5 to 200 hours inclusive.
                                        if (hours > 200 || hours < 0.5) {
                                            editText.setError("课时范围0.5-200");
                                        } else {
                                            mTotalHours = hours;
                                            setTotalHours();
                                            // The plan depends on total hours, so any time and
                                            // repeat count already chosen are discarded.
                                            resetTimeAndRepeat();
                                            dismiss = false;
                                        }
                                    } catch (NumberFormatException e) {
                                        editText.setError("请输入正确的数字");
                                    }
                                }
                                return dismiss;
                            }

                        }).build().show();
                break;
            case R.id.add_other_course_rl_course_time:
                // Time selection is blocked until the hours label has text, which setTotalHours
                // provides.
                if (TextUtils.isEmpty(mTvCourseHours.getText())) {
                    BJToast.makeToastAndShow(getActivity(), "请填写课时数");
                } else {
                    showFrameTime();
                }
                break;

            default:
                break;
        }
    }

    private void frequncySelect() {
        if (TextUtils.isEmpty(mTvCourseHours.getText())) {
            BJToast.makeToastAndShow(getActivity(), "请填写课时数");
        } else {
            Builder builder = new Builder(getActivity());
            builder.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                    .setButtons(new String[]{"只上一次课", "每天上课", "每周上课"})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            // Index 0 is once, 1 is daily, 2 is weekly. The weekly choice opens a
                            // weekday dialog whose result arrives later through onResult.
                            if (buttonIndex == 0) {
                                setupOnlyOne();
                            } else if (buttonIndex == 1) {
                                mFrequncyTextView.setText("每天上课");
                                mRepeatValue = RepeatRate.EVERY_DAY;
                            } else if (buttonIndex == 2) {
                                SelectWeekDayDialog.newInstance(new SelectWeekDayDialog.OnResultInteface() {

                                    @Override
                                    public void onResult(int[] week_data, boolean isSure) {
                                        if (isSure) {
                                            boolean findData = false;
                                            int index = 0;
                                            String basicString = "每周";
                                            // For example, week_data {1,0,1,0,0,0,0} appends
                                            // WEEK_STR[0] and WEEK_STR[2], each followed by "、";
                                            // the trailing separator is then cut off.
                                            for (int i : week_data) {
                                                if (i == 1) {
                                                    findData = true;
                                                    basicString += (SelectWeekDayDialog.WEEK_STR[index] + "、");
                                                }
                                                index++;

                                            }
                                            if (basicString.endsWith("、")) {
                                                basicString = basicString.substring(0, basicString.length() - 1);
                                            }
                                            if (findData) {
                                                mRepeatValue = RepeatRate.EVERY_WEEK;
                                                mFrequncyTextView.setText(basicString);
                                                mWeekData = week_data;
                                            } else {
                                                // If no day is marked, or the dialog is not
                                                // confirmed, the frequency falls back to a single
                                                // lesson.
                                                setupOnlyOne();
                                            }
                                        } else {
                                            setupOnlyOne();
                                        }
                                        // A second reset is needed here because clearRepeatTime
                                        // picks its text from mRepeatValue, which this callback
                                        // has only just set.
                                        resetTimeAndRepeat();
                                    }
                                }).show(getActivity().getSupportFragmentManager(), TAG);
                            }
                            // Runs right after any choice; for the weekly choice this happens
                            // before the weekday dialog returns.
                            resetTimeAndRepeat();
                            return false;
                        }
                    }).build().show();
        }
    }

    /**
     * Leaves mWeekData unchanged; it is only read when the rate is weekly.
     */
    private void setupOnlyOne() {
        mRepeatValue = RepeatRate.NONE;
        mFrequncyTextView.setText("只上一次课");
        mRepeatTimes = 1;
    }

    private void resetTimeAndRepeat() {
        mTvCourseTime.setText("");
        clearTimeData();
    }

    /**
     * Drops the chosen schedule, sets mDateValue to now and mRepeatTimes to 1, and restores the
     * JSON "each_lesson_length" to 1.0 and removes "start_time".
     */
    private void clearTimeData() {
        scheduleModel = null;
        mDateValue = Calendar.getInstance().getTime();
        mLenValue = MIN_TIME_LEN;
        clearRepeatTime();
        Log.d(TAG, "clear data");
        mLenValue = 1.0f;
        JsonUtils.setDouble(mJsonObject, "each_lesson_length", mLenValue);
        JsonUtils.remove(mJsonObject, "start_time");
        Log.d(TAG, "clear data");
    }

    private void clearRepeatTime() {
        mRepeatTimes = 1;
        // A single lesson shows "无重复". Repeating rates show empty text so that onFinishClick
        // demands a count.
        if (mRepeatValue == RepeatRate.NONE) {
            mTvRepeatTimes.setText("无重复");
        } else {
            mTvRepeatTimes.setText("");
        }
    }

    private void setTotalHours() {
        Log.d(TAG, "set lesson_length:" + mTotalHours);
        // The JSON receives the value as entered, before the rounding below; only the label and
        // mTotalHours get the rounded value.
        JsonUtils.setDouble(mJsonObject, LESSON_LENGTH, mTotalHours);

        // Below half an hour rounds down, above rounds up, an exact half is kept
        String hour = String.format("%.1f", mTotalHours);
        // Traces: 3.0 gives 0, so "3.0" becomes "3"; 1.5 gives exactly 5, so "1.5" is kept; 1.75
        // gives 7.5, so "1.8" becomes 1 + 1 = "2".
        if (mTotalHours * 10 % 10 < 5) {
            hour = hour.substring(0, hour.length() - 2);
        } else if (mTotalHours * 10 % 10 > 5) {
            hour = "" + ((Integer.parseInt(hour.substring(0, hour.length() - 2)) + 1));
        }
        mTvCourseHours.setText(hour + " 课时");
        mTotalHours = Double.parseDouble(hour);
    }

    private void showResultTime(boolean quite) {
        // Nothing to show until a time has been chosen or preset.
        if (scheduleModel == null) return;
        Calendar cBegin = Calendar.getInstance();
        Calendar cEnd = Calendar.getInstance();
        cBegin.setTime(scheduleModel.getBeginTime());
        cEnd.setTime(scheduleModel.getEndTime());

        // Only the time of day is compared, not the date. For example, 22:00 to 01:30 gives 90 -
        // 1320 = -1230 minutes, which is -20.5 hours, and adding 24 yields 3.5.
        int minute = (cEnd.get(Calendar.HOUR_OF_DAY) * 60 + cEnd.get(Calendar.MINUTE)) - (cBegin.get(Calendar.HOUR_OF_DAY) * 60 + cBegin.get(Calendar.MINUTE));
        float h;
        if ((minute % 60) == 0) {
            h = minute / 60;
        } else {
            h = ((minute * 1.0f) / 60);
        }
        if (h < 0) {
            h = h + 24;
        }
        this.mLenValue = h;
        Calendar ca = Calendar.getInstance();
        ca.setTime(scheduleModel.getBeginTime());
        // The plan is built from rate, weekdays, begin time, lesson length, repeat count and total
        // hours; an empty plan means these inputs cannot form a schedule.
        mObjPlan = ClassScheduleUtils.generateCoursePlan(mRepeatValue, mWeekData, ca,
                mLenValue, mRepeatTimes, mTotalHours);
        if (JsonUtils.length(mObjPlan) == 0) {
            // The toast is shown only for user-driven calls; the preset in onActivityCreated
            // passes true to stay silent.
            if (!quite) {
                BJToast.makeToastAndShow(getActivity(), "上课时间设置不正确，请重新设置");
            }
            this.resetTimeAndRepeat();
        } else {
            String t_start;
            String t_end;
            String t_all;
            String startTimeStr = TimeUtils.getFormatDay4(scheduleModel.getBeginTime());
            String timeStr = TimeUtils.getFormatTime(scheduleModel.getBeginTime(), scheduleModel.getEndTime());
            float allHours = ClassScheduleUtils.getAllHours(mObjPlan);
            t_all = "合计" + allHours + "课时";
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy.MM.dd");
            // A single lesson shows its date and time range. Repeating rates show the time range
            // plus the first and last dates of the plan, and every case appends the summed hours.
            if (mRepeatValue == RepeatRate.NONE) {
                if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(timeStr)) {
                    mTvCourseTime.setText(startTimeStr + " " + timeStr + "\n\n" + t_all);
                }
            } else {
                String startDate = ClassScheduleUtils.getStartDate(mObjPlan);
                String endDate = ClassScheduleUtils.getEndDate(mObjPlan);
                t_start = "从" + startDate + "开始";
                t_end = "到" + endDate + "结束";
                mTvCourseTime.setText(timeStr + "\n\n" + t_start + ","
                        + t_end + "," + t_all);
            }
            JsonUtils.setObject(mJsonObject, "dates", mObjPlan);
        }
    }

    private void showFrameRepeat() {
        // A daily rate counts one day; a weekly rate counts each week day marked with 1.
        int days = 1;
        if (mRepeatValue == RepeatRate.EVERY_WEEK && mWeekData != null) {
            days = 0;
            for (int i : mWeekData) {
                if (i == 1) days++;
            }
        }
        int length;

        // The count is total hours divided by hours per period, rounded up. For example, 10 hours
        // of 2-hour lessons on 2 days a week: 10 % 4 = 2, so 2 + 1 = 3 options, "1周" to "3周".
        if (mTotalHours % (mLenValue * days) == 0) {
            length = (int) (mTotalHours / (mLenValue * days));
        } else {
            length = (int) (mTotalHours / (mLenValue * days)) + 1;
        }

        String suffix = "";
        if (mRepeatValue == RepeatRate.EVERY_WEEK) suffix = "周";
        else if (mRepeatValue == RepeatRate.EVERY_DAY) suffix = "天";
        ArrayList<WheelData> list = new ArrayList<WheelData>();
        for (int i = 0; i < length; i++) {
            WheelData data = new WheelData();
            data.text = String.valueOf(i + 1) + suffix;
            // obj carries the count 1..length as an Integer; onActivityResult reads it back as
            // mRepeatTimes.
            data.obj = i + 1;
            list.add(data);
        }

        Intent timeIntent = new Intent(getActivity(), TransContainerActivity.class);
        timeIntent.putExtra("FRAGMENT", SingleLenFragment.class.getName());
        timeIntent.putExtra("list", list);
        timeIntent.putExtra("title", "重复次数");
        startActivityForResult(timeIntent, REQ_SELECT_LEN);
    }

    private void showFrameTime() {
        Intent timeIntent = new Intent(getActivity(), TransContainerActivity.class);
        timeIntent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
        // The time picker receives the total hours under "extra_len".
        timeIntent.putExtra("extra_len", mTotalHours);
        startActivityForResult(timeIntent, REQ_SELECT_TIME);
    }

    private String formatTime(Calendar c, boolean today) {
        String time;
        if (today) {
            time = "今天 " + TimeUtils.getWeekChineseName(c.get(Calendar.DAY_OF_WEEK));
        } else {
            // Calendar.MONTH is zero-based, so 1 is added; January (0) prints as "1月".
            time = c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"
                    + " " + TimeUtils.getWeekChineseName(c.get(Calendar.DAY_OF_WEEK));
        }
        return time;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Cancelled or failed results are ignored, so previous selections stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SELECT_TIME) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && (bundle.containsKey("extra_schedule"))) {
                        // The schedule is replaced only when the result carries "extra_schedule".
                        // The plan is then rebuilt non-quietly, so an invalid time shows a toast
                        // and resets.
                        scheduleModel = data.getParcelableExtra("extra_schedule");
                        CourseScheduleModel orgin = data.getParcelableExtra("orgin_schedule");
                        showResultTime(false);
                    }
                }
            } else if (REQ_SELECT_LEN == requestCode) {
                WheelData wData = (WheelData) data.getSerializableExtra("item");
                if (wData != null) {
                    mRepeatTimes = (Integer) wData.obj;
                    mTvRepeatTimes.setText(wData.text);
                    // The plan is rebuilt with the new repeat count, and the shown text and
                    // "dates" are updated.
                    showResultTime(false);
                }
            }
        }
    }

}
