/*
 * Shows the page at the url extra that launch puts in, with the back button on and no title set.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiahulian.pay.sdk.R;

/**
 * Shows a web page of the pay SDK, such as an agreement, inside the app.
 */
public class PayWebViewActivity extends BaseActivity {

    private static final String TAG = PayWebViewActivity.class.getSimpleName();
    private static final String INTENT_IN_URL = "url";

    /**
     * Starts the screen from the given activity; nothing is returned to the caller.
     */
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, PayWebViewActivity.class);
        intent.putExtra(INTENT_IN_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_webview;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack();
        WebView webView = (WebView) findViewById(R.id.wv_pay_sdk);
        // Without a WebViewClient, links would open in an external browser; this one keeps
        // navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(INTENT_IN_URL));
    }
}
