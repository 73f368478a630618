/*
 * Edits the number of trial-listening minutes and hands it back to the caller. The starting value
 * comes from the "Min" intent extra, where 0 means the trial is off. A checkbox turns the trial on
 * or off, and tapping the minutes row opens a number dialog that accepts at most 60. Leaving
 * through the navigation bar home button, the back key or the left button always sets RESULT_OK
 * with the current min in "Min".
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

public class TestListenActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void findViewById() {
        mTvMin = (TextView) findViewById(R.id.test_min);
        mImgSwitich = (CheckBox) findViewById(R.id.test_switch);
        mLayoutMin = (RelativeLayout) findViewById(R.id.layout_min);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.live_trail);
        // Returns the same result as onLeftButtonClick, so every exit reports the current value.
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("Min", min);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the minutes row is wired to this listener in initDate.
        if (v.equals(mLayoutMin)) {
            new BJDialog.Builder(TestListenActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                    .setTitle("请输入自定义试听分钟数").setPlaceHolder("最大可输入60").setButtons(new String[]{"取消", "确定"})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            switch (buttonIndex) {
                                case 0:
                                    break;
                                case 1:
                                    // Empty input leaves min and the label unchanged.
                                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                                        int value;
                                        try {
                                            value = Integer.parseInt(editText.getText().toString());
                                        } catch (NumberFormatException e) {
                                            // Input that cannot be parsed, such as "abc" or a
                                            // number beyond int range, becomes MAX_VALUE so that
                                            // the limit check below rejects it with a toast.
                                            value = Integer.MAX_VALUE;
                                        }
                                        if (value > 60) {
                                            BJToast.makeToastAndShow(TestListenActivity.this, "最大不能超过60分钟哦");
                                            return false;
                                        }
                                        // Also accepted while the dialog is open: for example "30"
                                        // sets min to 30 and shows "30分钟".
                                        min = value;
                                        mTvMin.setText(editText.getText().toString() + "分钟");
                                    }
                                    break;
                            }
                            return false;
                        }
                    }).build().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through onLeftButtonClick, so it also returns the minutes.
        onLeftButtonClick();
    }

    @Override
    public void onLeftButtonClick() {
        Intent data = new Intent();
        data.putExtra("Min", min);
        setResult(RESULT_OK, data);
        finish();
        super.onLeftButtonClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_listen;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        initNavigationbar(this);
        setBack();
        // Defaults to 5 minutes when the caller passes no "Min".
        min = getIntent().getIntExtra("Min", 5);
        mLayoutMin.setOnClickListener(this);
        // Registered before the initial setChecked below, so that call can fire the listener.
        mImgSwitich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLayoutMin.setVisibility(View.VISIBLE);
                    // Turning on restores the last non-zero value from lastMin. Turning off saves
                    // min into lastMin and sets min to 0, so 0 is returned while off.
                    if (min == 0) {
                        min = lastMin;
                    }
                    mTvMin.setText(String.valueOf(min) + "分钟");
                } else {
                    mLayoutMin.setVisibility(View.GONE);
                    if (min != 0) {
                        lastMin = min;
                    }
                    min = 0;
                }
            }
        });
        // The box starts unchecked, so setChecked(false) fires nothing. setChecked(true) fires the
        // listener; min is non-zero, so min is kept. For an incoming 0 the trial stays off, and
        // switching on later shows lastMin, 5.
        if (min == 0) {
            mImgSwitich.setChecked(false);
        } else {
            mImgSwitich.setChecked(true);
            mTvMin.setText(String.valueOf(min) + "分钟");
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    TextView mTvMin;
    CheckBox mImgSwitich;
    RelativeLayout mLayoutMin;
    /**
     * The value returned to the caller; it is 0 whenever the switch is off.
     */
    int min = 0;

    /**
     * The value restored when the switch is turned back on; it starts at 5 until a non-zero min is
     * saved into it.
     */
    int lastMin = 5;
}
