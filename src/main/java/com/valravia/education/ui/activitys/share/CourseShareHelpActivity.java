/*
 * Shows a fixed help page from its layout, with a back-enabled title bar, no view lookups, no
 * intent data and no broadcast receiver.
 */
package com.valravia.education.ui.activitys.share;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;

public class CourseShareHelpActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_share_help;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.course_share_reward_doc_tip);
    }

    @Override
    protected boolean registerReceiver() {
        // Returning false means no broadcast receiver is registered for this screen.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }
}
