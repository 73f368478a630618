/*
 * Bare screen shell that only inflates the activity_extension_course layout when created; it keeps
 * no state and handles no results itself.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.extensioncourse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valravia.education.R;

public class ExtensionCourseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_course);
    }
}
