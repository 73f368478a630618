/*
 * Sets up the layout and title, attaches a wc fragment to a frame, and opens CourseSettingActivity
 * when the add view is tapped.
 */
package com.valravia.education.ui.activitys.course;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.course.classes.CourseSettingActivity;

import unnamed.eb;
import unnamed.uf;
import unnamed.wc;

public class MyCourseActivity extends eb implements View.OnClickListener {
    private wc courseFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_courses);
        a(this);
        a_();
        b_3.a("班课课程设置");
        View viewAdd = findViewById(R.id.ll_add);
        viewAdd.setOnClickListener(this);

        courseFragment = new wc();
        // The fragment is given a uf built from this activity and the add view before it is
        // attached.
        courseFragment.a(new uf(this, viewAdd));
        showCourseFragment();
    }

    private void showCourseFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment already sits in the frame, so the frame holds only
        // this one.
        fragmentManager.beginTransaction().replace(R.id.activity_my_courses_frame, this.courseFragment).commit();
    }


    /**
     * The base class hook c() is bound here to closing the activity.
     */
    @Override
    public void c() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                // Passing null clears the class course number in the shared record, so the
                // settings flow starts without one.
                CourseSettingActivity.start(this, null);
                break;
        }
    }
}
