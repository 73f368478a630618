package com.valravia.education.ui.activitys.points;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.education.ui.activitys.credit.CreditMallFragment;
import com.valravia.education.utils.WebViewActivity;

/**
 * The points mall in a web page: the "url" extra, or the mall's login address when it is empty.
 * Started again while open (single top), it loads the new address in place.
 */
public class PointsMallActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", CreditMallFragment.getMallUrl());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String url = intent.getStringExtra("url");
        mUrl = TextUtils.isEmpty(url) ? CreditMallFragment.getMallUrl() : url;
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }
}
