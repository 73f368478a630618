package com.valravia.education.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Template for the app's fragments. onCreateView puts the layout of getLayoutId() under a
 * NavBarLayout title bar, then calls createView, init and initTitle in that order. The title bar
 * is hidden unless a subclass overrides initTitle without calling super.
 */
public abstract class BaseFragment extends com.valravia.education.BaseFragment {

    protected ViewGroup parentView;
    protected NavBarLayout mNavBarLayout;
    /** The navi_bar of the subclass layout, set by initNavigationbar. */
    protected NavigationBar mNavigationBar;
    private LoadingDialog mLoadingDialog;
    private ViewGroup mContent;
    private final Map<View, Crouton> mTips = new HashMap<View, Crouton>();

    public abstract int getLayoutId();

    public abstract void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState);

    public abstract void init(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        mNavBarLayout = (NavBarLayout) parentView.findViewById(R.id.actionbar);
        mContent = (ViewGroup) parentView.findViewById(R.id.base_content);
        View view = inflater.inflate(getLayoutId(), mContent, true);
        createView(inflater, container, view, savedInstanceState);
        init(savedInstanceState);
        initTitle(mNavBarLayout);
        return parentView;
    }

    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.hide();
    }

    /** Reloads the fragment's data; list fragments override it. */
    public void refresh() {
    }

    /** A key pressed in the host BaseActivity while this fragment shows; true consumes it. */
    public boolean onKeyActionInFragment(int keyCode, KeyEvent event) {
        return false;
    }

    /** Shows the view as a tip at the top of the fragment's content, until hideTip. */
    public void showTip(View view) {
        hideTip(view);
        Crouton crouton = Crouton.make(getActivity(), view, mContent);
        mTips.put(view, crouton);
        crouton.show();
    }

    public void hideTip(View view) {
        Crouton crouton = mTips.remove(view);
        if (crouton != null) {
            crouton.hide();
        }
    }

    @Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        super.initNavigationbar(listener);
        mNavigationBar = mNavigationbar;
    }

    public void setBack() {
        if (mNavigationBar != null) {
            mNavigationBar.setLeftButtonResource(R.drawable.ic_back_gary);
        }
    }

    protected void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }
}
