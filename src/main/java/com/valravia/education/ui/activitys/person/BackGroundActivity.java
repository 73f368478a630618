/*
 * Shows the user's current cover image from the "url" extra and offers a button to change it. The
 * button opens the selection screen and registers this activity with the BackGroundManager
 * singleton through addActivity.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.manager.BackGroundManager;

public class BackGroundActivity extends BaseActivity implements View.OnClickListener {

    public static void actionStart(Activity activity, String url) {
        Intent intent = new Intent(activity, BackGroundActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private NetworkImageView mIv;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        initView();
        initData();
    }

    private void initView() {
        mIv = (NetworkImageView) findViewById(R.id.iv_bg);
        mIv.setAspectRatio(1.02f);
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    private void initData() {
        mUrl = getIntent().getStringExtra("url");
        // With an empty or missing url, the image view is left without a source.
        if (!TextUtils.isEmpty(mUrl)) {
            mIv.setAliyunImageUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                Intent intent = new Intent(BackGroundActivity.this, BackGroundSelectActivity.class);
                startActivity(intent);
                // Registered after starting the selection screen; the preview screen's actionStart
                // registers its caller the same way.
                BackGroundManager.getInstance().addActivity(this);
                break;

            default:
                break;
        }
    }


}
