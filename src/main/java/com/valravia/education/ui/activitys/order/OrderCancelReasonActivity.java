/*
 * A screen where the user cancels an order by choosing one of five reasons, typing free text when
 * the last one, "other", is chosen, and then submitting. show starts it for a result with the
 * purchase id; onCreate reads that id, binds the views and selects the first reason by simulating
 * a click on it. Each row click runs onClick, which records the numeric reason code and calls
 * setSelectedStatus to move the single highlighted title/icon pair and capture the reason text.
 * Commit validates the text and posts it; on success the order lists are told to refresh and
 * RESULT_OK is returned, while back or the left button returns RESULT_CANCELED.
 */
package com.valravia.education.ui.activitys.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class OrderCancelReasonActivity extends BaseActivity {

    /**
     * Used only to work out the remaining-characters label under the free-text box.
     */
    private static final int MAX_REASON_COUNT = 200;

    // 网络接口中的取消订单原因代码
    private static final int REASON_INAPPROPRIATE_ID = 3; // 时间地点不合适
    private static final int REASON_STU_DONT_WANT_ID = 4; // 学员不想上课
    private static final int REASON_UNSATISFY_ID = 2; // 对上课不满意
    private static final int REASON_BOTH_CANCEL_ID = 5; // 协商一致取消
    private static final int REASON_OTHER_ID = 100;  // 其他

    /**
     * The caller gets the outcome in onActivityResult under requestCode: RESULT_OK after a
     * successful cancel, RESULT_CANCELED on back. The extra key must match the one getExtra reads.
     */
    public static void show(final Activity activity, final String purchaseId, int requestCode) {
        Intent intent = new Intent(activity, OrderCancelReasonActivity.class);
        intent.putExtra("purchase_id", purchaseId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.bind looks the views up in
        // it.
        setContentView(R.layout.activity_order_cancel);

        getExtra();
        initView();
    }

    private void getExtra() {
        Intent args = getIntent();
        if (args != null) {
            // Without an intent the id simply stays unset.
            mPurchaseId = args.getStringExtra("purchase_id");
        }
    }

    private void initView() {
        // Binding must come first: every later line here uses bound fields.
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.order_cancel));

        mOtherReasonContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 35 typed characters give 200 - 35 = 165, which is shown followed by
                // the word string.
                int restCount = MAX_REASON_COUNT - s.length();
                mContentRestCountTv.setText(restCount + getString(R.string.word));
            }
        });

        // The simulated click goes through onClick, so on start mReasonId is 3 and mReason holds
        // that row's title; a reason is therefore always selected before the user can commit.
        mTimePositionInappropriateFl.performClick(); // 默认选中第一个
    }

    @OnClick({R.id.reason_inappropriate, R.id.reason_dont_want, R.id.reason_unsatisfy,
            R.id.reason_both_cancel, R.id.reason_other, R.id.reason_commit})
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.reason_inappropriate: // 时间地点不合适
                mReasonId = REASON_INAPPROPRIATE_ID;
                setSelectedStatus(mTimePositionInappropriateTv, mTimePositionSelectIcon);
                break;
            case R.id.reason_dont_want: // 学员不想上课
                mReasonId = REASON_STU_DONT_WANT_ID;
                setSelectedStatus(mStudentDontWantTv, mStudentDontWantSelectIcon);
                break;
            case R.id.reason_unsatisfy: // 对上课不满意
                mReasonId = REASON_UNSATISFY_ID;
                setSelectedStatus(mUnsatisfyTv, mUnsatisfySelectIcon);
                break;
            case R.id.reason_both_cancel: // 协商一致取消
                mReasonId = REASON_BOTH_CANCEL_ID;
                setSelectedStatus(mBothCancelTv, mBothCancelSelectIcon);
                break;
            case R.id.reason_other: // 其他
                mReasonId = REASON_OTHER_ID;
                setSelectedStatus(mOtherReasonTv, mOtherReasonSelectIcon);
                break;
            case R.id.reason_commit:
                commitReason();
                break;
        }
    }

    /**
     * TextView 和 ImageView 都是成对出现的。点击的时候完成状态切换。初始状态为：TextView 颜色为深灰色， ImageView 为 GONE
     */
    private void setSelectedStatus(TextView reasonView, ImageView reasonIcon) {
        // Clicking the row that is already selected returns early, so neither the colours nor
        // mReason change.
        if (reasonView == mSelectedTextView) {
            return;
        }

        // 先取消之前的选中状态，恢复到初始状态
        if (mSelectedTextView != null) {
            // mSelectedIcon is always assigned together with mSelectedTextView, so it is non-null
            // whenever this branch runs.
            mSelectedTextView.setTextColor(getResources().getColor(R.color.ns_grey_600));
            mSelectedIcon.setVisibility(View.GONE);
        }

        if (reasonView == mOtherReasonTv) { // 选中“其他”原因时，输入框才可见
            mOtherReasonContentLv.setVisibility(View.VISIBLE);
        } else {
            if (mOtherReasonContentLv.getVisibility() == View.VISIBLE) { // 之前选过“其他”就需要响应修改
                mOtherReasonContentLv.setVisibility(View.GONE);
            }
            // For the preset reasons the sent text is the row's visible title. For "other" mReason
            // keeps its previous value here; commitReason replaces it with the typed text.
            mReason = reasonView.getText().toString();
        }

        mSelectedTextView = reasonView;
        mSelectedIcon = reasonIcon;
        // 设置新的选中状态
        mSelectedTextView.setTextColor(getResources().getColor(R.color.ns_blue));
        mSelectedIcon.setVisibility(View.VISIBLE);
    }

    private void commitReason() {
        // The typed text is trimmed, so whitespace-only input counts as empty and shows the prompt
        // instead of being sent.
        if (mSelectedTextView == mOtherReasonTv) { // 选中“其他”原因
            mReason = mOtherReasonContentEt.getEditableText().toString().trim();
        }
        if (TextUtils.isEmpty(mReason)) {
            BJToast.makeToastAndShow(mActivity, "请输入理由");
        } else {
            sendCancelReason();
        }
    }

    private void sendCancelReason() {
        // The dialog is kept in a final local so the network callback can dismiss it or show the
        // error in it.
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(mActivity, true);
        loading.setLoadingText(getString(R.string.data_handling));
        loading.show();

        String url = "/order/teacherCancelOrder?&auth_token=";
        Dictionary<String, Object> requestParams = new Hashtable<String, Object>();
        requestParams.put("purchase_id", mPurchaseId);
        requestParams.put("reason_text", mReason);
        // The server receives both the numeric reason code and the readable reason text.
        requestParams.put("reason", mReasonId);

        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(url, requestParams, new SimpleHttpManagerListener() {
            @Override
            public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                // A missing code falls back to -100, so a reply without one is handled as a
                // failure; only 1 means success.
                int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                if (code == 1) {
                    BJToast.makeToastAndShow(mActivity, getString(R.string.cancel_success));
                    loading.dismiss();
                    // Sends a "need_refresh" message to OrderList so that order lists reload and
                    // no longer show the cancelled order.
                    Common.GetSingletonsInstance().mDataFactory.BoardCastMessage(OrderList.class, null,
                            "need_refresh", 0, 0, null);
                    // The result is set before finish so the caller sees RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // If the dialog is still up, the server error is shown inside it and it closes
                    // after 2000 ms; otherwise the error falls back to a toast.
                    if (loading.isShowing()) {
                        loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                        loading.dismissDelay(2000);
                    } else {
                        BJToast.makeToastAndShow(mActivity, JsonUtils.GetError(httpResult.mJson, state));
                    }
                }
            }
        }, null, 0);
    }

    @Override
    public void onLeftButtonClick() {
        // Leaving by the left button always reports RESULT_CANCELED, so the caller can tell this
        // apart from a completed cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same path as the left button, so both give the same result.
        onLeftButtonClick();
    }

    /**
     * Each reason row is a container, a title and a check icon; the binder fills these fields from
     * the ids in the annotations.
     */
    @Bind(R.id.reason_inappropriate)
    FrameLayout mTimePositionInappropriateFl;
    @Bind(R.id.reason_inappropriate_title)
    TextView mTimePositionInappropriateTv;
    @Bind(R.id.reason_inappropriate_select_icon)
    ImageView mTimePositionSelectIcon;

    @Bind(R.id.reason_dont_want)
    FrameLayout mStudentDontWantFl;
    @Bind(R.id.reason_dont_want_title)
    TextView mStudentDontWantTv;
    @Bind(R.id.reason_dont_want_select_icon)
    ImageView mStudentDontWantSelectIcon;

    @Bind(R.id.reason_unsatisfy)
    FrameLayout mUnsatisfyFl;
    @Bind(R.id.reason_unsatisfy_title)
    TextView mUnsatisfyTv;
    @Bind(R.id.reason_unsatisfy_select_icon)
    ImageView mUnsatisfySelectIcon;

    @Bind(R.id.reason_both_cancel)
    FrameLayout mBothCancelRl;
    @Bind(R.id.reason_both_cancel_title)
    TextView mBothCancelTv;
    @Bind(R.id.reason_both_cancel_select_icon)
    ImageView mBothCancelSelectIcon;

    @Bind(R.id.reason_other)
    FrameLayout mOtherReasonRl;
    @Bind(R.id.reason_other_title)
    TextView mOtherReasonTv;
    @Bind(R.id.reason_other_select_icon)
    ImageView mOtherReasonSelectIcon;
    @Bind(R.id.reason_other_area)
    LinearLayout mOtherReasonContentLv;
    @Bind(R.id.reason_other_content)
    EditText mOtherReasonContentEt;
    @Bind(R.id.reason_other_rest_count)
    TextView mContentRestCountTv;

    /**
     * The currently highlighted title and its icon. Both are null until the first selection, which
     * initView triggers.
     */
    private TextView mSelectedTextView;
    private ImageView mSelectedIcon;
    /**
     * Numeric reason code sent as "reason"; onClick sets it from the constants above.
     */
    private int mReasonId;
    /**
     * Starts empty so commitReason's emptiness check works before any text has been captured.
     */
    private String mReason = "";
    private String mPurchaseId;
}
