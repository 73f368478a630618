package com.valravia.education.ui.activitys.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.viewsupport.dialog.DialogFactory;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.EasterEggHandler;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.ShareData;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.Calendar;

import util.misc.AppUtils;

public class MyAboutUsActivity extends BaseActivity {
    /**
     * Toast text shown when no app can open the store rating link.
     */
    public static final String STR_NO_MARKET = "没有可以打分的应用商店，感谢支持！";

    public ImageView qrcodeView;
    public View mMessage;
    private TextView tvCopyRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_about_us);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.about_us));
        mNavigationbar.setRightButtonString(R.string.share);
        mNavigationbar.setNavigationBarClickListener(this);
        initData();

        qrcodeView = (ImageView) findViewById(R.id.about_us_qrcode);
        // EggHandler gets the same tv_copy_right view that is looked up into tvCopyRight two lines
        // later.
        new EggHandler().setView(findViewById(R.id.tv_copy_right));
        new EasterEggHandler().setView(qrcodeView);
        tvCopyRight = (TextView) findViewById(R.id.tv_copy_right);
        // The end year is read from the device calendar each time the screen is created.
        tvCopyRight.setText(String.format("Copyright © 2014-%d 示例课堂版权所有. ", Calendar.getInstance()
                .get(Calendar.YEAR)));
        
        if (AppConfig.APP_VERSION_NAME != null) {
            TextView appVersion = (TextView) findViewById(R.id.activity_my_about_us_app_version);
            appVersion.setText("版本：" + AppConfig.APP_VERSION_NAME);
        } 
    }

    private void initData() {
        // Flags are tested in the order test, debug, beta, so only the first true one adds its
        // suffix; with isTest and isDebug both true the text ends in "(test)".
        if (AppConfig.isTest) {
            ((TextView) findViewById(R.id.tv_version)).setText("版本号 " + AppUtils.getAppVersion(this) + "(test)");
        } else if (AppConfig.isDebug) {
            ((TextView) findViewById(R.id.tv_version)).setText("版本号 " + AppUtils.getAppVersion(this) + "(dev)");
        } else if (AppConfig.isBeta) {
            ((TextView) findViewById(R.id.tv_version)).setText("版本号 " + AppUtils.getAppVersion(this) + "(Beta)");
        } else {
            ((TextView) findViewById(R.id.tv_version)).setText("版本号 " + AppUtils.getAppVersion(this));
        }
    }

    @Override
    // left button click
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    // right button click
    public void onRightButtonClick() {
        ShareData shareData = new ShareData();
        shareData.url = "https://m.sample-edu.example/app?target=teacher";
        shareData.img = "http://cdn.sample-edu.example/asset/img/app/pc/a-ls_c6d39b66d3.png";
        shareData.title = "【好友推荐】示例课堂老师版－新时代教师必备神器";
        // The content text ends with the same url string set above.
        shareData.content = "示例课堂老师版改变您影响世界的方式，让教与学更平等，更方便，更便捷。" + shareData.url;
        ShareHelper.show(this, shareData);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void OnCheckUpdate(View view) {
    }

    public void OnServiceProtocal(View view) {
        WebViewActivity.jumpToServices(this);
    }

    public void OnCallHelp(View view) {
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    public void OnRating(View view) {
        try {
            // If no installed app handles the market: link, startActivity throws
            // ActivityNotFoundException, which is caught here and turned into the STR_NO_MARKET
            // toast.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            BJToast.makeToastAndShow(this, STR_NO_MARKET);
        }
    }
    
    /**
     * Inner, non-static class, so onEvent can reach the activity's getSharedPreferences.
     */
    public class EggHandler {
        private View easterView;
        private int count;
        private long endTime;

        public void setView(final View view) {
            easterView = view;
            easterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    long startTime = System.currentTimeMillis();
                    // Each touch event within 1000 ms of the previous one adds 1, and a longer gap
                    // resets the count to 0. Down, move and up events all count, so after a
                    // resetting event, 9 more quick ones reach 9 and open the dialog.
                    if (startTime - endTime < 1000) {
                        count++;
                    } else {
                        count = 0;
                    }
                    
                    if (count >= 9) {
                        count = 0;
                        onEvent();
                    }
                    endTime = System.currentTimeMillis();
                    // Returning false leaves the touch to the view's normal handling.
                    return false;
                }
            });
            
        }

        public void onEvent() {
            String[] array = { "https", "http" };
            DialogFactory.ListDialogListener listener = new DialogFactory.ListDialogListener() {
                @Override
                public void onListDialogOK(int which, CharSequence[] s, int index) {
                    SharedPreferences.Editor mPreferences = getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                            .edit();
                    // Index 0, the "https" entry, stores true and any other index stores false;
                    // commit writes synchronously.
                    if (index == 0) {
                        mPreferences.putBoolean("https", true);
                    } else {
                        mPreferences.putBoolean("https", false);
                    }
                    mPreferences.commit();
                }

                @Override
                public void onListDialogCancel(int index, CharSequence[] s) {
                }
            };
            Dialog dialog = DialogFactory.createListDialog(easterView.getContext(), true, 0, "Options", array,
                    0, listener);
            // Not cancelable, so the back key does not dismiss the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

}
