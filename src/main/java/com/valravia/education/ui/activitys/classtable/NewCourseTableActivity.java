package com.valravia.education.ui.activitys.classtable;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.BaseActivity;

/**
 * The teacher's course table: a month calendar (NewCalendarFragment) that marks the days with
 * lessons and can be swiped or stepped from month to month.
 */
public class NewCourseTableActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_course_table;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("我的课表");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // After a restart the fragment manager brings the calendar back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_new_course_table_container, new NewCalendarFragment()).commit();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }
}
