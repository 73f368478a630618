package com.valravia.education.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.views.dialog.LoadingDialog;

/**
 * Template for the app's screens. onCreate puts the layout of getLayoutId() (none when it is not
 * positive) under a NavBarLayout title bar in mBaseLayout, then calls findViewById(),
 * initTitle(NavBarLayout) and initDate(Bundle) in that order. The title bar is hidden unless a
 * subclass overrides initTitle without calling super; screens with their own navi_bar keep the
 * default.
 */
public abstract class BaseActivity extends com.valravia.education.BaseActivity {

    /** Root of the screen; fragments and guides add overlay views to it. */
    public RelativeLayout mBaseLayout;
    protected NavBarLayout mNavBarLayout;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mBaseLayout = (RelativeLayout) findViewById(R.id.base_layout);
        mNavBarLayout = (NavBarLayout) findViewById(R.id.actionbar);
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.base_content), true);
        }
        findViewById();
        initTitle(mNavBarLayout);
        initDate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void findViewById();

    protected abstract void initDate(Bundle savedInstanceState);

    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.hide();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /** One dialog per screen; showing it again while it shows does nothing. */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
