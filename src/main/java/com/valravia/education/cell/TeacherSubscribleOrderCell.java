/*
 * Binds one student row showing the avatar, the display name and a list of that student's orders,
 * each order an inflated sub-row with course name, lesson way and remaining hours. LoadView stores
 * the context and the container that SetData later fills, so it must run first. Every bind builds
 * a fresh vertical LinearLayout of order sub-rows and swaps it in for the one built on the
 * previous bind. Each sub-row opens either trial arrangement or order creation, depending on the
 * order type. Tapping the avatar opens a chat with the student.
 */
package com.valravia.education.cell;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.ui.activitys.course.CreateCourseOrderActivity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseArrangeActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.views.CircleImageView;

import util.misc.BJUtils;
import util.misc.JsonUtils;

public class TeacherSubscribleOrderCell extends ListCell {
    private CircleImageView mLogo;
    private TextView mTv_real_name;
    private LinearLayout mLl;
    /**
     * Holds the orders layout added by the last SetData, so the next bind of this recycled view
     * can remove it before adding its replacement.
     */
    private LinearLayout mOrdersLl;

    /**
     * Captured from the parent in LoadView; SetData uses it to inflate sub-rows, build views and
     * start activities.
     */
    private Context mContext;

    @Override
    public void SetData(int row, Object json, int status) {
        final Object user = JsonUtils.getObject(json, "user");
        String avatar_url = JsonUtils.getString(user, "avatar_url", "");
        mLogo.setImageUrl(avatar_url, 2);
        mLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatIMActivity.actionStart(v.getContext(),
                        JsonUtils.getString(user, "number", ""), IMConstants.IMMessageUserRole.STUDENT
                                .value(), null);

            }
        });

        String realname = JsonUtils.getString(user, "display_name", "");
        mTv_real_name.setText(realname);

        Object orders = JsonUtils.getObject(json, "orders");
        int len = JsonUtils.length(orders);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // A single order fills the container; two or more orders get 1dp top and bottom padding
        // instead.
        if (len == 1) {
            ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            ll.setPadding(0, BJUtils.dip2px(mContext, 1), 0, BJUtils.dip2px(mContext, 1));
        }
        for (int i = 0; i < len; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_subscribe_order_sub, null);
            Object item = JsonUtils.getObject(orders, i);

            TextView tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            tv_course_name.setText(JsonUtils.getString(item, "course_name", ""));

            TextView tv_lesson_way_name = (TextView) view.findViewById(R.id.tv_lesson_way_name);
            tv_lesson_way_name.setText(JsonUtils.getString(item, "lesson_way_name", ""));

            TextView tv_can_subscribed_hours = (TextView) view.findViewById(R.id.tv_can_subscribed_hours);

            final double leftHours = JsonUtils.getDouble(item, "can_subscribed_hours", 0);

            // leftHours is a double, so concatenation prints a decimal; for example, 2 hours shows
            // as 剩余2.0课时.
            tv_can_subscribed_hours.setText("剩余" + leftHours + "课时");

            final String purchase_id = JsonUtils.getString(item, "purchase_id", "");

            final String type = JsonUtils.getString(item, "type", "0");

            // Type 5 opens the trial arrangement screen. Any other type, including the default 0
            // when type is missing, opens order creation with the purchase id and the remaining
            // hours as extras.
            if ("5".equals(type)) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrialCourseArrangeActivity.actionStart(mContext, purchase_id, true);
                    }
                });

            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CreateCourseOrderActivity.class);
                        intent.putExtra("order_id", purchase_id);
                        intent.putExtra("total_time", leftHours);
                        mContext.startActivity(intent);
                    }
                });

            }

            ll.addView(view);

            // Dividers go only between sub-rows, so three orders get two 1dp lines and one order
            // gets none.
            if (i < len - 1) {
                View line = new View(mContext);
                line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, BJUtils.dip2px(mContext, 1)));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.graye6));
                ll.addView(line);
            }
        }

        // Without this removal, each rebind of a recycled view would stack another orders block
        // under the old one. With zero orders, an empty layout is still added.
        if (mOrdersLl != null) {
            mLl.removeView(mOrdersLl);
        }
        mOrdersLl = ll;
        mLl.addView(ll);

    }

    @Override
    public View LoadView(ViewGroup parent) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_subscribe_order, null);

        mLl = (LinearLayout) view.findViewById(R.id.ll);
        mLogo = (CircleImageView) view.findViewById(R.id.logo);
        mTv_real_name = (TextView) view.findViewById(R.id.tv_real_name);

        return view;
    }

    @Override
    public boolean onCellClick(View view, Object json) {
        return false;
    }

    @Override
    public boolean onCellLongClick(View view, Object json) {
        return false;
    }

}
