/*
 * Shows the result screen after a failed face identity check, with the error text passed in
 * through the "errorMsg" extra that actionStart sets. It logs a statistics event when the screen
 * resumes and when either button is tapped. The screen offers two ways out: close itself so the
 * user can retry, or open the manual ID passport check. It opts out of the base class's broadcast
 * receiver.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.ui.BaseActivity;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

public class FacePluseAuthFailedActivity extends BaseActivity implements View.OnClickListener{

    private TextView textView;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so coming back from the manual check screen logs
        // the failure event again.
        HubbleStatisticsSDK.onEvent(this, "2","Identity_failed", "", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_pluse_auth_failed;
    }

    @Override
    protected void findViewById() {
        textView = (TextView) findViewById(R.id.faceplus_failed_tipTextView);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.faceplus_failed_restart_button).setOnClickListener(this);
        findViewById(R.id.faceplus_manualCheck_button).setOnClickListener(this);
    }



    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("审核结果");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        String errorMsg = getIntent().getStringExtra("errorMsg");
        // A null or empty extra leaves the tip text from the layout in place.
        if(!TextUtils.isEmpty(errorMsg)){
            textView.setText(errorMsg);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.faceplus_failed_restart_button:
                //我要重新验证
                HubbleStatisticsSDK.onEvent(this, "2","Identity_failed_idenAgain", "", null);
                // Closing with no result returns the user to whichever screen started this one, so
                // they can try the check again.
                finish();
                break;
            case R.id.faceplus_manualCheck_button:
                //人工审核
                HubbleStatisticsSDK.onEvent(this, "2","Identity_failed_manual", "", null);
                // Unlike the restart button, this keeps the failure screen on the back stack under
                // the manual check screen.
                this.startActivity(ActivityHelper.getIDPassportIntent(this, null));
                break;
        }
    }

    public static void actionStart(Context context, String errorMsg){
        Intent intent = new Intent(context, FacePluseAuthFailedActivity.class);
        // The key must match the one initDate reads.
        intent.putExtra("errorMsg", errorMsg);
        context.startActivity(intent);
    }
}
