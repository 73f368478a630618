/*
 * Fragment that hosts a WebView for web pages, HTML strings or local HTML files. onCreateView
 * inflates fragment_webview, and onActivityCreated configures the WebView with JavaScript, DOM
 * storage and fit-to-screen layout. Each load method sets the WebView up lazily if that has not
 * happened yet. Links open inside the same view, and a load error calls onError, which shows a
 * toast by default. onUserBackPress walks back through the page history.
 */
package com.valravia.education;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valravia.education.views.dialog.BJToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * @title:基础webviewfragment，可以直接load url
 */
public class BaseWebViewFragment extends BaseFragment {
    private static final String TAG = "BaseWebViewFragment";
    /**
     * Stays null until initWebView runs, which each load method checks first.
     */
    private WebView mBaseWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Runs here because the fallback lookup in initWebView needs getView(), which is set once
        // onCreateView has returned.
        initWebView();
    }

    protected void initWebView() {
        mBaseWebview = getWebView();
        // getWebView() returns null by default, so the WebView with id fragment_webview_container
        // in the inflated layout is used.
        if (mBaseWebview == null) {
            mBaseWebview = (WebView) getView().findViewById(R.id.fragment_webview_container);
        }
        mBaseWebview.setWebViewClient(new MyWebViewClient());
        mBaseWebview.setWebChromeClient(new MyWebChromeClient());
        // settings
        mBaseWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Together with overview mode, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        mBaseWebview.getSettings().setUseWideViewPort(true);
        mBaseWebview.getSettings().setLoadWithOverviewMode(true);
        mBaseWebview.getSettings().setJavaScriptEnabled(true);
        mBaseWebview.getSettings().setDomStorageEnabled(true);
        mBaseWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public void loadUrl(String url) {
        // Lazy setup still needs the fragment view unless getWebView() supplies a WebView.
        if (mBaseWebview == null) {
            initWebView();
        }
        mBaseWebview.loadUrl(url);
    }

    public void loadData(String data) {
        if (mBaseWebview == null) {
            initWebView();
        }
        // The charset in the MIME type makes the string decode as UTF-8.
        mBaseWebview.loadData(data, "text/html; charset=UTF-8", null);
    }

    public void loadData(String localPath, String baseUrl) {
        if (mBaseWebview == null) {
            initWebView();
        }
        // If the file cannot be read, html stays empty and a blank page is loaded against
        // baseUrl.
        String html = "";
        File file = new File(localPath);
        if (!file.exists()) {
            html = "";
        }
        BufferedReader reader = null;
        try {
            // A missing file ends up in the FileNotFoundException branch below.
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            StringBuilder sb = new StringBuilder();
            while (line != null) {
                // readLine drops line terminators and none are added back, so the lines "<p>a</p>"
                // and "<p>b</p>" become "<p>a</p><p>b</p>".
                sb.append(line);
                line = reader.readLine();
            }
            html = sb.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "catch file not found exception");
        } catch (IOException e) {
            Log.e(TAG, "catch io exception");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Relative links and resources in the page resolve against baseUrl.
        mBaseWebview.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public boolean onUserBackPress() {
        // Returns true when a history step was taken and false when the caller should handle back
        // itself; the WebView must already be set up.
        boolean goback = false;
        if (mBaseWebview.canGoBack()) {
            goback = true;
            mBaseWebview.goBack();
        }
        return goback;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading url:" + url);
            // Returning false lets WebView load the URL itself, so link navigation happens inside
            // this view.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG, "load resource:" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "load html:" + url + " finished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "load url:" + failingUrl + " error, desc:" + description);
            // Override onError to change how a failed load is reported.
            onError();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    protected void onError() {
        BJToast.makeToastAndShow(getActivity(), "加载页面错误");
    }

    protected WebView getWebView() {
        return null;
    }
}
