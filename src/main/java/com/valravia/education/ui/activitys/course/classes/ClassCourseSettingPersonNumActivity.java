/*
 * Edits the minimum and maximum enrollment of a class and returns both as trimmed strings under
 * MIN and MAX with RESULT_OK. The caller passes the old values, the current enrollment (CURRENT)
 * and flags through intent extras. Saving is reached from the right navigation button, the max
 * field's Done action or the back dialog, and each path runs check(), which shows a toast and
 * keeps the screen open on bad input. Back with unchanged values simply finishes.
 */
package com.valravia.education.ui.activitys.course.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

public class ClassCourseSettingPersonNumActivity extends BaseActivity {


    /**
     * 默认最多人数30人
     */
    public static final int MAX_MUM = 30;
    /**
     * Upper limit for the maximum, enforced in check().
     */
    private static final int MAX_PERSON = 5000;
    public static final int MIN_NUM = 1;
    public static final String MIN = "MIN";
    public static final String MAX = "MAX";
    public static final String EXTRA_ONLINE = "extra_online";
    /**
     * Current enrollment; the new maximum may not be below it. The default of 0 lets any
     * non-negative maximum pass this test.
     */
    public static final String CURRENT = "CURRENT";
    /**最小人数只读*/
    public static final String MIN_READ_ONLY =  "MIN_READ_ONLY";

    private EditText mEt_min;
    private EditText mEt_max;
    /**
     * Old values hold the intent values after defaulting; new values are filled only by getValue,
     * just before they are compared or validated.
     */
    private String mOldMax;
    private String mOldMin;
    private String mNewMin;
    private String mNewMax;
    private int mCurrentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_set_person_num);

        // Only the presence of this extra matters; its value is never read.
        if (null != getIntent() && getIntent().hasExtra(EXTRA_ONLINE)) {
            ((TextView) findViewById(android.R.id.message)).setText(R.string.class_course_person_num_explain_online);
        }
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.class_course_person_number));
        mNavigationbar.setRightButtonString(getString(R.string.save));
        mNavigationbar.setRightColorGray();
        initViews();
        initData();
    }

    private void initViews() {
        mEt_min = (EditText) findViewById(R.id.et_min);
        mEt_max = (EditText) findViewById(R.id.et_max);
        mEt_min.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Next from the min field, the cursor is placed at the end of the max field's
                // text. Returning false leaves the IME action unconsumed, so the default handling
                // also runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    //光标跳转至最多人数
                    int len = mEt_max.getText().toString().length(); 
                    mEt_max.setSelection(len);
                }
                return false;
            }
        });
        mEt_max.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //直接保存
                    save();
                }
                return false;
            }
        });
    }

    private void initData() {
        if (getIntent().hasExtra(MIN)) {
            mOldMin = getIntent().getStringExtra(MIN);
        }
        if (getIntent().hasExtra(MAX)) {
            mOldMax = getIntent().getStringExtra(MAX);
        }
        mCurrentNum = getIntent().getIntExtra(CURRENT, 0);
        boolean min_read_only = getIntent().getBooleanExtra(MIN_READ_ONLY, false);
        // The read-only flag only disables editing; the min value is still validated and returned.
        if(min_read_only){
            mEt_min.setEnabled(false);
            //光标从max输入
            mEt_max.requestFocus();
        }

        // Missing or empty extras become "1" and "30". These defaults also count as old values, so
        // leaving them untouched lets back finish without a dialog.
        if (TextUtils.isEmpty(mOldMin)) mOldMin = String.valueOf(MIN_NUM);
        if (TextUtils.isEmpty(mOldMax)) mOldMax = String.valueOf(MAX_MUM);

        mEt_min.setText(mOldMin);
        mEt_min.setSelection(mOldMin.length());
        mEt_max.setText(mOldMax);
        mEt_max.setSelection(mOldMax.length());
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClick() {
        save();
    }

    private void getValue() {
        mNewMin = mEt_min.getText().toString().trim();
        mNewMax = mEt_max.getText().toString().trim();
    }

    private boolean check() {
        boolean valid = false;
        getValue();
        int min = 0;
        int max = 0;
        // Text that does not parse, including an empty field, leaves the value at 0, which the
        // checks below reject.
        try {
            min = Integer.valueOf(mNewMin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            max = Integer.valueOf(mNewMax);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only the first failing rule gives a toast. For example, min "5" with max "3" fails the
        // order rule, min 1 with max 6000 fails the limit, and max 10 with CURRENT 12 fails the
        // last rule.
        if (min == 0) {
            BJToast.makeToastAndShow(this, "最少开班人数1");
        } else if (min > max) {
            BJToast.makeToastAndShow(this, "最多和最少开班人数设置颠倒了吗?");
        } else if (max > MAX_PERSON) {
            BJToast.makeToastAndShow(this, "最多开班人数" + MAX_PERSON);
        } else if (max < mCurrentNum) {
            BJToast.makeToastAndShow(this, "最多人数必须大于当前报名人数");
        } else {
            valid = true;
        }
        return valid;
    }

    private void save() {
        if (check()) {
            Intent data = new Intent();
            // The trimmed text is returned as entered, not as a parsed number, so "05" comes back
            // as "05".
            data.putExtra(MIN, mNewMin);
            data.putExtra(MAX, mNewMax);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        getValue();
        // The trimmed text is compared with the defaulted old values, so a field changed only by
        // spaces counts as unchanged.
        if (mNewMin.equals(mOldMin) && mNewMax.equals(mOldMax)) {
            finish();
        } else {
        BJDialog dialog = new BJDialog.Builder(this).setTitle("是否保存开班人数?").setCancelable(true).setButtons(
                new String[] { getString(R.string.cancel),
                        getString(R.string.save) })
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Index 0 discards the edits and closes; index 1 saves, and if validation
                        // fails the screen stays open with a toast.
                        if (buttonIndex == 0) {//放弃
                            finish();
                        } else if (buttonIndex == 1) {//保存
                            save();
                        }
                        return false;
                    }
                }).build();
            dialog.show();
        }
    }
}
