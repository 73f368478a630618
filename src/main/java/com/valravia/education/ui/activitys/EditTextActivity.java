/*
 * Single-field editor opened for result. start packs an EditParam, an empty-field message and a
 * must-not-be-empty flag into the intent. initDate and initTitle read them back to set tip, hint,
 * initial text, length limit and title. The save button returns the trimmed text, as RESULT_OK
 * with a "content" extra only when it differs from the original, otherwise as RESULT_CANCELED.
 */
package com.valravia.education.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.common.utils.InputMethodUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.models.EditParam;
import com.valravia.education.ui.BaseActivity;

/**
 * 类描述：编辑
 */
public class EditTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Original text from the EditParam, kept untrimmed for the change check on save.
     */
    private String mContent;
    private TextView mTipTV;
    private EditText mContentET;
    /**
     * Toast text for a blank required field; a built-in message is used when this is empty.
     */
    private String mEmptyTip;
    /**
     * True when blank input must be refused; defaults to true if the intent lacks the extra.
     */
    private boolean mNotEmpty;

    /**
     * The extra keys written here must match those read in initDate, and requestCode comes back to
     * the caller's onActivityResult.
     */
    public static void start(Activity context, EditParam editParam, int requestCode, String emptyTip, boolean notEmpty) {
        Intent intent = new Intent(context, EditTextActivity.class);
        intent.putExtra("data", editParam);
        intent.putExtra("empty_str", emptyTip);
        intent.putExtra("flag", notEmpty);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_edit_text_save).setOnClickListener(this);
        mTipTV = (TextView) findViewById(R.id.activity_edit_text_tip);
        mContentET = (EditText) findViewById(R.id.activity_edit_text_content);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        EditParam editParam = (EditParam) intent.getSerializableExtra("data");
        mContent = editParam.content;
        mEmptyTip = intent.getStringExtra("empty_str");
        mNotEmpty = intent.getBooleanExtra("flag", true);
        String tip = editParam.tip;
        String hint = editParam.hint;
        if (TextUtils.isEmpty(tip)) {
            // With no tip the label is removed from the layout instead of showing empty.
            mTipTV.setVisibility(View.GONE);
        } else {
            mTipTV.setText(tip);
        }
        if (!TextUtils.isEmpty(hint)) {
            mContentET.setHint(hint);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mContentET.setText(mContent);
            // Puts the cursor after the prefilled text.
            mContentET.setSelection(mContentET.length());
        }
        // A maxCount of zero or less leaves the field unlimited; otherwise setFilters replaces the
        // field's filters with one length cap, e.g. maxCount 20 stops input at 20 characters.
        if (editParam.maxCount > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(editParam.maxCount)};
            mContentET.setFilters(filters);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void initTitle(NavBarLayout layout) {
        EditParam editParam = (EditParam) getIntent().getSerializableExtra("data");
        String title = editParam.title;
        layout.setHomeAsUp(this);
        // An empty title falls back to the default edit label.
        if (TextUtils.isEmpty(title)) {
            title = "编辑";
        }
        layout.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_edit_text_save:
                String content = mContentET.getText().toString();
                // The empty check runs on the trimmed text, so whitespace-only input is refused.
                if (mNotEmpty && TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showShortToast(this, TextUtils.isEmpty(mEmptyTip) ? "请填写内容" : mEmptyTip);
                } else {
                    if(!mNotEmpty && content==null){
                        content = "";
                    }
                    content = content.trim();
                    // Trimmed input is compared with the untrimmed original: original "abc" and
                    // input " abc " give RESULT_CANCELED with no data, while a null original makes
                    // any input count as changed.
                    if (content.equals(mContent)) {
                        setResult(Activity.RESULT_CANCELED);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("content", content);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    // Hides the soft keyboard tied to the field before the activity closes.
                    InputMethodUtil.hideInputMethod(mContentET);
                    finish();
                }
                break;
        }
    }
}
