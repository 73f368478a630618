package com.valravia.education.ui.activitys.grapstu;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.BaseActivity;

/**
 * Guide laid over the grab-students screen on its first opening. A tap anywhere closes it; once
 * shown, the stored flag (markShown) keeps it from opening by itself again.
 */
public class GrapStudentHelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grap_student_help;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.help_guide_layout).setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The screen below shows through; the manifest gives this activity a translucent theme.
        mBaseLayout.setBackgroundColor(Color.TRANSPARENT);
        markShown();
    }

    /** Keeps the guide from opening by itself again. */
    protected void markShown() {
        AppContext.getInstance().userSetting.setGrapStuHelp(true);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }
}
