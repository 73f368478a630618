/*
 * Lets the user edit a self-introduction limited to 40 characters, with a label showing how many
 * characters are left. The keyboard opens at start, and the right-hand button checks only that the
 * text is not empty.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;

public class SelfIntroductionActivity extends BaseActivity implements TextWatcher {
    private EditText mEditText;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_introduction);

        initNavigationbar(this);
        setBack();

        mNavigationbar.setCenterString("自我介绍");
        mNavigationbar.setRightButtonString(R.string.completed);
        mEditText = (EditText) findViewById(R.id.editText);
        mTextView = (TextView) findViewById(R.id.textView);
        mEditText.addTextChangedListener(this);
        mEditText.requestFocus();
        // Focus is requested first so the keyboard opens on this field.
        MyApplication.showInputMethod(this, mEditText);
    }
    
    @Override protected void onDestroy() {
    	// Removes the watcher that `onCreate` added.
    	mEditText.removeTextChangedListener(this);
    	super.onDestroy();
    }
    
    @Override
    public void onLeftButtonClick() {
        finish();
    }
    
    @Override public void onRightButtonClick() {
        String introduction = mEditText.getText().toString();
        // Only empty text triggers a toast; non-empty text leaves this method without any further
        // action.
        if (TextUtils.isEmpty(introduction)) {
            BJToast.makeToastAndShow(this, "请填写一句话自我介绍");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // At exactly 40 characters a limit message is shown. Any other length shows 40 minus the
        // length, so 15 characters show 25 remaining.
        if (s.length() == 40) {
            mTextView.setText("不能再输入文字了");
        } else {
            mTextView.setText(getString(R.string.word_num_introduce, 40 - s.length()));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
