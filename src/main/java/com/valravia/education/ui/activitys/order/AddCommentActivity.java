/*
 * Collects a rating and a written comment for one order and posts them to the server. onCreate
 * reads the order id from the launching intent and wires the three rating tiles and the confirm
 * button to onClick. It then fires a click on the good tile, so a rating is selected before the
 * user can submit. A text watcher caps input at 500 characters, shows how many remain, and enables
 * confirm only while the text is non-empty. Submitting goes through the shared multi-task manager,
 * and the returned task id is kept so onDestroy can cancel it; success finishes with RESULT_OK and
 * asks order lists to refresh.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.manager.TrialCourseManager;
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

public class AddCommentActivity extends BaseActivity implements View.OnClickListener {

    public static final int CODE_COMMENT = 100;

    /**
     * Extra key for the order id, which is sent as purchase_id. The caller must supply it, because
     * Hashtable rejects null values and a missing id would throw when the body is built on submit.
     */
    public static final String INTENT_IN_ORDER_ID = "order_id";

    private String mOrderId;
    private View mGoodComment, mNormalComment, mBadComment;
    private TextView mTvGoodComment, mTvNormalComment, mTvBadComment;
    private ImageView mIvGoodComment, mIvNormalComment, mIvBadComment;
    private TextView mTvCommentCount;
    private EditText mEtComment;
    private View mBtnConfirm;

    /**
     * Holds TYPE_GOOD, TYPE_NORMAL or TYPE_BAD. It starts at 0, but the performClick at the end of
     * onCreate sets it to TYPE_GOOD.
     */
    private int mFaceType;
    /**
     * Id of the submission task; -1 means none was started, and onDestroy passes it to
     * cancelSpecify either way.
     */
    private int mTaskId = -1;

    private static final int MAX_COMMENT_COUNT = 500;

    /**
     * These values go to the server as strings in face_type; for example, TYPE_BAD is sent as "3".
     */
    private static final int TYPE_GOOD = 1;// 好评
    private static final int TYPE_NORMAL = 2;// 中评
    private static final int TYPE_BAD = 3;// 差评

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        initNavigationbar(this);
        mNavigationbar.setCenterString("评论");
        setBack();

        mOrderId = getIntent().getStringExtra(INTENT_IN_ORDER_ID);

        mBtnConfirm = findViewById(R.id.add_comment_confirm);
        mBtnConfirm.setOnClickListener(this);
        // Starts disabled because the comment box is empty; canConfirm toggles it after each text
        // change.
        mBtnConfirm.setEnabled(false);

        mGoodComment = findViewById(R.id.add_comment_ll_good_comment);
        mGoodComment.setOnClickListener(this);
        mTvGoodComment = (TextView) findViewById(R.id.add_comment_tv_good);
        mIvGoodComment = (ImageView) findViewById(R.id.add_comment_iv_good);
        mNormalComment = findViewById(R.id.add_comment_ll_normal_comment);
        mNormalComment.setOnClickListener(this);
        mTvNormalComment = (TextView) findViewById(R.id.add_comment_tv_normal);
        mIvNormalComment = (ImageView) findViewById(R.id.add_comment_iv_normal);
        mBadComment = findViewById(R.id.add_comment_ll_bad_comment);
        mBadComment.setOnClickListener(this);
        mTvBadComment = (TextView) findViewById(R.id.add_comment_tv_bad);
        mIvBadComment = (ImageView) findViewById(R.id.add_comment_iv_bad);
        mEtComment = (EditText) findViewById(R.id.add_comment_et_reason);
        mTvCommentCount = (TextView) findViewById(R.id.add_comment_tv_count);
        mEtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is counted in Java chars, so a character outside the BMP counts as two
                // toward the 500 limit.
                int count = s.toString().length();
                if (count > MAX_COMMENT_COUNT) {
                    // setText calls afterTextChanged again with the 500-char text, which then
                    // skips this branch. For example, pasting up to 503 chars trims to 500 and
                    // shows "0字".
                    mEtComment.setText(s.toString().substring(0, MAX_COMMENT_COUNT));
                    count = MAX_COMMENT_COUNT;
                }
                // The counter shows remaining characters: 500 minus the current length, so 120
                // typed shows "380字".
                mTvCommentCount.setText((MAX_COMMENT_COUNT - count) + "字");
                canConfirm();
            }
        });
        // Runs onClick for the good tile, which sets mFaceType and highlights it, so good is the
        // default rating.
        mGoodComment.performClick();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the same cancel path as the navigation bar's left
        // button.
        super.onBackPressed();
        onLeftButtonClick();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending submission by the id stored on confirm, before the base class tears
        // the activity down.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Any non-empty text enables submit, including whitespace only; clearing the box disables it
     * again.
     */
    private void canConfirm() {
        if (mEtComment.getText().length() > 0) {
            mBtnConfirm.setEnabled(true);
        } else {
            mBtnConfirm.setEnabled(false);
        }
    }

    /**
     * Resets all three tiles to gray, then highlights only the tile matching mFaceType. A value
     * outside 1 to 3 leaves all three gray.
     */
    private void updateViews() {
        mGoodComment.setBackgroundResource(R.drawable.bg_grayf2_cornor);
        mNormalComment.setBackgroundResource(R.drawable.bg_grayf2_cornor);
        mBadComment.setBackgroundResource(R.drawable.bg_grayf2_cornor);
        mTvGoodComment.setTextColor(getResources().getColor(R.color.gray66));
        mTvNormalComment.setTextColor(getResources().getColor(R.color.gray66));
        mTvBadComment.setTextColor(getResources().getColor(R.color.gray66));
        mIvGoodComment.setImageResource(R.drawable.ic_good_gray);
        mIvNormalComment.setImageResource(R.drawable.ic_middle_gray);
        mIvBadComment.setImageResource(R.drawable.ic_bad_gray);

        switch (mFaceType) {
            case TYPE_GOOD:
                mGoodComment.setBackgroundResource(R.drawable.bg_orange_corner);
                mTvGoodComment.setTextColor(getResources().getColor(R.color.black));
                mIvGoodComment.setImageResource(R.drawable.ic_good);
                break;

            case TYPE_NORMAL:
                mNormalComment.setBackgroundResource(R.drawable.bg_orange_corner);
                mTvNormalComment.setTextColor(getResources().getColor(R.color.black));
                mIvNormalComment.setImageResource(R.drawable.ic_medium);
                break;

            case TYPE_BAD:
                mBadComment.setBackgroundResource(R.drawable.bg_orange_corner);
                mTvBadComment.setTextColor(getResources().getColor(R.color.black));
                mIvBadComment.setImageResource(R.drawable.ic_worse);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_comment_ll_good_comment:
                mFaceType = TYPE_GOOD;
                updateViews();
                break;
            case R.id.add_comment_ll_normal_comment:
                mFaceType = TYPE_NORMAL;
                updateViews();
                break;
            case R.id.add_comment_ll_bad_comment:
                mFaceType = TYPE_BAD;
                updateViews();
                break;
            // The button can only be clicked here when canConfirm has enabled it, so the comment
            // text is non-empty.
            case R.id.add_comment_confirm:
                final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
                loading.setLoadingText("正在处理...");
                loading.show();

                // The server receives three string fields: the order id, the rating code and the
                // comment text.
                Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                post_body.put("purchase_id", mOrderId);
                post_body.put("face_type", String.valueOf(mFaceType));
                post_body.put("info", mEtComment.getText().toString());

                // The task id is stored so that onDestroy can cancel the request if the screen
                // closes while it is still in flight.
                mTaskId = Common.GetSingletonsInstance().mMultiTaskManager
                        .InvokePostApi("/comment/addStudentComment?&auth_token=", post_body,
                                new SimpleHttpManagerListener() {
                                    @Override
                                    public void httpFinished(HttpManager queue,
                                            HttpResult result, AsyncTaskTransit transit,
                                            int state) {
                                        // A code of 1 in the response means success. If the code
                                        // is missing, the default of -100 treats the response as a
                                        // failure.
                                        if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
                                            BJToast.makeToastAndShow(AddCommentActivity.this,
                                                    "提交成功");
                                            loading.dismiss();
                                            // The result is set before finish so the caller
                                            // receives RESULT_OK.
                                            AddCommentActivity.this.setResult(RESULT_OK);
                                            AddCommentActivity.this.finish();
                                            // Broadcasts "need_refresh" to OrderList data holders
                                            // so order lists reload after the new comment, and
                                            // then refreshes the trial course list.
                                            Common.GetSingletonsInstance().mDataFactory
                                                    .BoardCastMessage(OrderList.class,
                                                            null,
                                                            "need_refresh", 0, 0, null);
                                            TrialCourseManager.getInstance().refreshList();
                                        } else {
                                            // On failure the activity stays open and confirm stays
                                            // enabled for a retry. The error is shown inside the
                                            // loading dialog, which closes after 2000 ms, or as a
                                            // toast if the dialog is already gone.
                                            if (loading.isShowing()) {
                                                loading.setLoadingResult(
                                                        JsonUtils.GetError(result.mJson, state),
                                                        -1);
                                                loading.dismissDelay(2000);
                                            } else {
                                                BJToast.makeToastAndShow(AddCommentActivity.this,
                                                        JsonUtils.GetError(result.mJson, state));
                                            }
                                        }

                                    }
                                }, null, 0);

                break;
        }
    }
}
