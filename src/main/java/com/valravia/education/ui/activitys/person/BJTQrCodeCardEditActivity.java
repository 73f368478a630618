/*
 * Lets the user edit a short feature text of at most 20 characters and save it to the server.
 * showForResult passes the current text in as the "default" extra, and onCreate reads it and fills
 * the editor. A TextWatcher keeps a "count/20" label up to date, rolls back any edit that goes
 * past the limit, and enables the grey Save button after the first change. Saving trims the text
 * and sends an update request, and the outcome arrives as an ACTION_UPDATE_QRCODE_FEATURE
 * broadcast; on success the saved text goes back to the caller as "update_feature" with RESULT_OK.
 * Back and the left button both go through onLeftButtonClick, which asks before discarding
 * changes.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baijiahulian.hermes.kit.utils.BJToast;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.utils.network.RequestProvider;
import com.valravia.education.views.dialog.BJDialog;

/**
 * 二维码名片编辑界面
 *
 */
public class BJTQrCodeCardEditActivity extends BaseActivity {

    private static final String TAG = BJTQrCodeCardEditActivity.class.getSimpleName();
    /**
     * Upper bound on characters, enforced by mFeatureWatcher and shown as the denominator of the
     * counter label.
     */
    private static final int MAX_FEATURE_COUNT = 20;

    @Bind(R.id.qrcode_edit_feature)
    EditText mFeatureEt;
    @Bind(R.id.qrcode_edit_result_input)
    TextView mRestInputCountTv;

    /**
     * Holds the incoming text until the editor is filled, then the trimmed text last sent by
     * sendUpdateContent, which onReceive hands back to the caller.
     */
    private String mTeacherFeature = "";
    private boolean mContentChanged = false;//是否对输入内容做了修改

    /**
     * 启动编辑界面
     *
     * @param activity       当前页面
     * @param defaultFeature 原始的教师个性
     */
    public static void showForResult(BaseActivity activity, String defaultFeature, int requestCode) {
        Intent intent = new Intent(activity, BJTQrCodeCardEditActivity.class);
        intent.putExtra("default", defaultFeature);
        activity.startActivityForResultWithAnimation(intent, 2, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qrcode);
        getExtra();
        initView();
    }

    private void getExtra() {
        Intent args = getIntent();
        if (args != null) {
            mTeacherFeature = args.getStringExtra("default");
        }
    }

    private void initView() {
        ButterKnife.bind(this);

        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.edit_qrcode_card));

        //保存按钮
        mNavigationbar.setRightButtonString(R.string.save);
        mNavigationbar.setRightColorBlue();
        mNavigationbar.getRightClickedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUpdateContent();
            }
        });
        // Save starts disabled and grey, and only the first edit seen by mFeatureWatcher turns it
        // on.
        mNavigationbar.getRightClickedView().setEnabled(false);
        mNavigationbar.setRightButtonColor(getResources().getColor(R.color.ns_grey_400));

        mFeatureEt.setText(mTeacherFeature);
        mFeatureEt.setSelection(mTeacherFeature.length()); //设置光标在最后
        // The watcher is attached after setText, so filling in the original text does not count as
        // a change and does not enable Save.
        mFeatureEt.addTextChangedListener(mFeatureWatcher);
        mRestInputCountTv.setText(String.format("%d/%d", mTeacherFeature.length(), MAX_FEATURE_COUNT));
    }

    @Override
    public void onLeftButtonClick() {
        // Leaves at once with RESULT_CANCELED when nothing was edited or the trimmed text is
        // blank; otherwise a two-button dialog lets the user discard (index 0) or save (index 1).
        if (!mContentChanged || mFeatureEt.getEditableText().toString().trim().length() == 0) {
            setResult(BaseActivity.RESULT_CANCELED);
            finish();
        } else {
            new BJDialog.Builder(mActivity)
                    .setTitle(R.string.qrcode_edit_cancel_notice)
                    .setButtons(new int[]{R.string.cancel, R.string.save})
                    .setCancelable(true)
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 0) {//取消
                                setResult(BaseActivity.RESULT_CANCELED);
                                finish();
                            } else if (buttonIndex == 1) {//保存
                                sendUpdateContent();
                            }
                            return false;
                        }
                    }).build().show();
        }
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    private void sendUpdateContent() {
        // The trimmed text is stored in mTeacherFeature before the request, so onReceive can
        // return exactly what was sent.
        mTeacherFeature = mFeatureEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(mTeacherFeature)) {
            BJToast.makeToastAndShow(mActivity, getString(R.string.input_content_null));
        } else {
            // Nothing is returned here; the outcome comes back through onReceive.
            RequestProvider.updateQRCodeFeature(mTeacherFeature);
        }
    }

    private TextWatcher mFeatureWatcher = new TextWatcher() {

        private CharSequence mCurrentContent;
        private int mCurrentIndex;

        // Takes a snapshot of the text and cursor only when the pending change would exceed the
        // limit. For example, with 18 characters and a 5-character paste that replaces nothing, 18
        // - 0 + 5 = 23 > 20, so the pre-edit state is saved for afterTextChanged to restore.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() - count + after > MAX_FEATURE_COUNT) {
                mCurrentContent = mFeatureEt.getEditableText().toString();
                mCurrentIndex = mFeatureEt.getSelectionStart();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mContentChanged) {
                mNavigationbar.getRightClickedView().setEnabled(true);
                mNavigationbar.setRightColorBlue();
            }
            mContentChanged = true;
            // Rolling back calls setText, which re-enters this watcher. The nested pass sees the
            // restored text and, when it fits, refreshes the counter, so only the outer pass shows
            // the limit toast.
            if (s.length() > MAX_FEATURE_COUNT) {
                mFeatureEt.setText(mCurrentContent);
                mFeatureEt.setSelection(mCurrentIndex);
                BJToast.makeToastAndShow(mActivity, getString(R.string.reach_words_max_count));
            } else {
                mRestInputCountTv.setText(String.format("%d/%d", s.length(), MAX_FEATURE_COUNT));
            }
        }
    };

    // BroadcastReceiver
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_UPDATE_QRCODE_FEATURE");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_UPDATE_QRCODE_FEATURE")) {
            // On the success type, the saved text goes back with RESULT_OK; any other type leaves
            // the screen open after a failure toast.
            if (type == 1048580) {//成功
                BJToast.makeToastAndShow(mActivity, getString(R.string.save_success));
                Intent intent = new Intent();
                intent.putExtra("update_feature", mTeacherFeature);
                setResult(BaseActivity.RESULT_OK, intent);
                finish();
            } else {
                BJToast.makeToastAndShow(mActivity, getString(R.string.save_fail));
            }
        }
    }
}
