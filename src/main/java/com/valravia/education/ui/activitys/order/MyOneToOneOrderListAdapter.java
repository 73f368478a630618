/*
 * Binds one-to-one order records to list rows: the base adapter inflates
 * item_list_one_to_one_order for each row, then hands the row view and its record to initView,
 * which finds the row's widgets and fills them from the record's student, lesson hours, status,
 * course and price fields.
 */
package com.valravia.education.ui.activitys.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.models.MyOneToOneOrder;

public class MyOneToOneOrderListAdapter extends AbstractAdapter<MyOneToOneOrder> {

    public MyOneToOneOrderListAdapter(Context context) {
        super(context);

    }
    @Override
	public int getLayoutId() {
		// This layout must contain every id looked up in initView, otherwise findViewById returns
		// null and the setText calls throw.
		return R.layout.item_list_one_to_one_order;
	}


    @Override
    public void initView(int position, View convertView, MyOneToOneOrder item) {
        TextView studentNameTV;
        TextView status1TV;
        TextView status2TV;
        TextView courseNameTV;
        TextView courseTypeTV;
        TextView coursePriceTV;
        TextView orderPriceTV;
        NetworkImageView mCourseImageIV;

        // Views are looked up again on every bind, with no holder, so each call does one lookup
        // per widget.
        studentNameTV = (TextView) convertView.findViewById(R.id.student_name_tv);
        status1TV = (TextView) convertView.findViewById(R.id.order_status1_tv);
        status2TV = (TextView) convertView.findViewById(R.id.order_status2_tv);
        courseNameTV = (TextView) convertView.findViewById(R.id.course_name_tv);
        courseTypeTV = (TextView) convertView.findViewById(R.id.course_type_tv);
        coursePriceTV = (TextView) convertView.findViewById(R.id.course_price_tv);
        orderPriceTV = (TextView) convertView.findViewById(R.id.order_price_tv);
        mCourseImageIV = (NetworkImageView) convertView.findViewById(R.id.student_portrait_iv);


        // item.user must be non-null, since both the name and the avatar URL are read from it.
        studentNameTV.setText(item.user.realname);
        // For example, use_hours 3 and hours 10 shows 已完成3/10课时, meaning 3 of 10 lesson hours are
        // done.
        status1TV.setText("已完成" + item.use_hours + "/" + item.hours + "课时");
        status2TV.setText(item.status_name);
        courseNameTV.setText(item.course_name);
        courseTypeTV.setText(item.lesson_way_name);
        // Prices are shown through plain String.valueOf, with no currency sign or rounding.
        coursePriceTV.setText(String.valueOf(item.price));
        orderPriceTV.setText(String.valueOf(item.pay_money));
        // The view with id student_portrait_iv gets the student's avatar URL.
        mCourseImageIV.setImageUrl(item.user.avatar_url);


    }

}
