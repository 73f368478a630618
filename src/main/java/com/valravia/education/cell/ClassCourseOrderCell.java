/*
 * Binds one class course order row (name, date range, signup count, and paid and unpaid counts)
 * and sends course actions such as opening or closing the class to the server. LoadView must run
 * first, because it finds the views, records their original text colors and gets the hosting
 * Activity from the listener, and later calls need these for colors and dialogs. A click on an
 * action view posts the course number with the view's tag as the option, and asks for confirmation
 * first for open and close. On success the reply goes back to the listener either as one updated
 * item or as a request to refresh the whole list.
 */
package com.valravia.education.cell;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 班级课程 item
 */
public class ClassCourseOrderCell extends ListCell implements View.OnClickListener {

    private View view;
    private TextView mTv_subject_name;
    private TextView mTv_course_time;
    private TextView mTv_count;
    private TextView mTv_has_pay;
    private TextView mTv_not_pay;
    private TextView tv_kcsj;
    private TextView tv_bmrs;
    private TextView tv_gmtj;
    private Activity mAct;
    private LinearLayout mLl_actions;
    private View mView;
    /**
     * These hold the course number and row of the last bound item; onClick and the server reply
     * use them, so they reflect whichever data SetData last received.
     */
    private String mNumber;
    private int mRow;
    /**
     * These are the original colors, kept in the same order as the array in restoreTextColors; the
     * two orders must match or colors land on the wrong views.
     */
    private ColorStateList[] mNormalColors;

    @Override
    public void SetData(int row, Object o, int status) {
        String subject_name = JsonUtils.getString(o, "name", "");
        mTv_subject_name.setText(subject_name);
        // Times are in seconds and are multiplied by 1000 for formatting; when begin_time is 0 or
        // missing, the date range text is left unchanged.
        Long begin_time = JsonUtils.getLong(o, "begin_time", 0L);
        Long end_time = JsonUtils.getLong(o, "end_time", 0L);
        if (begin_time != 0) {
            mTv_course_time.setText(TimeUtils.format("yyyy-MM-dd",
                    begin_time * 1000)
                    + " ― "
                    + TimeUtils.format("yyyy-MM-dd", end_time * 1000));
        }

        String signup = JsonUtils.getString(o, "signup_student", "");
        String max = JsonUtils.getString(o, "max_student", "");
        // Values are shown as given, so 12 signed up out of 20 gives "12/20".
        mTv_count.setText(signup + "/" + max);

        int paid_count = JsonUtils.getInteger(o, "paid_count", 0);
        int unpaid_count = JsonUtils.getInteger(o, "unpaid_count", 0);
        mTv_has_pay.setText(paid_count + "人已支付");
        mTv_not_pay.setText(unpaid_count + "人未支付");
        //根据display_status管理颜色
        String display_status = JsonUtils.getString(o, "display_status", "0");
        // Statuses 6 and 13 gray out all eight labels; any other status restores the colors saved
        // in LoadView, which undoes an earlier graying.
        if ("6".equals(display_status) || "13".equals(display_status)) {
            int color = mAct.getResources().getColor(R.color.graycc);
            setAllTextColor(color);
        } else {
            restoreTextColors();
        }

        Object actions = JsonUtils.getObject(o, "actions");
        mNumber = JsonUtils.getString(o, "number", "");
        mRow = row;
        // Whatever the actions count, both the actions row and its divider end up hidden.
        int length = JsonUtils.length(actions);
        if (length > 0) {
            mLl_actions.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        } else {
            mLl_actions.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public View LoadView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        view = layoutInflater.inflate(R.layout.item_class_course_order, null);
        mTv_subject_name = (TextView) view.findViewById(R.id.tv_subject_name);
        mTv_course_time = (TextView) view.findViewById(R.id.tv_course_time);
        mTv_count = (TextView) view.findViewById(R.id.tv_count);
        mTv_has_pay = (TextView) view.findViewById(R.id.tv_has_pay);
        mTv_not_pay = (TextView) view.findViewById(R.id.tv_not_pay);
        tv_kcsj = (TextView) view.findViewById(R.id.tv_kcsj);
        tv_bmrs = (TextView) view.findViewById(R.id.tv_bmrs);
        tv_gmtj = (TextView) view.findViewById(R.id.tv_gmtj);
        mLl_actions = (LinearLayout) view.findViewById(R.id.ll_actions);
        mView = view.findViewById(R.id.view);
        mNormalColors = new ColorStateList[]{mTv_subject_name.getTextColors(),
                mTv_course_time.getTextColors(), mTv_count.getTextColors(),
                mTv_has_pay.getTextColors(), mTv_not_pay.getTextColors(),
                tv_kcsj.getTextColors(), tv_bmrs.getTextColors(), tv_gmtj.getTextColors()};
        // The listener must answer "act" with an Activity, which is stored for resources, dialogs
        // and the loading indicator.
        mAct = (Activity) mListener.Ask("act", null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag names the action, and it is sent with the course number as the
        // option and number fields.
        String action = (String) v.getTag();
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("number", String.valueOf(mNumber));
        post_body.put("option", String.valueOf(action));
        // Open and close cannot be undone, so they go through a confirm dialog; any other action
        // is posted at once.
        if ("open".equals(action)) {// 开班
            promptCourse("确认开班",
                    "尚未达到保底开班人数，班课将会如期进行，无法取消，确认开班？",
                    post_body);
        } else if ("close".equals(action)) {// 关闭班级
            promptCourse("关闭班级",
                    "关闭班级后，将会取消所有学生订单，不可恢复，确认关闭班级？",
                    post_body);
        } else {
            handlerCourse(post_body);
        }
    }

    private void promptCourse(String title, String msg,
                              final Dictionary<String, Object> post_body) {
        BJDialog.Builder builder = new BJDialog.Builder(mAct);
        builder.setTitle(title).setMessage(msg)
                .setButtons(new String[]{"取消", "确认"});
        builder.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

            @Override
            public boolean onClick(View button, int buttonIndex, EditText editText) {
                // Index 1 is the second button, "确认"; the first button posts nothing.
                if (buttonIndex == 1) {
                    handlerCourse(post_body);
                }
                return false;
            }
        });
        builder.build().show();
    }

    private void handlerCourse(final Dictionary<String, Object> post_body) {
        // A loading dialog covers the request; on success it is dismissed at once, and on failure
        // it shows the error and closes after 3000 ms.
        final LoadingDialog loading = LoadingDialog
                .createLoadingDialog(mAct);
        loading.setLoadingText(mAct.getResources().getString(R.string.isLoading));
        loading.show();
        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/course/handlerClassCourse?&auth_token=", post_body, new SimpleHttpManagerListener() {

            @Override
            public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int status) {
                // A missing code reads as -100, so only an explicit code of 1 counts as success.
                int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                if (code == 1) {
                    loading.dismiss();
                    Object result = JsonUtils.getObject(httpResult.mJson, "result");
                    Object data = JsonUtils.getObject(result, "data");
                    // The bound row is attached so the listener knows which item to replace; when
                    // data is null, a full list refresh is requested instead.
                    JsonUtils.setObject(data, "row", mRow);
                    if (data == null) {
                        //data 为空时刷新整个列表
                        mListener.Ask("refresh_list", null);
                    } else {
                        mListener.Ask("refresh_item", data);
                    }

                } else {
                    String error = JsonUtils.GetError(httpResult.mJson, status);
                    loading.setLoadingResult(error, -1);
                    loading.dismissDelay(3000);
                }
            }
        }, null, 0);

    }

    /**
     * Sets one plain color on all eight labels, which drops any state-based colors they had.
     */
    private void setAllTextColor(int color) {
        mTv_subject_name.setTextColor(color);
        mTv_course_time.setTextColor(color);
        mTv_count.setTextColor(color);
        mTv_has_pay.setTextColor(color);
        mTv_not_pay.setTextColor(color);
        tv_kcsj.setTextColor(color);
        tv_bmrs.setTextColor(color);
        tv_gmtj.setTextColor(color);
    }

    /**
     * Puts back each label's saved ColorStateList by index, which relies on mNormalColors having
     * been filled in LoadView.
     */
    private void restoreTextColors() {
        TextView[] texts = {mTv_subject_name, mTv_course_time, mTv_count, mTv_has_pay,
                mTv_not_pay, tv_kcsj, tv_bmrs, tv_gmtj};
        for (int i = 0; i < texts.length; i++) {
            texts[i].setTextColor(mNormalColors[i]);
        }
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
