/*
 * Shows the user's assigned customer manager from the copy cached in user settings, and refreshes
 * that copy from the server on every resume. updateUI reads the cached CustomerManagerModel into
 * mModel and switches between the profile views and an empty layout. requestData fetches a new
 * model, saves it to settings and calls updateUI again, so the screen only ever reads from
 * settings. Each contact or web button uses a field of mModel when it is present and otherwise
 * starts a new fetch instead. Each started call or page logs an analytics event.
 */
package com.valravia.education.ui.activitys.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.VipCenterApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.CustomerManagerModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;

public class CustomerManagerActivity extends BaseActivity implements View.OnClickListener {
    private EmptyLayout mEmptyLayout;
    private ResourceImageView mPortraitImageView;
    private TextView mNameTextView;
    private TextView mExplanationTextView;
    private View mVipLayout;
    private View mVipTipLayout;
    private Button mContactForVipBtn;
    private Button mExplanationForVipBtn;
    private Button mRecommendForVipBtn;
    private Button mContactVipPhoneBtn;
    private Button mGoToVipDetailBtn;

    /**
     * Last model read from user settings by updateUI; it is null until a manager has been cached,
     * which the four contact and web actions check before use.
     */
    public CustomerManagerModel mModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_manager;
    }

    @Override
    protected void findViewById() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.customer_manager_empty_layout);
        mPortraitImageView = (ResourceImageView) findViewById(R.id.customer_manager_portrait_imageView);
        mNameTextView = (TextView) findViewById(R.id.customer_manager_name_textView);
        mExplanationTextView = (TextView) findViewById(R.id.customer_manager_explanation_textView);
        mVipLayout = findViewById(R.id.customer_manager_action_for_vip_layout);
        mVipTipLayout = findViewById(R.id.customer_manager_vip_tip_layout);
        mContactForVipBtn = (Button) findViewById(R.id.customer_manager_contact_vip_btn);
        mExplanationForVipBtn = (Button) findViewById(R.id.customer_manager_evaluation_vip_btn);
        mRecommendForVipBtn = (Button) findViewById(R.id.customer_manager_recommended_vip_btn);
        mContactVipPhoneBtn = (Button) findViewById(R.id.customer_manager_call_vip_btn);
        mGoToVipDetailBtn = (Button) findViewById(R.id.customer_manager_goto_vip_detail_btn);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mContactForVipBtn.setOnClickListener(this);
        mExplanationForVipBtn.setOnClickListener(this);
        mRecommendForVipBtn.setOnClickListener(this);
        mContactVipPhoneBtn.setOnClickListener(this);
        mGoToVipDetailBtn.setOnClickListener(this);
        // Swallow touches so the views behind the tip layout stay inactive
        mVipTipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        updateUI();
    }

    /**
     * Rebuilds the screen from settings rather than from a passed-in model, so it serves both at
     * start-up and after a successful fetch has saved new data. With no cached manager it shows
     * the empty layout in its loading state; otherwise it fills the portrait, name and
     * description, and hides the VIP tip overlay only for members.
     */
    private void updateUI() {
        mModel = AppContext.getInstance().userSetting.getCustomerManager();

        if (mModel == null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            updateEmptyLayout(false);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mPortraitImageView.setImageUrl(mModel.getAvatar());
            mNameTextView.setText(mModel.getName());
            mExplanationTextView.setText(mModel.getDescription());
            
            if (mModel.isMember()) {
                mVipTipLayout.setVisibility(View.GONE);
            } else {
                mVipTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.my_customer_manager);
    }

    /**
     * Dispatches by comparing the clicked view with each stored button; a click from any other
     * view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mContactForVipBtn.equals(v)) {
            call();
        } else if (mExplanationForVipBtn.equals(v)) {
            explanation();
        } else if (mRecommendForVipBtn.equals(v)) {
            recommend();
        } else if (mContactVipPhoneBtn.equals(v)) {
            vipCall();
        } else if (mGoToVipDetailBtn.equals(v)) {
            gotoVipDetail();
        }
    }

    /**
     * Dials the manager's mobile through ACTION_CALL. If no model or no number is cached yet, it
     * fetches the manager instead, and the user must tap again once the data arrives.
     */
    private void call() {
        if (mModel != null && !TextUtils.isEmpty(mModel.getMobile())) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mModel.getMobile()));
            startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.CUSTOMER_MANAGER_CALL_NOW);
        } else {
            requestData();
        }
    }

    /**
     * Follows the same pattern as call, but dials the advisory phone and logs a different event.
     */
    private void vipCall() {
        if (mModel != null && !TextUtils.isEmpty(mModel.getAdvisoryPhone())) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mModel.getAdvisoryPhone()));
            startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.CUSTOMER_MANAGER_CALL_VIP);
        } else {
            requestData();
        }
    }

    /**
     * Opens the comment URL in the app's web view, or refetches when it is missing; recommend
     * follows the same rule with the recommend URL.
     */
    private void explanation() {
        if (mModel != null && !TextUtils.isEmpty(mModel.getCommentUrl())) {
            Intent intent = ActivityHelper.getWebViewIntent(this, mModel.getCommentUrl());
            startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.CUSTOMER_MANAGER_EXPLANATION);
        } else {
            requestData();
        }
    }

    private void recommend() {
        if (mModel != null && !TextUtils.isEmpty(mModel.getRecommendUrl())) {
            Intent intent = ActivityHelper.getWebViewIntent(this, mModel.getRecommendUrl());
            startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.CUSTOMER_MANAGER_RECOMMEND);
        } else {
            requestData();
        }
    }

    /**
     * Unlike the other actions this never refetches: it reads the VIP scheme from the cached app
     * config and passes an empty string when no config is cached.
     */
    private void gotoVipDetail() {
        AppConfigModel model = AppContext.getInstance().userSetting.getAppConfig();
        Intent intent = ActivityHelper.getWebViewIntent(this, model == null ? "" : model.getVipScheme());
        startActivity(intent);
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.CUSTOMER_MANAGER_VIEW_VIP);
    }

    /**
     * On success the parsed model is saved to settings before the finishing check, so the cache is
     * updated even if the screen has closed. UI work runs only while the activity is not
     * finishing, because the response can arrive after the user has left.
     */
    private void requestData() {
        VipCenterApi.requestCustomerManager(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                CustomerManagerModel model = JSON.parseObject(result.result, CustomerManagerModel.class);
                AppContext.getInstance().userSetting.saveCustomerManager(model);
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    updateUI();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage, RequestParams params) {
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    BJToast.makeToastAndShow(CustomerManagerActivity.this, errorMessage);
                    // Switches the empty layout to its no-network look but does not make it
                    // visible, so this only shows when no manager was cached and the layout is
                    // already on screen.
                    updateEmptyLayout(true);
                }
            }
        });
    }
    /**
     * Configures, but does not show, the empty layout: true gives the no-network icon and text,
     * false gives the blank-page icon with loading text. Both states get a visible retry button
     * that calls requestData.
     */
    public void updateEmptyLayout(boolean isNoNet) {
        if (isNoNet) {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
        } else {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.common_loading);
        }

        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View v) {
                requestData();
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so each return to the screen refreshes the cache. The loading
        // dialog appears only when nothing is cached, since cached data is already on screen.
        requestData();
        if (mModel == null) {
            showLoadingDialog();
        }
    }
}
