/*
 * Hosts a web page in a WebView inside a layout that also holds a view supplied by the subclass,
 * and links the page to native screens through Jockey events. onCreate reads and URL-decodes the
 * start address from the arguments, and onViewCreated sets up the WebView, the auth cookie, the
 * page clients and the event handlers. The first load happens in onResume, not in onViewCreated,
 * so every setting is in place before any request is made. Page-to-app events go through the
 * handlers that registerWebAction adds, and the app answers with events sent back through the same
 * mJockey.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareData;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.utils.DLog;
import com.valravia.education.utils.WebViewActivity;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.misc.AppUtils;
import util.misc.JsonUtils;

public abstract class WebShowFragment extends BaseFragment {

    public static final String EXTRA_URL = "extra_url";

    /**
     * Created in onViewCreated; onPause sends through it, so the fragment must have had a view
     * built before it pauses.
     */
    Jockey mJockey;
    WebView mWebView;

    public String mUrl;
    Handler mHandler;

    /**
     * Called once per view build; the returned view is placed in mCustomView unless it was already
     * added there.
     */
    abstract View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    FrameLayout mCustomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = URLDecoder.decode(getArguments().getString(EXTRA_URL));
        }

        try {
            // Remote inspection of page contents is switched on only for debuggable builds on API
            // 19 and up; any failure here is printed and does not stop the fragment from being
            // created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_show, container, false);
        mWebView = (WebView) findViewById(view, android.R.id.widget_frame);
        mCustomView = (FrameLayout) findViewById(view, android.R.id.custom);

        View renderView = onCreateCustomView(inflater, mCustomView, savedInstanceState);
        // A subclass may attach its view to the container it was given; adding a view that already
        // has this parent would throw, so it is added only when it is not there yet.
        if (renderView.getParent() != mCustomView) {
            mCustomView.addView(renderView);
        }
        return view;
    }

    @Override
    public String getTitle() {
        // A null title lets the page title fill the nav bar; a subclass that returns a title keeps
        // it, because onReceivedTitle checks this value.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Pages are drawn in a software layer only on devices that AppUtils flags and on API 11
        // and up, where setLayerType exists.
        if (AppUtils.isMiLowVersonDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The suffix puts the app version into every request header, so pages can tell they run
        // inside this app.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "-EduPlatform-teacher-" + AppConfig.APP_VERSION_NAME);
        DLog.printf("UserAgent:" + mWebView.getSettings().getUserAgentString());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        if (mUrl != null) {
            // createInstance must run before CookieSyncManager.getInstance below, which fails
            // otherwise; sync then pushes the cookie to storage before the first load in onResume.
            CookieSyncManager.createInstance(getContext());
            CookieManager.getInstance().setAcceptCookie(true);
            // The token cookie is set only for hosts that isAppHost accepts; the logon flag picks
            // between two branches that write the same cookie.
            if (isAppHost(mUrl)) {
                if (AppContext.getInstance().isLogon) {
                    CookieManager.getInstance().setCookie(mUrl, "AUTH_TOKEN="+ ServiceApi.getInstance().getAuthToken());
                } else {
                    CookieManager.getInstance().setCookie(mUrl, "AUTH_TOKEN="+ ServiceApi.getInstance().getAuthToken());
                }
            }
            CookieSyncManager.getInstance().sync();
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles arriving while the fragment is not resumed are dropped, so a page loading
                // in the background cannot rename the nav bar.
                if (isResumed() && getTitle() == null) {
                    getNavBar().setTitle(title);
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        mJockey = JockeyImpl.getDefault();
        mJockey.configure(mWebView);
        // The client is set through Jockey after configure binds it to this WebView; its callbacks
        // show the progress dialog on each page start and dismiss it on finish or on error.
        mJockey.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView != null)
                    mWebView.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }
        });

        // Handlers are registered before the base class finishes view setup; a subclass can
        // override registerWebAction and call super to keep the handlers below.
        registerWebAction(getJockey());
        super.onViewCreated(view, savedInstanceState);
    }

    public Jockey getJockey() {
        return mJockey;
    }

    public WebView getWebView() {
        return mWebView;
    }

    protected void registerWebAction(Jockey jockey) {
        jockey.on("setTitleBar", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                try {
                    // A missing or non-boolean "display" value throws on the cast, and the catch
                    // leaves the nav bar unchanged.
                    boolean _display = (boolean) payload.get("display");
                    if (!_display) {
                        getNavBar().hide();
                    } else {
                        getNavBar().show();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });

        jockey.on("goBack", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                try {
                    // With force true the web history is skipped and the activity handles back;
                    // without it, or with false, the WebView steps back while it has history.
                    Object _force = payload.get("force");
                    boolean mForceBack = false;
                    if (_force != null) {
                        mForceBack = (boolean) _force;
                    }
                    if (mWebView.canGoBack() && !mForceBack) {
                        mWebView.goBack();
                    } else {
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });

        jockey.on("finish", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                getActivity().onBackPressed();
            }
        });
        //send token to html
        jockey.on("getAuthToken", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                // The token is sent only when the page now shown is on an app host, checked again
                // at request time because the page may have navigated elsewhere.
                if (mWebView == null || !isAppHost(mWebView.getUrl())) {
                    return;
                }
                HashMap<String, String> data = new HashMap<>();
                String auth_token = AppContext.getInstance().commonSetting.getAuthToken();
                data.put("auth_token", auth_token);
                // The reply goes out as a separate "setAuthToken" event carrying the token under
                // the key "auth_token".
                mJockey.send("setAuthToken", mWebView, data);
            }
        });
        //设置标题
        jockey.on("setPageTitle", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                final String title = (String) payload.get("title");
                getNavBar().setTitle(title);
            }
        });
        jockey.on("setShareInfo", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                String url = (String) payload.get("url");
                Object share_weixin = payload.get("share_weixin");

                //show menu
                if (!TextUtils.isEmpty(url) || share_weixin != null) {
                    getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
                        @Override
                        public NavBarMenu onCreateOptionsMenu() {
                            NavBarMenu menu = new NavBarMenu();
                            menu.addItem(android.R.id.button1, -1, R.string.share, 1, 3);
                            return menu;
                        }

                        @Override
                        public void onPrepareOptionsMenu(NavBarMenu menu) {

                        }

                        @Override
                        public boolean onOptionsItemSelected(NavBarMenuItem item) {
                            if (item.getItemId() == android.R.id.button1) {
                                // The payload is captured by the listener and turned into share
                                // data on each tap, so each tap reads the last payload given to
                                // this handler.
                                ShareHelper.show(getActivity(), getShareData(payload), 0);
                            }
                            // Returning true marks every menu item as handled, not only the share
                            // item.
                            return true;
                        }
                    });
                }
            }
        });

        jockey.on("toNewWindow", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                String url= (String) payload.get("url");
                Intent urlIntent = new Intent();
                urlIntent.setClass(getContext(), WebViewActivity.class);
                // The target screen gets the address under the "url" extra, not under EXTRA_URL.
                urlIntent.putExtra("url",url);
                startActivity(urlIntent);

            }
        });

        jockey.on("toBrowser", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                Intent intent = new Intent();
                // A plain view intent lets the system pick an app for the address outside this
                // WebView.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse((String)payload.get("url"));
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        jockey.on("teacher_business", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                startActivity(ActivityHelper.getRecommendStudentIntent(getActivity()));
            }
        });

        jockey.on("teacher_template", new JockeyHandler() {
            @Override
            protected void doPerform(String type, Map<Object, Object> payload) {
                Intent intent = new Intent(getContext(), ContainerActivity.class);
                // ContainerActivity is told which fragment to show by its class name in the
                // "FRAGMENT" extra; the tap is then logged as an analytics event.
                intent.putExtra("FRAGMENT", IndexTemplateSelectFragment.class.getName());
                startActivity(intent);
                CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION);
            }
        });
    }

    /**
     * Accepts only http or https addresses whose host has at least two labels, the second last
     * being "tutor-platform".
     */
    private static boolean isAppHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        return labels.length >= 2 && "tutor-platform".equals(labels[labels.length - 2]);
    }

    @Override
    public void onPause() {
        super.onPause();
        HashMap<String, String> data = new HashMap<>();
        data.put("isHidden", String.valueOf(true));
        // The page is told it is hidden by "isHidden" set to the string "true", not a boolean.
        mJockey.send("onPageVisibility", mWebView, data);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the data ShareHelper shows from a setShareInfo payload: top-level fields fill
     * share_all, and each platform key fills its own ShareData.
     */
    public MultiShareData getShareData(Map<Object, Object> params) {
        MultiShareData content = new MultiShareData();
        content.share_all = new ShareData();
        content.share_all.url = (String) params.get("url");
        content.share_all.img = (String) params.get("img");
        // String.valueOf turns a missing title or content into the text "null", while url and img
        // are cast and stay null when missing.
        content.share_all.title = String.valueOf(params.get("title"));
        content.share_all.content = String.valueOf(params.get("content"));

        Object share_sms = params.get("share_sms");
        // Each platform entry is encoded back to JSON text and parsed into ShareData, so a nested
        // map such as {title: "T", img: "a.png"} becomes a ShareData with those two fields set.
        content.share_sms = JSONObject.parseObject(JsonUtils.Encode(share_sms), ShareData.class);

        Object share_weibo = params.get("share_weibo");
        content.share_weibo = JSONObject.parseObject(JsonUtils.Encode(share_weibo), ShareData.class);

        Object share_weixin = params.get("share_weixin");
        content.share_weixin = JSONObject.parseObject(JsonUtils.Encode(share_weixin), ShareData.class);

        Object share_pyq = params.get("share_pyq");
        content.share_pyq = JSONObject.parseObject(JsonUtils.Encode(share_pyq), ShareData.class);

        Object share_qq = params.get("share_qq");
        content.share_qq = JSONObject.parseObject(JsonUtils.Encode(share_qq), ShareData.class);

        Object share_qzone = params.get("share_qzone");
        content.share_qzone = JSONObject.parseObject(JsonUtils.Encode(share_qzone), ShareData.class);

        //@ 如果没有每个平台的图片，默认用最上层的图片
        if (content.share_weibo != null && content.share_weibo.img == null) {
            content.share_weibo.img = content.share_all.img;
        }

        if (content.share_weixin != null && content.share_weixin.img == null) {
            content.share_weixin.img = content.share_all.img;
        }

        if (content.share_pyq != null && content.share_pyq.img == null) {
            content.share_pyq.img = content.share_all.img;
        }

        if (content.share_qq != null && content.share_qq.img == null) {
            content.share_qq.img = content.share_all.img;
        }

        if (content.share_qzone != null && content.share_qzone.img == null) {
            content.share_qzone.img = content.share_all.img;
        }
        return content;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The start URL is loaded once; back from another screen, the page is reloaded where it is.
        if (mWebView.getUrl() == null) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.reload();
        }
    }
}
