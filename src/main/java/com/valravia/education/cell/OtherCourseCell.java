/*
 * Shows one course name from the record's name key in a single-text list row, with empty text when
 * the key is absent. LoadView must run before SetData, which writes the kept text view. Tap and
 * long press both return false without acting.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

public class OtherCourseCell extends ListCell {

    private TextView mCourseName;//课程名字

    @Override
    public void SetData(int position, Object object, int viewType) {

        mCourseName.setText(JsonUtils.getString(object, "name", ""));
    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_course, null);

        mCourseName = (TextView) view.findViewById(R.id.item_other_course_tv_name);//课程名字

        view.setTag(this);

        return view;
    }

    @Override
    public boolean onCellClick(View view, Object object) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object object) {
        return false;
    }
}
