/*
 * Shows one lesson within an order: month, zero-padded day, time span, hours, serial number and a
 * status label. On tap it opens the detail screen that matches the lesson's status. LoadView must
 * run before SetData, which writes the kept views from the record. onCellClick reads serial_number
 * and status from the same record, picks the target Activity and passes the serial number in every
 * case.
 */
package com.valravia.education.cell;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.ui.activitys.timetable.FinishedLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitDoLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitPayLessonDetailActivity;

import java.util.Calendar;
import java.util.Date;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class OrderDetailCell extends ListCell {

    private TextView mTvLessonTimeDay;//课程开始时间（几号）
    private TextView mTvLessonTimeYear;//课程开始时间（几月）
    private TextView mTvLessonTimeTime;//课程开始时间（几点）
    private TextView mTvCourseNum; //约课时
    private TextView mTvSerialNumber; //约课编号
    private TextView mTvStatusName; //状态


    @Override
    public void SetData(int position, Object object, int viewType) {

        String startTime = JsonUtils.getString(object, "start_time", "");
        String endTime = JsonUtils.getString(object, "end_time", "");

        Date startDate = TimeUtils.parse(startTime);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Date endDate = TimeUtils.parse(endTime);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        // Calendar.MONTH is zero-based, so a lesson on 9 December passes 11 to
        // getMonthChineseName, and the day prints as "09".
        mTvLessonTimeYear.setText(TimeUtils.getMonthChineseName(startCal.get(Calendar.MONTH)));
        mTvLessonTimeDay.setText(String.format("%02d", startCal.get(Calendar.DAY_OF_MONTH)));
        mTvLessonTimeTime.setText(TimeUtils.getTimeWithPeriod(startDate, endDate));


        // Hours are shown as the raw string, so "1.5" stays "1.5" and a missing value leaves the
        // field empty.
        String hours = JsonUtils.getString(object, "hours", "");
        mTvCourseNum.setText(String.valueOf(hours));

        mTvSerialNumber.setText("NO." + JsonUtils.getString(object, "serial_number", ""));

        // Status defaults to 0 here, which takes the status_name branch.
        int status = JsonUtils.getInteger(object, "status", 0);
        if (status == 10) { //10--待审核
            Boolean isTeacherLaunch = (Boolean) JsonUtils.getObject(object, "is_teacher_launch");
            // Only an explicit false selects wait_confirm_lesson_title_me; null or true selects
            // the student text.
            if(isTeacherLaunch != null && !isTeacherLaunch) {
                mTvStatusName.setText(mTvStatusName.getContext().getString(R.string.wait_confirm_lesson_title_me));
            }else{
                mTvStatusName.setText(mTvStatusName.getContext().getString(R.string.wait_confirm_lesson_title_student));
            }
        } else if(status == 40){ //40--待确认上课
            mTvStatusName.setText("待确认上课");
        }else{
            mTvStatusName.setText(JsonUtils.getString(object, "status_name", ""));
        }
    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, null);
        mTvLessonTimeDay = (TextView) view.findViewById(R.id.tv_lesson_time_day);//课程开始时间（几号）
        mTvLessonTimeYear = (TextView) view.findViewById(R.id.tv_lesson_time_year);//课程开始时间（几月）
        mTvLessonTimeTime = (TextView) view.findViewById(R.id.tv_lesson_time_time);//课程开始时间（几点）

        mTvCourseNum = (TextView) view.findViewById(R.id.tv_course_num); //约课时
        mTvSerialNumber = (TextView) view.findViewById(R.id.tv_serial_number);//约课编号
        mTvStatusName = (TextView) view.findViewById(R.id.tv_status_name);//状态
        view.setTag(this);

        return view;
    }

    @Override
    public boolean onCellClick(View view, Object object) {
        String serialNum = JsonUtils.getString(object, "serial_number", "");
        int status = JsonUtils.getInteger(object, "status", 0);
        // With no serial number, or with a status of 0 or less (including a missing status),
        // nothing opens.
        if(TextUtils.isEmpty(serialNum) || status <= 0 || TextUtils.isEmpty(serialNum)){
            return false;
        }
        Intent intent;
        // Statuses 20 and 30 both open WaitDoLessonDetailActivity. Any other positive status, such
        // as 50, opens FinishedLessonDetailActivity with the status also passed as lesson_status.
        if (status == 10) { //10--待审核
            intent = new Intent(view.getContext(), WaitConfirmLessonDetailActivity.class);
            intent.putExtra("serial_number", serialNum);
        } else if(status == 20){ //20--待上课
            intent = new Intent(view.getContext(), WaitDoLessonDetailActivity.class);
            intent.putExtra("serial_number", serialNum);
        } else if(status == 30){ //30--上课中
            intent = new Intent(view.getContext(), WaitDoLessonDetailActivity.class);
            intent.putExtra("serial_number", serialNum);
        } else if(status == 40){ //40--待确认上课
            intent = new Intent(view.getContext(), WaitPayLessonDetailActivity.class);
            intent.putExtra("serial_number", serialNum);
        } else {
            intent = new Intent(view.getContext(), FinishedLessonDetailActivity.class);
            intent.putExtra("lesson_status", status);
            intent.putExtra("serial_number", serialNum);
        }
        // Started from the row's context. The method returns false after opening the screen, the
        // same as when it opens nothing.
        view.getContext().startActivity(intent);
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object object) {
        return false;
    }
}
