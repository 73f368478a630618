/*
 * Lets the user pick one of five appeal reasons for an order, with optional text, and posts the
 * appeal to the server. Each of the five rows maps a position from 0 to 4 to an image, a label and
 * a server code, held in three parallel arrays. updateViews shows the check image and selected
 * label for the chosen row and clears the previous row. Only row 4, "other", reveals the text
 * field. Confirm requires text for "other", submits through the shared multi-task manager, and on
 * success finishes with RESULT_OK and asks order lists to refresh.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.OrderList;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class AppealOrderActivity extends BaseActivity implements View.OnClickListener {

    public static final int CODE_APPEAL = 101;

    /**
     * Extra key for the order id sent as purchase_id. It must be present, because Hashtable
     * rejects a null value.
     */
    public static final String INTENT_IN_ORDER_ID = "order_id";
    private String mOrderId;

    /**
     * mImageViews and mTextView are indexed by row 0 to 4, in the same order as reasonCode.
     */
    private ImageView[] mImageViews;
    private TextView[] mTextView;
    private TextView mTvCommentCount;

    /**
     * These fields hold the currently selected row's label and image, so the next selection can
     * clear them. Both are null until the first selection.
     */
    private TextView mTvLastReason;
    private ImageView mIvLastReason;
    private EditText mEtReason;
    private View mReasonView;
    /**
     * Holds the server code from reasonCode, not the row index; for example, row 4 stores 100.
     */
    private int mReason;
    /**
     * The id of the submission task, or -1 if none has been started. onDestroy passes it to
     * cancelSpecify in either case.
     */
    private int mTaskId = -1;

    /**
     * Cap enforced by the text watcher; the counter shows 200 minus the current length.
     */
    private static final int MAX_COMMENT_COUNT = 200;

    private static final int REASON_STUDENT_CANCEL = 1;     //学生已取消
    private static final int REASON_STUDENT_BAD = 2;        //学生表现差
    private static final int REASON_TIME_ERROR = 3;         //上课时间错误
    private static final int REASON_STUDENT_COMPLAIN = 4;   //学生投诉
    /**
     * "Other" is 100, not 5. It is the only reason the confirm check requires text for.
     */
    private static final int REASON_OTHER = 100;            //其他

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_order);

        initNavigationbar(this);
        mNavigationbar.setCenterString("申诉");
        setBack();

        mOrderId = getIntent().getStringExtra(INTENT_IN_ORDER_ID);

        ImageView mIvReason0 = (ImageView) findViewById(R.id.appeal_order_iv_0);
        ImageView mIvReason1 = (ImageView) findViewById(R.id.appeal_order_iv_1);
        ImageView mIvReason2 = (ImageView) findViewById(R.id.appeal_order_iv_2);
        ImageView mIvReason3 = (ImageView) findViewById(R.id.appeal_order_iv_3);
        ImageView mIvReason4 = (ImageView) findViewById(R.id.appeal_order_iv_4);
        mImageViews = new ImageView[]{mIvReason0, mIvReason1, mIvReason2, mIvReason3, mIvReason4};

        TextView tv0 = (TextView) findViewById(R.id.appeal_order_tv_0);
        TextView tv1 = (TextView) findViewById(R.id.appeal_order_tv_1);
        TextView tv2 = (TextView) findViewById(R.id.appeal_order_tv_2);
        TextView tv3 = (TextView) findViewById(R.id.appeal_order_tv_3);
        TextView tv4 = (TextView) findViewById(R.id.appeal_order_tv_4);
        mTextView = new TextView[]{tv0, tv1, tv2, tv3, tv4};
        mTvCommentCount = (TextView) findViewById(R.id.appeal_order_tv_count);

        mReasonView = findViewById(R.id.appeal_order_fl_reason);
        mEtReason = (EditText) findViewById(R.id.appeal_order_et_reason);

        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the comment screen, the length here does not enable or disable confirm;
                // the check happens on click instead.
                int count = s.toString().length();
                if (count > MAX_COMMENT_COUNT) {
                    // setText calls this watcher again with exactly 200 chars, so it runs once
                    // more and stops.
                    mEtReason.setText(s.toString().substring(0, MAX_COMMENT_COUNT));
                    count = MAX_COMMENT_COUNT;
                }
                mTvCommentCount.setText((MAX_COMMENT_COUNT - count) + "字");
            }
        });


        findViewById(R.id.appeal_order_rl_0).setOnClickListener(this);
        findViewById(R.id.appeal_order_rl_1).setOnClickListener(this);
        findViewById(R.id.appeal_order_rl_2).setOnClickListener(this);
        findViewById(R.id.appeal_order_rl_3).setOnClickListener(this);
        findViewById(R.id.appeal_order_rl_4).setOnClickListener(this);
        findViewById(R.id.appeal_order_confirm).setOnClickListener(this);
        // Selects row 0 (student cancelled) at start, so mReason is never 0 at submit and the text
        // field starts hidden.
        findViewById(R.id.appeal_order_rl_0).performClick();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the same cancel path as the left button.
        super.onBackPressed();
        onLeftButtonClick();
    }

    @Override
    protected void onDestroy() {
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Hides the previous row's check and unselects its label, then marks the row at the given
     * index. The index must be between 0 and 4, or the array access throws.
     */
    private void updateViews(int index) {
        if (mIvLastReason != null) {
            mIvLastReason.setVisibility(View.GONE);
        }
        if (mTvLastReason != null) {
            mTvLastReason.setSelected(false);
        }
        mImageViews[index].setVisibility(View.VISIBLE);
        mTextView[index].setSelected(true);
        mIvLastReason = mImageViews[index];
        mTvLastReason = mTextView[index];
        // Index 4 is hard-wired as the "other" row, so it must stay aligned with reasonCode[4];
        // only that row shows the text field.
        if (index == 4) {
            mReasonView.setVisibility(View.VISIBLE);
        } else {
            mReasonView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps row index to server reason code: rows 0 to 3 give 1 to 4, and row 4 gives 100.
     */
    private int[] reasonCode = {
            REASON_STUDENT_CANCEL, REASON_STUDENT_BAD, REASON_TIME_ERROR,
            REASON_STUDENT_COMPLAIN, REASON_OTHER};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appeal_order_rl_0:
                mReason = reasonCode[0];
                updateViews(0);
                break;
            case R.id.appeal_order_rl_1:
                mReason = reasonCode[1];
                updateViews(1);
                break;
            case R.id.appeal_order_rl_2:
                mReason = reasonCode[2];
                updateViews(2);
                break;
            case R.id.appeal_order_rl_3:
                mReason = reasonCode[3];
                updateViews(3);
                break;
            case R.id.appeal_order_rl_4:
                mReason = reasonCode[4];
                updateViews(4);
                break;
            case R.id.appeal_order_confirm:
                // Only "other" requires text; an empty field shows a toast and sends nothing.
                if (mReason == REASON_OTHER
                        && mEtReason.getText().toString().length() == 0) {
                    BJToast.makeToastAndShow(this, "请填写申诉理由");
                    return;
                }

                final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
                loading.setLoadingText("正在处理...");
                loading.show();

                Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                post_body.put("purchase_id", mOrderId);
                post_body.put("reason", String.valueOf(mReason));
                // Sent whenever the field holds text, even if it is hidden. For example, text
                // typed under "other" is still sent after switching to row 1, alongside reason 2.
                if (!TextUtils.isEmpty(mEtReason.getText().toString())) {
                    post_body.put("reason_text", mEtReason.getText().toString());
                }
                mTaskId = Common.GetSingletonsInstance().mMultiTaskManager
                        .InvokePostApi("/order/teacherAppealOrder?&auth_token=", post_body,
                                new SimpleHttpManagerListener() {
                                    @Override
                                    public void httpFinished(HttpManager queue,
                                            HttpResult result, AsyncTaskTransit transit,
                                            int state) {
                                        // A code of 1 means success, and a missing code defaults
                                        // to -100, which counts as a failure.
                                        if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
                                            BJToast.makeToastAndShow(AppealOrderActivity.this,
                                                    "提交成功");
                                            loading.dismiss();
                                            AppealOrderActivity.this.setResult(RESULT_OK);
                                            AppealOrderActivity.this.finish();
                                            // Broadcasts "need_refresh" to OrderList data holders
                                            // so order lists reload after the appeal.
                                            Common.GetSingletonsInstance().mDataFactory
                                                    .BoardCastMessage(OrderList.class,
                                                            null,
                                                            "need_refresh", 0, 0, null);
                                        } else {
                                            // The error is shown in the loading dialog, which
                                            // closes after 2000 ms, or as a toast if the dialog
                                            // has already closed; the screen stays open for a
                                            // retry.
                                            if (loading.isShowing()) {
                                                loading.setLoadingResult(
                                                        JsonUtils.GetError(result.mJson, state),
                                                        -1);
                                                loading.dismissDelay(2000);
                                            } else {
                                                BJToast.makeToastAndShow(AppealOrderActivity.this,
                                                        JsonUtils.GetError(result.mJson, state));
                                            }
                                        }
                                    }
                                }, null, 0);
                break;
        }
    }
}
