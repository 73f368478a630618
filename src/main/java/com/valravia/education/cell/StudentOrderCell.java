/*
 * Shows one order in a list row. LoadView inflates the row layout and keeps six TextViews; SetData
 * fills them from the row's JSON and shows placeholder text for each missing field. LoadView must
 * run first, since SetData writes into the fields it sets.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

public class StudentOrderCell extends ListCell {
    private TextView mTVDate;
    private TextView mTVLocation;
    private TextView mTVCourseName;
    private TextView mTVStatus;
    private TextView mTVpurchase_id;
    private TextView mTVHours;

    @Override
    public void SetData(final int row, final Object json, int status) {
        mTVDate.setText(JsonUtils.getString(json, "create_time", "日期空缺"));
        mTVLocation.setText(JsonUtils.getString(json, "lesson_way_name", "上课地点空缺"));
        mTVCourseName.setText(JsonUtils.getString(json, "course_name", "课程名称空缺"));
        mTVpurchase_id.setText(JsonUtils.getString(json, "purchase_id", "订单编号空缺"));
        // ": " is appended to the status, so a status_name of X shows as "X: ".
        mTVStatus.setText(JsonUtils.getString(json, "status_name", "订单状态空缺") + ": ");
        // Shows used over total hours: use_hours 3 and hours 10 give "3/10课时", and with both
        // missing it shows "/课时".
        mTVHours.setText(JsonUtils.getString(json, "use_hours", "") + "/" + JsonUtils.getString(json, "hours", "") + "课时");
    }

    @Override
    public View LoadView(ViewGroup parent) {
        //建立View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stu_info, null);

        //获取控件
        mTVDate = (TextView) view.findViewById(R.id.item_stu_info_tv_date);
        mTVLocation = (TextView) view.findViewById(R.id.item_stu_info_tv_location);
        mTVCourseName = (TextView) view.findViewById(R.id.item_stu_info_tv_course_name);
        mTVpurchase_id = (TextView) view.findViewById(R.id.item_stu_info_tv_order_number);
        mTVStatus = (TextView) view.findViewById(R.id.item_stu_info_tv_status);
        mTVHours = (TextView) view.findViewById(R.id.item_stu_info_tv_hours);

        //确立关联
        view.setTag(this);
        return view;
    }

    /**
     * Neither click kind is handled here; both return false.
     */
    @Override
    public boolean onCellClick(View view, Object json) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object json) {
        return false;
    }
}
