/*
 * Binds each class order to a list row showing the course name, date range, signup ratio, paid and
 * unpaid counts and colors picked by display status, plus a row of buttons built from the order's
 * actions. The adapter is the click listener for every action button and reads the action and
 * order number back from the button's tags. Confirming the two-button dialog sends the number and
 * action string to MyOrderManager. When an updated order comes back, handleResult swaps it into
 * the list by number and redraws.
 */
package com.valravia.education.ui.activitys.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.valravia.education.R;
import com.valravia.education.manager.MyOrderManager;
import com.valravia.education.models.MyClassOrder;
import com.valravia.education.views.dialog.BJDialog;

import util.misc.BJUtils;
import util.misc.TimeUtils;

public class MyClassOrderListAdapter extends AbstractAdapter<MyClassOrder> implements
        View.OnClickListener {

    /**
     * mContext must be an Activity, because promptCourse casts it to one to build the confirmation
     * dialog.
     */
    public MyClassOrderListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_class_order;
    }

    /**
     * Runs for every bound row, possibly on a recycled convertView, so every color, visibility and
     * child view is reassigned on each call. The long literal in the date math makes the product a
     * long, so a value near 1.5 billion seconds becomes 1.5 trillion milliseconds without
     * overflowing an int.
     */
    @Override
    public void initView(int position, View convertView, MyClassOrder item) {
        TextView mCourseTimeLabelTV = (TextView) convertView
                .findViewById(R.id.course_time_label_tv);
        TextView mSignupCountLabelTV = (TextView) convertView
                .findViewById(R.id.signup_count_label_tv);
        TextView mBuyStatisticsLabelTV = (TextView) convertView
                .findViewById(R.id.buy_statistics_label_tv);
        TextView mCourseNameTV = (TextView) convertView.findViewById(R.id.course_name_tv);
        TextView mCourseTimeTV = (TextView) convertView.findViewById(R.id.course_time_tv);
        TextView mSignupCountTV = (TextView) convertView.findViewById(R.id.signup_count_tv);
        TextView mPaidTV = (TextView) convertView.findViewById(R.id.paid_count_tv);
        TextView mUnpaidTV = (TextView) convertView.findViewById(R.id.unpaid_count_tv);
        View seprateLineView = (View) convertView.findViewById(R.id.seprate_line_view);
        LinearLayout mActionsLayout = (LinearLayout) convertView.findViewById(R.id.actions_layout);

        mCourseNameTV.setText(item.subject_name);
        // begin_time / end_time are in seconds
        mCourseTimeTV.setText(TimeUtils.format("yyyy-MM-dd",
                item.begin_time * 1000L)
                + " ― "
                + TimeUtils.format("yyyy-MM-dd", item.end_time * 1000L));
        // Signed-up count over capacity, e.g. 12 and 20 give "12/20".
        mSignupCountTV.setText(item.signup_student + "/" + item.max_student);

        // The paid and unpaid numbers are filled into string resource templates rather than joined
        // by hand.
        mPaidTV.setText(String.format(mContext.getString(R.string.my_class_order_paid),
                item.paid_count));
        mUnpaidTV.setText(String.format(mContext.getString(R.string.my_class_order_unpaid),
                item.unpaid_count));

        // Status 6 or 13 turns all labels and values graycc. Any other status uses #999999 for
        // labels and #333333 for values. Both branches set all eight TextViews, so a recycled row
        // never keeps the other style.
        if (item.display_status == 6 || item.display_status == 13) {
            int graycc = mContext.getResources().getColor(R.color.graycc);
            mCourseTimeLabelTV.setTextColor(graycc);
            mSignupCountLabelTV.setTextColor(graycc);
            mBuyStatisticsLabelTV.setTextColor(graycc);

            mCourseNameTV.setTextColor(graycc);
            mCourseTimeTV.setTextColor(graycc);
            mSignupCountTV.setTextColor(graycc);
            mPaidTV.setTextColor(graycc);
            mUnpaidTV.setTextColor(graycc);
        } else {

            int color999 = Color.parseColor("#999999");
            int color333 = Color.parseColor("#333333");

            mCourseTimeLabelTV.setTextColor(color999);
            mSignupCountLabelTV.setTextColor(color999);
            mBuyStatisticsLabelTV.setTextColor(color999);

            mCourseNameTV.setTextColor(color333);
            mCourseTimeTV.setTextColor(color333);
            mSignupCountTV.setTextColor(color333);
            mPaidTV.setTextColor(color333);
            mUnpaidTV.setTextColor(color333);
        }

        // Clearing comes first because the layout may still hold buttons from the order last bound
        // to this recycled row. Without it, buttons would pile up.
        mActionsLayout.removeAllViews();
        if (item.actions != null && item.actions.size() > 0) {
            seprateLineView.setVisibility(View.VISIBLE);
            mActionsLayout.setVisibility(View.VISIBLE);

            // Each action becomes a button of width 0 and weight 1, so the buttons share the row
            // evenly. A 1dp divider goes between neighbours only, so 3 actions give 3 buttons and
            // 2 dividers.
            int size = item.actions.size();
            for (int i = 0; i < size; i++) {

                MyClassOrder.Action action = item.actions.get(i);
                Button button = new Button(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                button.setLayoutParams(lp);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(mContext.getResources().getColor(R.color.gray_6d));
                button.setTextSize(16f);
                button.setBackgroundResource(R.drawable.btn_white_grayf2);
                button.setText(action.name);
                // The untagged slot holds the Action and the R.id.tag_key slot holds the order
                // number. onClick reads both back, which is why one shared listener can serve
                // every row.
                button.setTag(action);
                button.setTag(R.id.tag_key, item.number);
                button.setOnClickListener(this);
                mActionsLayout.addView(button);

                if (i != size - 1) {
                    View view = new View(mContext);
                    LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(BJUtils.dip2px(
                            mContext, 1), ViewGroup.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(viewLp);
                    view.setBackgroundResource(R.color.graye6);
                    mActionsLayout.addView(view);
                }
            }
        } else {
            // With no actions, both the separator and the button row are hidden so the row keeps
            // no leftover space.
            seprateLineView.setVisibility(View.GONE);
            mActionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only a button whose Action has a non-empty action string opens the dialog. The title and
     * message depend only on whether that string equals "close". Every other value gets the second
     * pair.
     */
    @Override
    public void onClick(View v) {
        String number = (String) v.getTag(R.id.tag_key);
        MyClassOrder.Action action = (MyClassOrder.Action) v.getTag();

        if (action != null) {

            String title = "";
            String content = "";
            if ("close".equals(action.action)) {
                title = "确认开班";
                content = "尚未达到保底开班人数，班课将会如期进行，无法取消，确认开班？";
            } else {
                title = "关闭班级";
                content = "关闭班级后，将会取消所有学生订单，不可恢复，确认关闭班级？";
            }

            if (!TextUtils.isEmpty(action.action)) {
                promptCourse(title, content, number, action.action);
            }
        }
    }

    /**
     * Index 1 is the second label, so only that button calls handleAction. Index 0 does nothing
     * beyond the dialog's own handling.
     */
    private void promptCourse(String title, String msg, final String number, final String action) {
        new BJDialog.Builder((Activity) mContext).setTitle(title).setMessage(msg)
                .setButtons(new String[] { "取消", "确认" })
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            handleAction(number, action);
                        }

                        return false;
                    }
                }).build().show();
    }

    /**
     * Nothing is returned here. The outcome is applied separately, when an updated order is passed
     * to handleResult.
     */
    private void handleAction(String number, String action) {
        MyOrderManager.getIntance().requestHandleClassOrderStatus(number, action);
    }

    /**
     * Replaces the first order whose number matches and redraws once. A null newOrder or a number
     * with no match leaves the list untouched. Every entry in the list needs a non-null number,
     * since equals is called on it.
     */
    public void handleResult(MyClassOrder newOrder) {
        if (newOrder != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                MyClassOrder order = list.get(i);
                if (order.number.equals(newOrder.number)) {
                    list.set(i, newOrder);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
