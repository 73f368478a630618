/*
 * Shows a class course summary in a chat context: the price with a yuan sign, the name, the time
 * and the lesson-way name, all read as strings from the course object. LoadView finds the four
 * text views and SetData fills them; clicks are not handled.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

/**
 * 班级课程相关的
 *
 */
public class ClassCourseChatCell extends ListCell {

    private TextView mPrice;
    private TextView mName;
    private TextView mWay;
    private TextView mTime;

    @Override
    public void SetData(int row, Object o, int status) {

        String price = JsonUtils.getString(o, "price", "");
        // The sign is always prefixed, so a missing price shows just "￥".
        mPrice.setText("￥" + price);

        String name = JsonUtils.getString(o, "name", "");
        mName.setText(name);

        String time = JsonUtils.getString(o, "time", "");
        mTime.setText(time);

        // Only the way's display name is shown; if it is missing, the view is left empty.
        String way_name = JsonUtils.getString(o, "lesson_way_name", "");
        mWay.setText(way_name);
    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_class_course_chat, null);
        mPrice = (TextView) view.findViewById(R.id.tv_price);
        mName = (TextView) view.findViewById(R.id.tv_name);
        mTime = (TextView) view.findViewById(R.id.tv_time);
        mWay = (TextView) view.findViewById(R.id.tv_way);
        return view;
    }

    @Override
    public boolean onCellClick(View view, Object data) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object data) {
        return false;
    }

}
