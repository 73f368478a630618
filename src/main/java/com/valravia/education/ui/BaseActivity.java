package com.valravia.education.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

/**
 * Template for the app's screens. onCreate puts the layout of getLayoutId() (none when it is not
 * positive) in mContentLayout under a NavBarLayout title bar, all in mBaseLayout, then calls
 * findViewById(), initTitle(NavBarLayout) and initDate(Bundle) in that order. The title bar is
 * hidden unless a subclass overrides initTitle without calling super; screens with their own
 * navi_bar keep the default. Keys go first to the shown BaseFragments of the screen.
 */
public abstract class BaseActivity extends com.valravia.education.BaseActivity {

    protected final String TAG = getClass().getSimpleName();
    /** Root of the screen; fragments and guides add overlay views to it. */
    public RelativeLayout mBaseLayout;
    protected FrameLayout mContentLayout;
    protected NavBarLayout navBarLayout;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mBaseLayout = (RelativeLayout) findViewById(R.id.base_layout);
        mContentLayout = (FrameLayout) findViewById(R.id.base_content);
        navBarLayout = (NavBarLayout) findViewById(R.id.actionbar);
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            getLayoutInflater().inflate(layoutId, mContentLayout, true);
        }
        findViewById();
        initTitle(navBarLayout);
        initDate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void findViewById();

    protected abstract void initDate(Bundle savedInstanceState);

    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.hide();
    }

    /** Reloads the screen's data; screens with a list override it. */
    public void refresh() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    protected void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void replaceFragment(int containerId, Fragment fragment, int enterAnim, int exitAnim) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim)
                .replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isVisible()
                        && ((BaseFragment) fragment).onKeyActionInFragment(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** One dialog per screen; showing it again while it shows does nothing. */
    public void showLoadingDialog() {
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
