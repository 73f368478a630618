/*
 * Lets the user report a question by ticking one or more of five reasons, with a free-text box
 * that appears only for the fifth reason, then posts the report. onCreate tags each reason row
 * with its index 0–4 and routes taps through onClick to updateViews. updateViews toggles that
 * index in mSelectedReason, redraws every row and rebuilds mReason. Confirm checks the inputs,
 * posts the question id and the assembled content, and shows a loading dialog. On a result code of
 * 1 the screen closes with RESULT_OK; any other code shows the server error.
 */
package com.valravia.education.ui.activitys.question;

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
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 举报问题页
 */
public class ComplaintQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the question id; the value is posted as "question_number".
     */
    public final static String INTENT_IN_STR_QUESTION_ID = "question_id";

    /**
     * The counter shows this limit minus the typed length; for example, 30 typed characters
     * display "170字".
     */
    private static final int MAX_COMMENT_COUNT = 200;
    /**
     * Index of the free-text reason, assigned 4 in onCreate. While it is selected the text box is
     * shown and must not be empty on confirm.
     */
    private static int REASON_OTHER_INDEX;

    private String mQuestionId;
    /**
     * Indexes 0–4 of the ticked reasons; being a set, a reason is either in it once or absent.
     */
    private Set<Integer> mSelectedReason;
    /**
     * Labels of the ticked reasons, each followed by ";", in index order. It is empty exactly when
     * no reason is ticked.
     */
    private String mReason;

    private TextView mTvCommentCount;
    private EditText mEtReason;
    private View mReasonView;
    /**
     * Parallel to mTextView: element i is the check mark and label of the row tagged i.
     */
    private ImageView[] mImageViews;
    private TextView[] mTextView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_complaint_question);
        initNavigationbar(this);
        mNavigationbar.setCenterString("举报");
        setBack();

        mQuestionId = getIntent().getStringExtra(INTENT_IN_STR_QUESTION_ID);
        mSelectedReason = new HashSet<>();

        ImageView mIvReason0 = (ImageView) findViewById(R.id.complaint_question_iv_0);
        ImageView mIvReason1 = (ImageView) findViewById(R.id.complaint_question_iv_1);
        ImageView mIvReason2 = (ImageView) findViewById(R.id.complaint_question_iv_2);
        ImageView mIvReason3 = (ImageView) findViewById(R.id.complaint_question_iv_3);
        ImageView mIvReason4 = (ImageView) findViewById(R.id.complaint_question_iv_4);
        mImageViews = new ImageView[]{mIvReason0, mIvReason1, mIvReason2, mIvReason3, mIvReason4};

        TextView tv0 = (TextView) findViewById(R.id.complaint_question_tv_0);
        TextView tv1 = (TextView) findViewById(R.id.complaint_question_tv_1);
        TextView tv2 = (TextView) findViewById(R.id.complaint_question_tv_2);
        TextView tv3 = (TextView) findViewById(R.id.complaint_question_tv_3);
        TextView tv4 = (TextView) findViewById(R.id.complaint_question_tv_4);
        mTextView = new TextView[]{tv0, tv1, tv2, tv3, tv4};

        mTvCommentCount = (TextView) findViewById(R.id.complaint_question_tv_count);
        mReasonView = findViewById(R.id.complaint_question_fl_reason);
        mEtReason = (EditText) findViewById(R.id.complaint_question_et_reason);
        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int inputCount = editable.toString().length();
                mTvCommentCount.setText((MAX_COMMENT_COUNT - inputCount) + "字");
            }
        });

        View v0 = findViewById(R.id.complaint_question_rl_0);
        v0.setOnClickListener(this);
        // The tag is the reason index read back in onClick, so it must match the row's position in
        // mImageViews and mTextView.
        v0.setTag(0);
        View v1 = findViewById(R.id.complaint_question_rl_1);
        v1.setOnClickListener(this);
        v1.setTag(1);
        View v2 = findViewById(R.id.complaint_question_rl_2);
        v2.setOnClickListener(this);
        v2.setTag(2);
        View v3 = findViewById(R.id.complaint_question_rl_3);
        v3.setOnClickListener(this);
        v3.setTag(3);
        View v4 = findViewById(R.id.complaint_question_rl_4);
        v4.setOnClickListener(this);
        v4.setTag(4);
        REASON_OTHER_INDEX = 4;

        findViewById(R.id.complaint_question_confirm).setOnClickListener(this);
        // Runs the same toggle as a tap on row 0, so reason 0's state and mReason are set before
        // the user acts.
        v0.performClick();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * The check mark's visibility serves as the row's current state: GONE means unticked, so the
     * index is added; otherwise it is removed. For example, with rows 0 and 2 ticked, mReason
     * becomes "label0;label2;".
     */
    private void updateViews(int index) {
        // Cleared so the loop below rebuilds the labels from the set alone, dropping any that were
        // just unticked.
        mReason = "";
        if (mImageViews[index].getVisibility() == View.GONE) {
            mSelectedReason.add(index);
        } else {
            mSelectedReason.remove(index);
        }
        for (int i = 0; i < mTextView.length; ++i) {
            if (mSelectedReason.contains(i)) {
                mImageViews[i].setVisibility(View.VISIBLE);
                mTextView[i].setSelected(true);
                mReason += mTextView[i].getText() + ";";
            } else {
                mImageViews[i].setVisibility(View.GONE);
                mTextView[i].setSelected(false);
            }
        }

        // Hiding the box does not clear its text, so typed text survives a hide and show.
        if (mSelectedReason.contains(REASON_OTHER_INDEX)) {
            mReasonView.setVisibility(View.VISIBLE);
        } else {
            mReasonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complaint_question_rl_0:
            case R.id.complaint_question_rl_1:
            case R.id.complaint_question_rl_2:
            case R.id.complaint_question_rl_3:
            case R.id.complaint_question_rl_4:
                Integer index = (Integer) view.getTag();
                updateViews(index);
                break;
            case R.id.complaint_question_confirm:
                String otherReason = mEtReason.getText().toString();
                // This check comes first, so ticking only the free-text reason with an empty box
                // reports missing content.
                if (mSelectedReason.contains(REASON_OTHER_INDEX) && TextUtils.isEmpty(otherReason)) {
                    BJToast.makeToastAndShow(this, "请填写举报内容");
                    return;
                }
                if (TextUtils.isEmpty(mReason)) {
                    BJToast.makeToastAndShow(this, "请至少选择一个选项");
                    return;
                }

                String content = mReason;
                // Typed text is appended after the labels, e.g. "label0;label4;" + text.
                if (!TextUtils.isEmpty(otherReason)) {
                    content = mReason + otherReason;
                }

                final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
                loading.setLoadingText("正在处理...");
                loading.show();

                // Hashtable rejects null values, so the question id extra must be present here.
                Dictionary<String, Object> postBody = new Hashtable<>();
                postBody.put("question_number", mQuestionId);
                postBody.put("content", String.valueOf(content));
                Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/wenda/reportQuestion?&auth_token=",
                        postBody, new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager mgr, HttpResult result, AsyncTaskTransit transit, int state) {
                        // A missing "code" yields -100; only 1 counts as success.
                        int code = JsonUtils.getInteger(result.mJson, "code", -100);
                        if (code == 1) {
                            BJToast.makeToastAndShow(ComplaintQuestionActivity.this, "亲，谢谢你的反馈");
                            loading.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        } else if (loading.isShowing()) {
                            loading.setLoadingResult(JsonUtils.GetError(result.mJson, state), -1);
                            loading.dismissDelay(2000);
                        } else {
                            BJToast.makeToastAndShow(ComplaintQuestionActivity.this, JsonUtils.GetError(result.mJson, state));
                        }
                    }
                }, null, 0);
                break;
        }
    }
}
