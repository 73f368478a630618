/*
 * Routes an incoming data URI to the right screen and then closes itself without showing a layout.
 * If the stored version code equals AppConfig.APP_VERSION_CODE, a logged-on user goes to
 * TabBarContainerActivity and everyone else to LauncherActivity; on a mismatch LauncherActivity
 * gets it. The URI is copied onto whichever intent is started.
 */
package com.valravia.education.ui.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.ui.BaseActivity;

public class DispatchIntentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Zero means no layout, since this activity only forwards and finishes.
        return 0;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // Without a URI there is nothing to forward, so the activity ends at once.
        if (uri == null) {
            finish();
            return;
        }
        int mVersionCode = AppContext.getInstance().commonSetting.getVersionCode();
        if (mVersionCode == AppConfig.APP_VERSION_CODE) {
            Intent intent = new Intent();
            if (AppContext.getInstance().isLogon) {
                intent.setClass(this, TabBarContainerActivity.class);
                intent.setData(uri);

            } else {
                intent.setClass(this, LauncherActivity.class);
                intent.setData(uri);
            }
            startActivity(intent);
        } else {// Launcher First
            Intent mainIntent = new Intent(this, LauncherActivity.class);
            mainIntent.setData(uri);
            startActivity(mainIntent);
        }
        // Runs on both branches, so this activity never stays on the back stack after forwarding.
        finish();

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }
}
