/*
 * Shows one student request in a list row and lets the teacher act on it from that row. SetData
 * reads the request JSON, fills the texts and picks the pay, address and message layouts. It also
 * stores the order number, mobile, user number and subject name in fields. onClick reads those
 * fields later, so every button acts on the row's last bound data. LoadView caches the views and
 * must run before SetData. The arrow opens a popup whose one action starts the complaint screen;
 * the popup and its receiver last from that tap until the popup is dismissed.
 */
package com.valravia.education.cell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.api.broadcast.DataBroadcast;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.AppConfig;
import com.valravia.education.ui.activitys.grapstu.AudioPlayClickListener;
import com.valravia.education.ui.activitys.grapstu.GrapStudentAddInfoActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;

import util.misc.BJUtils;
import util.misc.JsonUtils;

/**
 * The cell is its own click listener, so one instance serves both the display and the row's button
 * actions.
 */
public class GrapStudentCell extends ListCell implements View.OnClickListener {
    private NetworkImageView iv_avatar;
    private TextView tv_display_name;
    private TextView tv_subject_name;
    private TextView tv_status;
    private TextView tv_pay;
    private TextView tv_display_time;
    private TextView tv_lesson_type_name;
    private TextView tv_addr;
    private TextView tv_location;
    private View line_addr;
    private View ll_addr;

    private View line_messge;
    private View ll_message;
    private TextView tv_message_type;
    private TextView tv_message_txt, tv_audio_length;
    private View rl_message_audio;
    private ImageView iv_voice;
    private Button btn_grap;
    private Button btn_call;

    private View line_online;
    private View rl_online;


    /**
     * SetData writes these fields and the click handlers read them, so they hold whatever the row
     * was last bound to.
     */
    private String mOrder_number, mMobile, mNumber;
    private String mStatus;
    private String mSubject_name;
    /**
     * Null until the arrow is first tapped, and set back to null on dismiss, so each opening after
     * a dismiss builds a new popup.
     */
    private PopupWindow mPopupWindow;
    private View iv_arrow_down;
    private String message_audio_url;

    @Override
    public void SetData(int row, Object data, int load_field) {
        Object user = JsonUtils.getObject(data, "user");
        mOrder_number = JsonUtils.getString(data, "order_number", "");
        mMobile = JsonUtils.getString(user, "mobile", "");
        mNumber = JsonUtils.getString(user, "number", "");
        iv_avatar.setAliyunImageUrl(JsonUtils.getString(user, "avatar_url", ""));
        tv_display_name.setText(JsonUtils.getString(user, "display_name", ""));
        mSubject_name = JsonUtils.getString(data, "subject_name", "");
        // The subject name is formatted into the grap_student_subject string; tv_pay is used only
        // to reach the resources.
        tv_subject_name.setText(String.format(tv_pay.getResources().getString(R.string.grap_student_subject), mSubject_name));

        // Bounds are compared as strings, so only a literal "0" counts as no bound; a missing key
        // also defaults to "0". Example: low "100" with up "0" gives the low-limit text with 100.
        // Low "0" with up "200" falls to the range text with 0 and 200.
        String pay_low_bound = JsonUtils.getString(data, "pay_low_bound", "0");
        String pay_up_bound = JsonUtils.getString(data, "pay_up_bound", "0");
        if (pay_up_bound.equals("0") && pay_low_bound.equals("0")) {//不限
            tv_pay.setText(tv_pay.getContext().getString(R.string.grap_student_pay_no_limit));
        } else if (pay_up_bound.equals("0")) {//多少元以上
            String str = tv_pay.getContext().getString(R.string.grap_student_pay_low_limit);
            tv_pay.setText(String.format(str, pay_low_bound));
        } else {//有上下限
            String str = tv_pay.getContext().getString(R.string.grap_student_pay);
            tv_pay.setText(String.format(str, pay_low_bound, pay_up_bound));
        }

        tv_status.setText(JsonUtils.getString(data, "status_name", ""));
        tv_display_time.setText(JsonUtils.getString(data, "display_time", ""));
        // lesson_type "2" hides the address line and block. Any other value shows the location,
        // labelled grap_address for "8" and grap_advice_address otherwise.
        String lesson_type = JsonUtils.getString(data, "lesson_type", "");
        if (lesson_type.equals("2")) {
            line_addr.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);
        } else {
            tv_location.setText(JsonUtils.getString(data, "location", ""));
            line_addr.setVisibility(View.VISIBLE);
            ll_addr.setVisibility(View.VISIBLE);
            if (lesson_type.equals("8")) {
                tv_addr.setText(tv_addr.getContext().getString(R.string.grap_address));
            } else {
                tv_addr.setText(tv_addr.getContext().getString(R.string.grap_advice_address));
            }
        }
        tv_lesson_type_name.setText(JsonUtils.getString(data, "lesson_type_name", ""));//教学类型


        String message_txt = JsonUtils.getString(data, "message_txt", "");
        message_audio_url = JsonUtils.getString(data, "message_audio_url", "");
        String audio_length = JsonUtils.getString(data, "audio_length", "0");
        // When both the text and the audio URL are empty, the message block is hidden. When text
        // is present it wins, and the audio part is hidden even if a URL exists.
        if (TextUtils.isEmpty(message_txt)
                && TextUtils.isEmpty(message_audio_url)) {

            line_messge.setVisibility(View.GONE);
            ll_message.setVisibility(View.GONE);

        } else {
            line_messge.setVisibility(View.VISIBLE);
            ll_message.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(message_txt)) {//语音留言
                tv_message_type.setText("语音留言");
                tv_message_txt.setVisibility(View.GONE);
                rl_message_audio.setVisibility(View.VISIBLE);
                int seconds_total;
                try {
                    // A non-numeric length, or the "0" default, ends up as 0 seconds.
                    seconds_total = Integer.valueOf(audio_length);
                } catch (NumberFormatException e) {
                    seconds_total = 0;
                    e.printStackTrace();
                }
                // Minutes appear only when nonzero, and both parts are zero-padded to two digits.
                // Example: 75 gives 01'15", 9 gives 09" and 0 gives 00". Minutes of 10 or more
                // print as is, so 600 gives 10'00".
                int seconds_minite = seconds_total / 60;
                int seconds = seconds_total % 60;
                StringBuilder sb = new StringBuilder();
                if (seconds_minite > 0) {
                    if (seconds_minite < 10) {
                        sb.append("0");
                    }
                    sb.append(seconds_minite);
                    sb.append("\'");
                }
                if (seconds < 10) {
                    sb.append("0");
                }
                sb.append(seconds);
                sb.append("\"");
                tv_audio_length.setText(sb.toString());

            } else {//文本留言
                tv_message_type.setText("学生留言");
                rl_message_audio.setVisibility(View.GONE);

                tv_message_txt.setVisibility(View.VISIBLE);
                tv_message_txt.setText(JsonUtils.getString(data, "message_txt", ""));

            }

        }

        // The listener is set on every bind, even when the audio block is hidden, so it always
        // carries this row's current URL. The cast needs the row view's context to be an Activity,
        // or it throws ClassCastException.
        rl_message_audio.setOnClickListener(new AudioPlayClickListener(message_audio_url,
                iv_voice, (Activity) rl_message_audio.getContext()));


        // Status and type both default to "0". A type of "1" takes the first branch whatever the
        // status.
        mStatus = JsonUtils.getString(data, "status", "0");
        String type = JsonUtils.getString(data, "type", "0");

        // In this state only the grab button is offered. The arrow and status text become
        // INVISIBLE, not GONE, so they keep their space, while the online block is removed.
        if (mStatus.equals("0") || "1".equals(type)) {
            btn_grap.setVisibility(View.VISIBLE);
            iv_arrow_down.setVisibility(View.INVISIBLE);

            line_online.setVisibility(View.GONE);
            rl_online.setVisibility(View.GONE);
            tv_status.setVisibility(View.INVISIBLE);

        } else if (mStatus.equals("1")) {
            // Status "1" shows the arrow, status text and online block, with the call button
            // hidden. Status "2" differs only by showing the call button, and any other status is
            // laid out like "1".
            btn_grap.setVisibility(View.GONE);
            iv_arrow_down.setVisibility(View.VISIBLE);

            line_online.setVisibility(View.VISIBLE);
            rl_online.setVisibility(View.VISIBLE);
            btn_call.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
        } else if (mStatus.equals("2")) {
            btn_grap.setVisibility(View.GONE);
            iv_arrow_down.setVisibility(View.VISIBLE);

            line_online.setVisibility(View.VISIBLE);
            rl_online.setVisibility(View.VISIBLE);
            btn_call.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);

        } else {

            btn_grap.setVisibility(View.GONE);
            iv_arrow_down.setVisibility(View.VISIBLE);

            line_online.setVisibility(View.VISIBLE);
            rl_online.setVisibility(View.VISIBLE);
            btn_call.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public View LoadView(ViewGroup parent) {
        // Inflated with no parent. Every view is looked up here once and reused by each later
        // SetData.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grap_student, null);

        iv_avatar = (NetworkImageView) view.findViewById(R.id.iv_avatar);
        tv_display_name = (TextView) view.findViewById(R.id.tv_display_name);
        tv_subject_name = (TextView) view.findViewById(R.id.tv_subject_name);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        tv_display_time = (TextView) view.findViewById(R.id.tv_display_time);
        tv_lesson_type_name = (TextView) view.findViewById(R.id.tv_lesson_type_name);
        tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        tv_location = (TextView) view.findViewById(R.id.tv_location);

        line_addr = view.findViewById(R.id.line_addr);
        ll_addr = view.findViewById(R.id.ll_addr);

        line_messge = view.findViewById(R.id.line_messge);
        ll_message = view.findViewById(R.id.ll_message);


        tv_message_type = (TextView) view.findViewById(R.id.tv_message_type);
        tv_message_txt = (TextView) view.findViewById(R.id.tv_message_txt);
        rl_message_audio = view.findViewById(R.id.rl_message_audio);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
        tv_audio_length = (TextView) view.findViewById(R.id.tv_audio_length);

        tv_status = (TextView) view.findViewById(R.id.tv_status);
        btn_grap = (Button) view.findViewById(R.id.btn_grap);

        line_online = view.findViewById(R.id.line_online);
        rl_online = view.findViewById(R.id.rl_online);

        btn_call = (Button) view.findViewById(R.id.btn_call);

        iv_arrow_down = view.findViewById(R.id.iv_arrow_down);
        // All four buttons route through onClick below. The popup's btn_tc joins them when the
        // popup is built.
        iv_arrow_down.setOnClickListener(this);

        btn_grap.setOnClickListener(this);
        // btn_online has no field because only its click is needed.
        view.findViewById(R.id.btn_online).setOnClickListener(this);
        btn_call.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and each action uses the fields SetData stored for this row.
        switch (v.getId()) {
            case R.id.btn_call:
                toCall();
                break;
            case R.id.iv_arrow_down:
                showTuCaoPop();
                break;
            case R.id.btn_grap:
                GrapStudentAddInfoActivity.actionStart(v.getContext(), mOrder_number, mSubject_name);
                break;
            case R.id.btn_online:
                toIM();
                break;
            case R.id.btn_tc:
                // Dismissing first also unregisters the popup's receiver through its dismiss
                // listener, before the complaint screen opens.
                dismissPop();
                ActivityHelper.switchToGrapStudentComplainActivity(v.getContext(), mOrder_number);
                break;
        }
    }

    private void toIM() {
        // Opens the chat with the stored user number under the student role; the grab button
        // serves only as a Context to start from.
        ChatIMActivity.actionStart(btn_grap.getContext(), mNumber, IMConstants.IMMessageUserRole.STUDENT.value(), null);
    }

    private void toCall() {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. An empty mobile gives a bare "tel:" URI.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mMobile);
        intent.setData(data);
        btn_grap.getContext().startActivity(intent);
    }

    /**
     * Shows a small popup under the arrow with one action. It is built when it opens and kept
     * until it closes, so its size comes from the screen width at that build.
     */
    private void showTuCaoPop() {
        // The width is a quarter of AppConfig.screenWidth, so 1080 gives 270. It is recomputed on
        // every tap because the offset below uses it.
        int wigth = AppConfig.screenWidth * 1 / 4;//pop的宽度
        if (mPopupWindow == null) {
            // While the popup exists, this receiver closes it when ACTION_GRAP_STU_LIST_ONPAUSE is
            // sent through the AppContext broadcast.
            DataBroadcast db = AppContext.getBroadcast();
            BroadcastReceiver br = db.getReceiver(new DataBroadcast.DataBroadcasterListener() {
                @Override
                public void onReceive(String action, int what, Bundle b) {
                    if (action.equals("ACTION_GRAP_STU_LIST_ONPAUSE")) {
                        dismissPop();
                    }
                }
            });
            IntentFilter iff = new IntentFilter("ACTION_GRAP_STU_LIST_ONPAUSE");
            AppContext.getBroadcast().registerReceiver(br, iff);

            View dropView = LayoutInflater.from(iv_arrow_down.getContext()).inflate(R.layout.pop_grap_student_tocao, null);
            View tv_tc = dropView.findViewById(R.id.btn_tc);
            // The popup's button uses this cell's onClick, which handles R.id.btn_tc.
            tv_tc.setOnClickListener(this);

            //新建一个弹出式窗口，参数分别为：内容视图，宽，高
            mPopupWindow = new PopupWindow(dropView,
                    wigth, BJUtils.dip2px(iv_arrow_down.getContext(), 32));

            //设置该PopWindow可以获取用户焦点
            mPopupWindow.setFocusable(true);
            // Because the popup is focusable, it also takes the back key and closes on it.
            mPopupWindow.setOutsideTouchable(true);
            //设置该PopWindow的背景，如果希望点击弹出窗口之外的区域时，能够回收PopWindow
            mPopupWindow.setBackgroundDrawable(iv_arrow_down.getContext().getResources().getDrawable(R.drawable.bg_gray_radius));
            // Closing the popup releases its receiver, which would otherwise hold this cell for the
            // app's lifetime; the next tap builds both again.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppContext.getBroadcast().unregisterReceiver(br);
                    mPopupWindow = null;
                }
            });

        }
        // x is half the popup width plus half the arrow width, applied as a negative offset.
        // Example: width 270 and arrow 48 give x = 159, so the popup's left edge sits 159 px left
        // of the arrow's left edge.
        int x = wigth / 2 + iv_arrow_down.getWidth() / 2;
        mPopupWindow.showAsDropDown(iv_arrow_down, -x, 0);
    }

    private void dismissPop() {
        // Does nothing when no popup exists or it is already hidden, so both the receiver and the
        // btn_tc click can call it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
