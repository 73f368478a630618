/*
 * Binds one course bundle row with its lesson hours, a discount label and, depending on the bundle
 * type, a placeholder image, a tag and a title. Type 1, which is also assumed when type is
 * missing, is shown as the base bundle with a fixed tag and title. Any other type hides the tag
 * and shows the bundle's own name.
 */
package com.valravia.education.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.views.RoundCornorUrlImageView;

import util.misc.JsonUtils;

public class BundleCell extends ListCell {

    private RoundCornorUrlImageView mImageView;
    private TextView mCourseTime;
    private TextView mCourseNotice;
    private TextView mCourseAdditional;
    private TextView mCourseDiscount;

    @Override
    public void SetData(int row, Object o, int status) {

        int type = JsonUtils.getInteger(o, "type", 1);
        String num = JsonUtils.getString(o, "hours", "");
        String discount = JsonUtils.getString(o,"discount","");
        String name = JsonUtils.getString(o,"name","");

        // Only the exact string "100" hides the label, but the text below is still set, so "100"
        // becomes "100折" behind a hidden view.
        if ("100".equals(discount)){
            mCourseDiscount.setVisibility(View.GONE);
        } else {
            mCourseDiscount.setVisibility(View.VISIBLE);
        }
        // Empty, "0" and "10" all read as no discount; any other value gets the 折 suffix, so "85"
        // shows "85折".
        if (TextUtils.isEmpty(discount) || "0".equals(discount) || "10".equals(discount)){
            mCourseDiscount.setText("无折扣");
        }else{
            mCourseDiscount.setText(discount+"折");
        }

        if (type == 1) {//基础包
            // Only a placeholder drawable is chosen here; neither branch supplies an image URL.
            mImageView.setPlaceholder(R.drawable.book_green);
            mCourseAdditional.setVisibility(View.VISIBLE);
            mCourseAdditional.setText("系统默认");
            mCourseNotice.setText("基础优惠包");
        } else {//其他包
            mImageView.setPlaceholder(R.drawable.book_blue);
            mCourseAdditional.setVisibility(View.GONE);
            mCourseNotice.setText(name);

        }

        // A missing hours value leaves just "课时" with no number in front.
        mCourseTime.setText(num + "课时");

    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_my_bundle, null);
        mImageView = (RoundCornorUrlImageView) view.findViewById(R.id.imageView);
        mCourseTime = (TextView) view.findViewById(R.id.course_time);
        mCourseNotice = (TextView) view.findViewById(R.id.course_notice);
        mCourseAdditional = (TextView) view.findViewById(R.id.course_additional);
        mCourseDiscount = (TextView) view.findViewById(R.id.course_discount);
        view.setTag(this);
        return view;
    }

    @Override
    public boolean onCellClick(View view, Object o) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object o) {
        return false;
    }

}
