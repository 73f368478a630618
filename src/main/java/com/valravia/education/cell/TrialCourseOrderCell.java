/*
 * Binds one trial course order row: time, status, the user's avatar and name, lesson way, an
 * optional message, chat and call buttons, and a row of action buttons built from the order's
 * buttons array. SetData keeps data for later taps in view tags: the detail URL on the whole row,
 * the user number on the chat button and the mobile number on the call button. The cell is itself
 * the click listener that LoadView attaches to those three views. onClick routes by view id to
 * open the chat, dial the number, or show the detail page in a web view. The generated buttons
 * carry their scheme as a tag and pass it to BJActionUtil.sendToTarget.
 */
package com.valravia.education.cell;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.utils.WebViewActivity;

import util.misc.BJUtils;
import util.misc.JsonUtils;

public class TrialCourseOrderCell extends ListCell implements View.OnClickListener {
    private TextView mTv_create_time;
    private TextView mTv_status_cn;
    private TextView mTv_name;
    private TextView mTv_lesson_way;
    private TextView mTv_message;
    private NetworkImageView mIv_avatar;
    private Button mBtn_im;
    private Button mBtn_call;
    private View mLine;
    private LinearLayout mLl_btns;
    private View mRl_all;

    @Override
    public void SetData(int row, Object json, int status) {
        Object user = JsonUtils.getObject(json, "user");

        String detail_url = JsonUtils.getString(json, "detail_url", "");

        mRl_all.setTag(detail_url);

        mTv_create_time.setText(JsonUtils.getString(json, "create_time", ""));
        mTv_status_cn.setText(JsonUtils.getString(json, "status_cn", ""));

        mIv_avatar.setAliyunImageUrl(JsonUtils.getString(user, "avatar", ""));

        mTv_name.setText(JsonUtils.getString(user, "name", ""));
        mTv_lesson_way.setText(JsonUtils.getString(json, "lesson_way", ""));

        String message = JsonUtils.getString(json, "message", "");

        if (TextUtils.isEmpty(message)) {

            mTv_message.setVisibility(View.GONE);
        } else {
            mTv_message.setText(message);//内容
            mTv_message.setVisibility(View.VISIBLE);
        }

        String number = JsonUtils.getString(user, "number", "");
        // An empty number hides the chat button with INVISIBLE rather than GONE, so the button
        // keeps its place in the layout. The tag is only rewritten when a number exists.
        if (TextUtils.isEmpty(number)) {

            mBtn_im.setVisibility(View.INVISIBLE);
        } else {
            mBtn_im.setVisibility(View.VISIBLE);
            mBtn_im.setTag(number);
        }

        String mobile = JsonUtils.getString(user, "mobile", "");
        // The call button follows the same rule, and onCallClick checks its tag for emptiness
        // again before dialing.
        if (TextUtils.isEmpty(mobile)) {
            mBtn_call.setVisibility(View.INVISIBLE);
        } else {
            mBtn_call.setVisibility(View.VISIBLE);
            mBtn_call.setTag(mobile);
        }

        // 解析buttons
        Object buttons = JsonUtils.getObject(json, "buttons");

        int length = JsonUtils.length(buttons);

        // Cleared on every bind because the buttons are created per row; otherwise a recycled view
        // would keep the previous row's buttons.
        mLl_btns.removeAllViews();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                Object item = JsonUtils.getObject(buttons, i);
                String text = JsonUtils.getString(item, "text", "");
                String scheme = JsonUtils.getString(item, "scheme", "");
                String type = JsonUtils.getString(item, "type", "");

                Button btn = new Button(mLl_btns.getContext());

                // Margins and padding are converted from dp to pixels: an 8dp margin on the left,
                // top and bottom with none on the right, and 12dp by 6dp padding.
                int margin = BJUtils.dip2px(mLl_btns.getContext(), 8);
                int pad_6 = BJUtils.dip2px(mLl_btns.getContext(), 6);
                int pad_12 = BJUtils.dip2px(mLl_btns.getContext(), 12);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                lp.setMargins(margin, margin, 0, margin);

                btn.setLayoutParams(lp);
                btn.setGravity(Gravity.CENTER);
                btn.setTextSize(16);
                btn.setPadding(pad_12, pad_6, pad_12, pad_6);
                // 如果type 是 timetable 表示按钮样式设为蓝色，否则 设为默认色
                if ("timetable".equals(type)) {
                    btn.setTextColor(btn.getResources().getColor(R.color.white));
                    btn.setBackgroundResource(R.drawable.ns_selector_blue);
                } else {
                    btn.setTextColor(btn.getResources().getColor(R.color.ns_grey_500));
                    btn.setBackgroundResource(R.drawable.btn_trans_gray_6_stroke_grey3);
                }

                btn.setText(text);
                btn.setTag(scheme);
                // Each button dispatches its own scheme, read back from its tag when clicked.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String scheme = (String) v.getTag();
                        BJActionUtil.sendToTarget(v.getContext(), scheme);
                    }
                });

                mLl_btns.addView(btn);
            }

            // The divider line and button row show only when at least one button was parsed; a
            // missing or empty buttons array hides both.
            mLine.setVisibility(View.VISIBLE);
            mLl_btns.setVisibility(View.VISIBLE);

        } else {
            mLine.setVisibility(View.GONE);
            mLl_btns.setVisibility(View.GONE);
        }

    }

    @Override
    public View LoadView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trial_course_order, null);

        mTv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
        mTv_status_cn = (TextView) view.findViewById(R.id.tv_status_cn);
        mTv_name = (TextView) view.findViewById(R.id.tv_name);
        mTv_lesson_way = (TextView) view.findViewById(R.id.tv_lesson_way);
        mTv_message = (TextView) view.findViewById(R.id.tv_message);

        mIv_avatar = (NetworkImageView) view.findViewById(R.id.iv_avatar);

        mBtn_im = (Button) view.findViewById(R.id.btn_im);
        mBtn_call = (Button) view.findViewById(R.id.btn_call);
        mLine = view.findViewById(R.id.line);
        mLl_btns = (LinearLayout) view.findViewById(R.id.ll_btns);
        mRl_all = view.findViewById(R.id.ll_all);

        mBtn_im.setOnClickListener(this);
        mBtn_call.setOnClickListener(this);
        mRl_all.setOnClickListener(this);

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

    @Override
    public void onClick(View v) {
        // Routes by view id; ll_all is the id that LoadView looked up for mRl_all, the whole-row
        // view.
        switch (v.getId()) {

            case R.id.btn_call:

                onCallClick(v);

                break;
            case R.id.ll_all:

                toDetail(v);

                break;

            case R.id.btn_im:

                onImClick(v);

                break;
            default:
                break;
        }

    }

    private void onImClick(View v) {
        // The number comes from the tag set in SetData, and the chat opens with the peer role
        // fixed as student.
        String number = (String) v.getTag();
        ChatIMActivity.actionStart(v.getContext(), number, IMConstants.IMMessageUserRole.STUDENT.value(), null);
    }

    private void onCallClick(View v) {
        String mobile = (String) v.getTag();
        if (!TextUtils.isEmpty(mobile)) {

            // ActivityHelper builds the dial intent from the mobile number, and the intent is
            // started from the button's context.
            Intent callIntent = ActivityHelper.getCallIntent(mobile);
            v.getContext().startActivity(callIntent);

        }
    }


    private void toDetail(View v) {
        // Opens the detail URL stored in the row's tag in a web view screen.
        String url = (String) v.getTag();
        WebViewActivity.actionStart(v.getContext(), url);
    }
}
