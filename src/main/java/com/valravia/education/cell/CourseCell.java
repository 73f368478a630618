/*
 * Fills one course row from a JSON object with the three subject-level names joined by " | ", the
 * display name, four per-lesson-hour prices and an optional remark. LoadView inflates the row and
 * caches its views in fields, so it must run before SetData, which only reads those fields. Each
 * price box is shown only when its price is nonzero. Each of the two rows, teacher side and
 * student side, is hidden only when both of its prices are zero. Every visibility is set on each
 * bind, so a reused row never keeps a box from earlier data.
 */
package com.valravia.education.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

public class CourseCell extends ListCell {

    private TextView mCourseList;
    private TextView mCourseName;

    private TextView mTeacDTD;
    private TextView mTeacBoth;
    private TextView mStuDTD;
    private TextView mStuOnline;

    private LinearLayout mTeacherDTD;
    private LinearLayout mTeacherBoth;
    private LinearLayout mStudentDTD;
    private LinearLayout mStudentOnline;
    private RelativeLayout mTeacherRow;
    private RelativeLayout mStudentRow;
    private TextView mTv_remark;

    @Override
    public void SetData(int row, Object data, int load_field) {

        // Levels "1" to "3" are looked up under "subjects". A missing level yields an empty name,
        // so a course with two levels shows "A | B | " with a trailing separator.
        Object subjects = JsonUtils.getObject(data, "subjects");    //分类数据
        Object level_1 = JsonUtils.getObject(subjects, "1");
        Object level_2 = JsonUtils.getObject(subjects, "2");
        Object level_3 = JsonUtils.getObject(subjects, "3");

        String sub_name_1 = JsonUtils.getString(level_1, "name", "");
        String sub_name_2 = JsonUtils.getString(level_2, "name", "");
        String sub_name_3 = JsonUtils.getString(level_3, "name", "");

        String display_name = JsonUtils.getString(data, "display_name", "");

        mCourseList.setText(sub_name_1 + " | " + sub_name_2 + " | " + sub_name_3);

        // Prices are read as integers, with 0 for a missing key, and then turned into strings. The
        // zero checks below therefore compare with "0", and the labels print the plain number.
        String price_teacher = JsonUtils.getInteger(data, "price_teacher", 0) + "";
        String price_discuss = JsonUtils.getInteger(data, "price_discuss", 0) + "";
        String price_student = JsonUtils.getInteger(data, "price_student", 0) + "";
        String price_online = JsonUtils.getInteger(data, "price_online", 0) + "";

        mCourseName.setText(display_name);
        // The student row stays visible if either price_online or price_student is nonzero.
        // Example: online 0 and student 80 hide the online box and show the row with the other
        // box. Online 50 shows the row whatever the student price.
        if (price_online.equals("0")) {
            mStudentOnline.setVisibility(View.GONE);
            if (price_student.equals("0")) {
                mStudentRow.setVisibility(View.GONE);
                mStudentDTD.setVisibility(View.GONE);
            } else {
                mStudentRow.setVisibility(View.VISIBLE);
                mStudentDTD.setVisibility(View.VISIBLE);
            }
        } else {
            mStudentRow.setVisibility(View.VISIBLE);
            mStudentOnline.setVisibility(View.VISIBLE);
        }
        // The teacher row follows the same rule, with price_discuss in the role of price_online.
        if (price_discuss.equals("0")) {
            mTeacherBoth.setVisibility(View.GONE);
            if (price_teacher.equals("0")) {
                mTeacherRow.setVisibility(View.GONE);
                mTeacherDTD.setVisibility(View.GONE);
            } else {
                mTeacherRow.setVisibility(View.VISIBLE);
                mTeacherDTD.setVisibility(View.VISIBLE);
            }
        } else {
            mTeacherRow.setVisibility(View.VISIBLE);
            mTeacherBoth.setVisibility(View.VISIBLE);
        }


        // These checks come after the row logic because the branches above leave these two boxes
        // untouched when price_discuss or price_online is nonzero. Without them, a reused row
        // could keep a stale box shown for a zero price.
        if (price_teacher.equals("0")) {
            mTeacherDTD.setVisibility(View.GONE);
        } else {
            mTeacherDTD.setVisibility(View.VISIBLE);
        }

        if (price_student.equals("0")) {
            mStudentDTD.setVisibility(View.GONE);
        } else {
            mStudentDTD.setVisibility(View.VISIBLE);
        }

        // Each label is written even when its box is hidden. A price of 120 gives "￥120/课时".
        mTeacDTD.setText("￥" + price_teacher + "/课时");
        mTeacBoth.setText("￥" + price_discuss + "/课时");
        mStuDTD.setText("￥" + price_student + "/课时");
        mStuOnline.setText("￥" + price_online + "/课时");
        String remark = JsonUtils.getString(data, "remark", "");
        if (TextUtils.isEmpty(remark)) {
            mTv_remark.setVisibility(View.GONE);
        } else {
            mTv_remark.setText(remark);
            mTv_remark.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_course, null);
        mCourseName = (TextView) view.findViewById(R.id.tv_course);
        mCourseList = (TextView) view.findViewById(R.id.tv_course_list);
        mTeacherRow = (RelativeLayout) view.findViewById(R.id.rl_teacher);
        mTeacherDTD = (LinearLayout) view.findViewById(R.id.ll_teacher);
        mTeacherBoth = (LinearLayout) view.findViewById(R.id.ll_both);
        mTeacDTD = (TextView) view.findViewById(R.id.tv_teac_dtd);
        mTeacBoth = (TextView) view.findViewById(R.id.tv_teac_both);
        mStudentRow = (RelativeLayout) view.findViewById(R.id.rl_student);
        mStudentDTD = (LinearLayout) view.findViewById(R.id.ll_student);
        mStudentOnline = (LinearLayout) view.findViewById(R.id.ll_online);
        mStuDTD = (TextView) view.findViewById(R.id.tv_stu_dtd);
        mStuOnline = (TextView) view.findViewById(R.id.tv_stu_online);
        mTv_remark = (TextView) view.findViewById(R.id.tv_remark);
        // Tags the row view with this cell, so code that holds only the view can reach it.
        view.setTag(this);
        return view;
    }

    @Override
    public boolean onCellClick(View cell, Object data) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View cell, Object data) {
        return false;
    }
}
