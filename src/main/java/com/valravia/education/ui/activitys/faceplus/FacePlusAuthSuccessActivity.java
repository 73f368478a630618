/*
 * Final screen after a successful identity check. Its one button logs an analytics event, opens
 * TakeEffectActivity and closes this screen. The screen also logs a separate event every time it
 * resumes, and it listens for no broadcasts.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

/**
 * 身份认证完成
 */
public class FacePlusAuthSuccessActivity extends BaseActivity{

    private Button button;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_plus_auth_success;
    }

    @Override
    protected void findViewById() {
        button = (Button) findViewById(R.id.faceplus_success_btn);
    }

    @Override
    public void initTitle(NavBarLayout navigationbar) {
        navigationbar.setHomeAsUp(this);
        navigationbar.setTitle("审核结果");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before navigation, so the click is recorded even though this
                // activity finishes right after.
                HubbleStatisticsSDK.onEvent(FacePlusAuthSuccessActivity.this, "2", "Identity_Succeed_InfoComplete", "", null);
                TakeEffectActivity.start(FacePlusAuthSuccessActivity.this);
                finish();
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first display, so coming back to this screen
        // logs the event again.
        HubbleStatisticsSDK.onEvent(this, "2", "Identity_Succeed", "", null);
    }
}
