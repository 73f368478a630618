/*
 * Checks the typed reason, then passes it with the order number to GrapStudentManager's
 * complianStudent. The outcome does not come back from that call; it arrives later as the
 * ACTION_GRAPSTUDENT_COMPLAIN broadcast. setBroadcastFilter adds that action and onReceive handles
 * it, closing the loading dialog that onClick opened.
 */
package com.valravia.education.ui.activitys.grapstu;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.manager.GrapStudentManager;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJToast;

/**
 * Reports a student's request, the one whose order number comes in the "number" extra, with the
 * reason typed here. The screen closes once the report is accepted.
 */
public class GrapStudentComplainActivity extends BaseActivity implements View.OnClickListener {

    private EditText mReasonEditText;
    private Button mSubmitButton;
    /**
     * Order number read once in initDate and passed unchanged to the manager; getStringExtra gives
     * null when the extra is absent.
     */
    private String mNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grap_student_complain;
    }

    @Override
    protected void findViewById() {
        mReasonEditText = (EditText) findViewById(R.id.activity_grap_student_complain_reason);
        mSubmitButton = (Button) findViewById(R.id.activity_grap_student_complain_submit);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("举报");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mNumber = getIntent().getStringExtra("number");
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a reason of only spaces counts as empty and is refused with a toast before
        // any request is sent.
        String reason = mReasonEditText.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            BJToast.makeToastAndShow(this, "请填写举报原因");
            return;
        }
        // The dialog stays up until onReceive sees the matching broadcast.
        showLoadingDialog();
        GrapStudentManager.getInstance().complianStudent(mNumber, reason);
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true asks the base activity to listen for the actions added in
        // setBroadcastFilter, which is how this screen learns the report's outcome.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_GRAPSTUDENT_COMPLAIN");
    }

    @Override
    public void onReceive(String action, int state, Bundle bundle) {
        // On any other state the screen stays open with the reason still typed, so the user can
        // tap submit again.
        if ("ACTION_GRAPSTUDENT_COMPLAIN".equals(action)) {
            dismissLoadingDialog();
            // 0x100004: the report was accepted.
            if (state == 0x100004) {
                BJToast.makeToastAndShow(this, "举报成功");
                finish();
            } else {
                BJToast.makeToastAndShow(this, "举报失败，请重试");
            }
        }
    }
}
