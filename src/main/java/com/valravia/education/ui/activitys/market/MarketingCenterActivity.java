/*
 * Shows a grid of marketing entries, first from a list cached in user settings and then from a
 * server response, which is also saved to that cache. Tapping an entry logs its analytics event
 * and then does one of three things. If the scheme's "a" query parameter names the share_home
 * action, it opens the personal home page share. Otherwise it offers the scheme to an in-app
 * action router, and if the router does not handle it, it sets an auth-token cookie and opens the
 * scheme in a web view. Share content arrives separately as an ACTION_SHARE_GET broadcast stored
 * in mModel, and the nested adapter draws each entry's image, membership badge and name.
 */
package com.valravia.education.ui.activitys.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.ActionManager;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.MarketingApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.manager.ShareGetmanager;
import com.valravia.education.models.MarketingCenterModel;
import com.valravia.education.models.ShareModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;

import java.util.List;

/**
 * 营销中心
 * 
 */
public class MarketingCenterActivity extends BaseActivity {

    /**
     * Set as the grid's empty view, so it shows whenever the adapter holds no items.
     */
    private EmptyLayout mEmptyLayout;
    private GridView mGridView;
    private MarketingCenterAdapter mAdapter;
    /**
     * Null until the share broadcast delivers it; onShareHome checks it before sharing.
     */
    private ShareModel mModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketing_center;
    }

    @Override
    protected void findViewById() {
        mEmptyLayout = (EmptyLayout)findViewById(R.id.empty_layout);
        mGridView = (GridView)findViewById(R.id.marketing_center_grid_view);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The grid and adapter are set up before requestData, so the cached list shows first and
        // the response has an adapter to fill.
        initEmptyLayout();
        initGridView();
        requestData();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.marketing_center);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SHARE_GET");
    }

    @Override
    public void onReceive(String action, int type, Bundle params) {
        // Only ACTION_SHARE_GET is handled. Type 1048580 carries the share model under "item",
        // type 1048581 carries an optional message shown as a toast, and any other type is
        // ignored.
        if (action.equals("ACTION_SHARE_GET")) {
            if (type == 1048580) {
                mModel = (ShareModel)params.getSerializable("item");
            } else if (type == 1048581) {
                String msg = params.getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    BJToast.makeToastAndShow(this, msg);
                }
            }
        }
    }

    /*
     * 初始化空布局
     */
    private void initEmptyLayout() {
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_common);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    /*
     * 初始化gridview
     */
    private void initGridView() {
        mGridView.setEmptyView(mEmptyLayout);

        mAdapter = new MarketingCenterAdapter(this);
        mGridView.setAdapter(mAdapter);

        // When nothing is cached (null), the adapter stays empty and the empty layout shows until
        // the response arrives.
        List<MarketingCenterModel> list = AppContext.getInstance().userSetting.getMarketCenter();
        if (list != null) {
            mAdapter.setList(list);
        }
        mAdapter.notifyDataSetChanged();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketingCenterModel mode = mAdapter.getItem(position);
                if (mode != null) {
                    String scheme = mode.getScheme();
                    // An entry without a scheme does nothing, and its analytics event is not
                    // logged either.
                    if (!TextUtils.isEmpty(scheme)) {
                        // 友盟统计
                        String event = mode.getEvent();
                        if (!TextUtils.isEmpty(event)) {
                            CommonEvent.EventHandler.umengOnEvent(MarketingCenterActivity.this, event);
                        }

                        Uri uri = Uri.parse(scheme);
                        // The action is read from the scheme's "a" query parameter and compared
                        // with the name of the share_home action.
                        String action = uri.getQueryParameter("a");
                        if (ActionManager.Action.share_home.name.equals(action)) { // 分享个人主页
                            onShareHome();
                        } else if (!TextUtils.isEmpty(scheme)) {
                            // If the router does not handle the scheme, it is opened as a web page
                            // instead.
                            if (!BJActionUtil.sendToTarget(MarketingCenterActivity.this, scheme)) {
                                String authToken = AppContext.getInstance().commonSetting.getAuthToken();
                                // The auth-token cookie is written and synced before the web view
                                // starts, so the page request carries it.
                                CookieSyncManager.createInstance(MyApplication.getInstance());
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.setAcceptCookie(true);
                                String cookie = "AUTH_TOKEN=" + authToken;
                                cookieManager.setCookie(".genshuixue.com", cookie);
                                CookieSyncManager.getInstance().sync();
                                Intent intent = ActivityHelper.getWebViewIntent(MarketingCenterActivity.this,
                                                                                scheme);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }

    /*
     * 请求数据
     */
    private void requestData() {
        // 请求分享物料
        ShareGetmanager.getInstance().requestShareGet();

        // 请求营销中心
        MarketingApi.requestMarketingCenter(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                List<MarketingCenterModel> list = JSON.parseArray(response.result,
                                                                  MarketingCenterModel.class);
                // The list is cached even if the activity is finishing, so the next visit starts
                // from the newest data.
                AppContext.getInstance().userSetting.saveMarketCenter(list);
                // UI updates and toasts are skipped once the activity is finishing.
                if (!MarketingCenterActivity.this.isFinishing()) {
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(int errorCode, String message, RequestParams params) {
                if (!MarketingCenterActivity.this.isFinishing()) {
                    BJToast.makeToastAndShow(MarketingCenterActivity.this, message);
                }
            }
        });
    }

    private void onShareHome() {
        // The share-home event is logged on every tap, even when the share content is not ready.
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING_SHARE_HOMEOPAGE);

        if (mModel != null) {
            ShareHelper.show(this, mModel.getResult(), 0);
        } else {
            // With no model, the share broadcast has not yet arrived or has failed, so it is
            // requested again and the user can tap once more.
            BJToast.makeToastAndShow("网络异常，请检查手机网络设置");
            ShareGetmanager.getInstance().requestShareGet();
        }
    }

    public class MarketingCenterAdapter extends BaseAdapter<MarketingCenterModel> {

        public MarketingCenterAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            // Inflated without a parent, so the cell uses the grid's default layout parameters.
            return LayoutInflater.from(context).inflate(R.layout.adapter_market_center_grid, null);
        }

        @Override
        protected void bindView(View view, int position, MarketingCenterModel t) {
            if (t != null) {
                ResourceImageView imageView = (ResourceImageView)view.findViewById(R.id.adapter_market_center_imageView);
                ImageView flagView = (ImageView)view.findViewById(R.id.adapter_market_center_flag_imageView);
                TextView textView = (TextView)view.findViewById(R.id.adapter_market_center_textView);

                // An empty image URL or name clears that view.
                String imageUrl = t.getImage();
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageView.setImageUri(Uri.parse(t.getImage()));
                } else {
                    imageView.setImageUri(null);
                }

                // Levels 1 and 3 show their badge; level 2, which has no badge of its own, and any
                // other value hide it, so a reused cell keeps no other item's badge.
                if (t.vipLevel == 1) { // 普通会员
                    flagView.setImageResource(R.drawable.ic_marketing_ordinary_member);
                    flagView.setVisibility(View.VISIBLE);
                } else if (t.vipLevel == 2) { // 黄金会员：无标记
                    flagView.setVisibility(View.INVISIBLE);
                } else if (t.vipLevel == 3) { // 超级会员
                    flagView.setImageResource(R.drawable.ic_marketing_super_member);
                    flagView.setVisibility(View.VISIBLE);
                } else { // 不是会员
                    flagView.setVisibility(View.INVISIBLE);
                }

                String name = t.getName();
                if (!TextUtils.isEmpty(name)) {
                    textView.setText(name);
                } else {
                    textView.setText("");
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; item clicks use the position, not the id.
            return 0;
        }
    }
}
