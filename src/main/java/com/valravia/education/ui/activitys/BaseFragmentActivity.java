/*
 * Registers each instance with MyApplication through addList in onCreate and removes it in
 * onDestroy, so the list holds activities between creation and destruction.
 */
package com.valravia.education.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.valravia.education.MyApplication;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addList(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().remove(this);
    }
}
