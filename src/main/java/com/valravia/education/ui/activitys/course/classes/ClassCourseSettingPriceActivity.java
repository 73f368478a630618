/*
 * Lets the user edit a course's current price and optional original price, starting from values
 * passed in the launching Intent, and returns the edited values as the activity result. onCreate
 * looks up the views, then fills them from the extras. save calls check to read and validate both
 * fields, and only on success does it set RESULT_OK and finish. onBackPressed compares the trimmed
 * field text with the launch values, and asks about saving only when they differ.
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

public class ClassCourseSettingPriceActivity extends BaseActivity {
    /**
     * These keys are used both to read the incoming prices and to write the result Intent, so the
     * caller reads the new values back under the same names.
     */
    public static final String PRICE = "PRICE";
    public static final String ORI_PRICE = "ORI_PRICE";

    private EditText mEt_price;
    private EditText mEt_ori_price;

    /**
     * getValue fills the mNew_ fields from the trimmed field text. The mOld_ fields hold the
     * launch values, and initData replaces an absent value with "".
     */
    private String mNew_price;
    private String mNew_ori_price;
    private String mOld_price;
    private String mOld_ori_price;

    /**
     * Both prices are held to this bound in check; for example "1000000" parses to 1000000.0,
     * which is greater, and is rejected.
     */
    private static final double PRICE_MAX = 999999.99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_set_price);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.course_price_title));
        mNavigationbar.setRightButtonString(getString(R.string.save));
        mNavigationbar.setRightColorGray();
        // initViews must run before initData, because initData writes into the EditText fields
        // that initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        mEt_price = (EditText) findViewById(R.id.et_price);
        mEt_ori_price = (EditText) findViewById(R.id.et_ori_price);
        mEt_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Next in the price field puts the cursor at the end of the
                // original-price field. Returning false leaves the event unconsumed, so the
                // keyboard's default focus move still happens.
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    int len = mEt_ori_price.getText().toString().length();
                    mEt_ori_price.setSelection(len);
                }
                return false;
            }
        });
        mEt_ori_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the last field submits the form, the same as the right navigation
                // button.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    save();
                }
                return false;
            }
        });
    }

    private void initData() {
        if (getIntent().hasExtra(PRICE)) {
            mOld_price = getIntent().getStringExtra(PRICE);
        }
        if (getIntent().hasExtra(ORI_PRICE)) {
            mOld_ori_price = getIntent().getStringExtra(ORI_PRICE);
        }

        // An absent or empty extra becomes "", so onBackPressed can compare it with equals against
        // the trimmed field text without a null check. Only the price field has its cursor moved
        // to the end.
        if (!TextUtils.isEmpty(mOld_price)) {
            mEt_price.setText(mOld_price);
            mEt_price.setSelection(mOld_price.length());
        } else {
            mOld_price = "";
        }
        if (!TextUtils.isEmpty(mOld_ori_price)) {
            mEt_ori_price.setText(mOld_ori_price);
        } else {
            mOld_ori_price = "";
        }
    }

    private void getValue() {
        // Trimming keeps spaces around a number from failing the pattern or counting as an edit.
        String et_price = mEt_price.getText().toString().trim();
        String et_ori_price = mEt_ori_price.getText().toString().trim();
        mNew_price = et_price;
        mNew_ori_price = et_ori_price;
    }

    /**
     * Runs the checks in order and shows a toast for the first failure. The current price is
     * required. Each price must be digits with an optional one or two decimals: "12", "12.5" and
     * "12.50" pass, while "12.", ".5" and "12.345" fail. Neither price may exceed PRICE_MAX, and
     * the current price may not exceed a non-empty original price.
     */
    private boolean check() {
        boolean isOk = false;

        getValue();

        if (TextUtils.isEmpty(mNew_price)) {
            BJToast.makeToastAndShow(this, "请填写课程现价");
        } else if (!mNew_price.matches("^\\d+(\\.\\d{1,2})?$")) {
            BJToast.makeToastAndShow(this, "请填写合理的价格");
        } else {
            if (!TextUtils.isEmpty(mNew_ori_price) && !mNew_ori_price.matches("^\\d+(\\.\\d{1,2})?$")) {
                BJToast.makeToastAndShow(this, "请填写合理的价格");
            } else {
                // When the original price is empty, Double.valueOf("") throws, the exception is
                // printed, and ori stays 0.0. The price-above-original test below is then skipped
                // by its isEmpty guard.
                Double ori = 0.0;
                Double price = 0.0;
                try {
                    ori = Double.valueOf(mNew_ori_price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    price = Double.valueOf(mNew_price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (ori > PRICE_MAX || price > PRICE_MAX) {
                    BJToast.makeToastAndShow(this, "课程价格最大不能超过999999.99哦");
                } else if (!TextUtils.isEmpty(mNew_ori_price) && price > ori) {
                    BJToast.makeToastAndShow(this, "现价不能超过原价哦");
                } else {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Finishes with RESULT_OK only after check passes; otherwise the screen stays open behind the
     * toast. Empty values are left out, so an empty original price leaves ORI_PRICE absent from
     * the result.
     */
    private void save() {
        if (check()) {
            Intent data = new Intent();
            if (!TextUtils.isEmpty(mNew_ori_price)) {
                data.putExtra(ORI_PRICE, mNew_ori_price);
            }
            if (!TextUtils.isEmpty(mNew_price)) {
                data.putExtra(PRICE, mNew_price);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The left navigation button goes through the same unsaved-changes test as the system back
     * key.
     */
    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClick() {
        save();
    }

    /**
     * Closes at once when nothing was ever entered or when both trimmed fields equal their launch
     * values. Otherwise it asks whether to save: index 0 finishes without setting a result, and
     * index 1 calls save, which may fail validation and leave the screen open.
     */
    @Override
    public void onBackPressed() {
        getValue();
        if (TextUtils.isEmpty(mOld_price) && TextUtils.isEmpty(mNew_price)
                && TextUtils.isEmpty(mOld_ori_price) && TextUtils.isEmpty(mNew_ori_price)) {
            finish();
        } else {
            if (mNew_ori_price.equals(mOld_ori_price) && mNew_price.equals(mOld_price)) {
                finish();
            } else {
                new BJDialog.Builder(this).setTitle("是否保存课程价格?").setCancelable(true)
                        .setButtons(new String[] {getString(R.string.cancel) , getString(R.string.save)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 0) {
                                    finish();
                                } else if (buttonIndex == 1) {
                                    save();
                                }
                                return false;
                            }
                        }).build().show();
            }
        }
    }
}
