/*
 * Hosts the student-grabbing screen. It creates or reuses GrapStudentFragment with the "type"
 * intent extra, and opens the help screen until the user setting reports it as seen. An overflow
 * popup offers help and a push-notification toggle. The toggle state in mClose_seek_teacher is
 * read from the list's additional JSON on each data load, and it flips locally when the config
 * broadcast reports success. Other broadcasts either show the "new" banner or refresh the fragment
 * in place. The right nav button stays hidden until the first data load, so the popup cannot open
 * before the setting is known.
 */
package com.valravia.education.ui.activitys.grapstu;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.manager.GrapStudentManager;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.fragments.OnPageDataListener;

import me.data.ListData;

import util.misc.BJUtils;
import util.misc.JsonUtils;

public class GrapStudentAcitivity extends BaseActivity implements View.OnClickListener, OnPageDataListener {
    /**
     * 0 equals the default of the "type" extra read in initDate.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_OLD = 1;

    /**
     * Mirrors the server flag close_seek_teacher. With 0, the toggle asks for confirmation and
     * then requests 1. With any other value, it requests 0 directly.
     */
    private int mClose_seek_teacher;
    private PopupWindow mPopupWindow;
    private Button mBtn_push;
    private TextView mTv_new;
    private GrapStudentFragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grap_student;
    }

    @Override
    protected void findViewById() {
        mTv_new = (TextView) findViewById(R.id.tv_new);
        mTv_new.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The base nav bar is hidden in favour of the custom navigation bar set up on the next
        // line.
        navBarLayout.hide();
        initNavigationbar(this);
        mNavigationbar.setCenterString("抢生源");
        mNavigationbar.setRightButtonResource(R.drawable.ic_point_three);
        // Stays hidden until onDataLoadFinished calls showRight.
        mNavigationbar.hideRight();
        setBack();
        int type = getIntent().getIntExtra("type", 0);
        mFragment = (GrapStudentFragment) getSupportFragmentManager().findFragmentById(R.id.activity_grap_student_fragments);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found.
        if (mFragment == null) {
            mFragment = new GrapStudentFragment(type);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_grap_student_fragments, mFragment).show(mFragment).commit();
        }
        if (!AppContext.getInstance().userSetting.getGrapStuHelp()) {
            toHelp();
        }
    }

    @Override
    public void onRightButtonClick() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Example: for a screen 1080 px wide, the popup is 432 px wide and offset x is 648 px,
            // so its right edge meets the screen's right edge.
            int windowsWidth = AppConfig.screenWidth * 2 / 5;
            if (mPopupWindow == null) {
                View popView = LayoutInflater.from(this).inflate(R.layout.pop_grap_student, null);
                popView.findViewById(R.id.btn_help).setOnClickListener(this);
                mBtn_push = (Button) popView.findViewById(R.id.btn_push);
                mBtn_push.setOnClickListener(this);
                mPopupWindow = new PopupWindow(popView, windowsWidth, BJUtils.dip2px(this, 88));
                // Focusable and touchable outside, with a background set, so a tap outside the
                // popup closes it.
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_radius));
            }
            // The label is set on every opening because the flag can change between openings.
            if (mClose_seek_teacher == 0) {
                mBtn_push.setText(getString(R.string.grap_student_push_close));
            } else {
                mBtn_push.setText(getString(R.string.grap_student_push_open));
            }
            int x = AppConfig.screenWidth - windowsWidth;
            if (mNavigationbar != null) {
                mPopupWindow.showAsDropDown(mNavigationbar.getView(), x, 0);
            }
        }
    }

    private void toHelp() {
        Intent intent = new Intent(this, GrapStudentHelpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new:
                // Reloads the list and hides the banner that ACTION_GRAP_STU_PUSH_NEW revealed.
                mFragment.refresh(true);
                mTv_new.setVisibility(View.GONE);
                break;
            case R.id.btn_help:
                toHelp();
                dismissPop();
                break;
            case R.id.btn_push:
                onPushClick();
                dismissPop();
                break;

            default:
                break;
        }
    }

    private void onPushClick() {
        if (mClose_seek_teacher == 0) {
            new BJDialog.Builder(this).setMessage(getString(R.string.grap_student_push_msg)).setButtons(new String[] { getString(R.string.cancel), getString(R.string.conform) }).setCancelable(true)
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            // Index 1 is the second button, the confirm label, so cancel sends
                            // nothing.
                            if (buttonIndex == 1) {
                                GrapStudentManager.getInstance().requestSetConfig(1);
                            }
                            return false;
                        }
                    }).build().show();
        } else {
            // The opposite direction needs no confirmation.
            GrapStudentManager.getInstance().requestSetConfig(0);
        }
    }

    private void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_GRAP_STU_PUSH_CONFIG");
        intentFilter.addAction("ACTION_GRAP_STU_PUSH_NEW");
        intentFilter.addAction("ACTION_GRAP_STU_PUSH_UPDATE");
    }

    @Override
    public void onReceive(String action, int msgFlag, Bundle bundle) {
        if (action.equals("ACTION_GRAP_STU_PUSH_CONFIG")) {
            // 1048580: request succeeded
            if (msgFlag == 1048580) {
                // Success only flips the local flag, from 0 to 1 or back to 0. The new value is
                // not read from the bundle.
                if (mClose_seek_teacher == 0) {
                    mClose_seek_teacher = 1;
                } else {
                    mClose_seek_teacher = 0;
                }
                BJToast.makeToastAndShow(this, "修改成功");
            } else {
                // On failure the toast shows the bundle's "message" string.
                BJToast.makeToastAndShow(this, bundle.getString("message"));
            }
        } else if (action.equals("ACTION_GRAP_STU_PUSH_NEW")) {
            mTv_new.setVisibility(View.VISIBLE);
        } else if (action.equals("ACTION_GRAP_STU_PUSH_UPDATE")) {
            // An update refreshes the list without touching the banner.
            mFragment.refresh(false);
        }
    }

    @Override
    public void onDataLoadFinished(ListData data, String errorMsg) {
        // The fragment gets the data first, then the right button becomes usable.
        mFragment.onDataLoadFinished(data, errorMsg);
        mNavigationbar.showRight();
        // Falls back to 0 when the additional JSON has no close_seek_teacher key.
        mClose_seek_teacher = JsonUtils.getInteger(data.mAdditional, "close_seek_teacher", 0);
        // Fresh data clears any pending "new" banner.
        mTv_new.setVisibility(View.GONE);
    }
}
