/*
 * Activity whose onCreate only performs the superclass setup, and whose onBackClick takes a View,
 * like a layout click handler, and runs no code.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

public class MyHelpActivity extends Activity {
    private ViewPager view_pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void onBackClick(View view) {
	}


}
