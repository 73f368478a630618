/*
 * Base for fragments that place a subclass layout inside a shared frame with a navigation bar, a
 * separator line and a lazily inflated empty view. onCreateView builds that frame and calls the
 * subclass hooks in a fixed order: createView, then init, then initTitle. It also links the
 * fragment to a ContainerActivity for keyboard and key handling, optionally registers it with
 * EventBus from view creation to view destruction, passes results back to a target fragment, and
 * tracks one progress dialog at a time.
 */
package com.valravia.social.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.valravia.navigation.NavBarLayout;
import com.valravia.plugins.ContainerActivity;
import com.valravia.plugins.PluginsFragment;
import com.valravia.social.R;
import com.valravia.widget.ProcessDialogUtil;

import de.greenrobot.event.EventBus;

/**
 * 纳斯布局的基类，<br>
 * 1：提供创建布局方法<br>
 * 2：子类Fragment 需要 重写 createView() 方法
 * 
 */
public abstract class BaseFragment extends PluginsFragment {

    protected NavBarLayout mNavBarLayout;

    protected ViewGroup parentView;

    /**分割线*/
    protected View mSeprateLineView;

    protected static final int MSG_SHOW_TOAST = 1001;

    /**
     * Called after the subclass layout is inflated but before the nav bar, separator and empty
     * stub fields are set, so code here must not use getNavBar or showEmptyView. Here view is the
     * frame holding the subclass layout and container is the outer base layout.
     */
    public abstract void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * Called after all base views are found, so the nav bar and the empty view helpers can be used
     * here.
     */
    public abstract void init(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // isRegisterEvent is read again in onDestroyView to unregister, so a subclass must return
        // the same value at both times to keep registration and unregistration paired.
        if (isRegisterEvent()) {
            EventBus.getDefault().register(this);
        }
        // Only a ContainerActivity takes these hooks. The listeners forward to
        // isAutoHiddenKeyboard and onKeyDownInFragment, so subclasses change the behaviour by
        // overriding those methods.
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setHiddenKeyboardListener(new ContainerActivity.HiddenKeyboardListener() {
                @Override
                public boolean isAutoHiddenKeyboard() {
                    return BaseFragment.this.isAutoHiddenKeyboard();
                }
            });
            ((ContainerActivity) getActivity()).setOnKeyDownListener(new ContainerActivity.OnKeyDownListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    return BaseFragment.this.onKeyDownInFragment(keyCode, event);
                }
            });
        }
        // The base layout is inflated without attaching it to container; the layout from
        // getLayoutId is then inflated into its android.R.id.widget_frame child and attached
        // there.
        parentView = (ViewGroup) inflater.inflate(R.layout.fragment_nav_base, container, false);
        ViewGroup root = (ViewGroup) findViewById(parentView, android.R.id.widget_frame);
        inflater.inflate(getLayoutId(), root, true);
        createView(inflater,parentView,root,savedInstanceState);

        mSeprateLineView = findViewById(parentView, R.id.seprate_line);

        mNavBarLayout = (NavBarLayout) findViewById(parentView, R.id.actionbar);
        mNavBarLayout.setTitleGravity(Gravity.CENTER);
        mNavBarLayout.setNavBarItemTextColor(R.color.orange);
        mEmptyStub = (ViewStub) findViewById(parentView, R.id.layout_stub);

        init(savedInstanceState);
        initTitle(mNavBarLayout);

        return parentView;
    }

    protected NavBarLayout getNavBar() {
        return mNavBarLayout;
    }

    public void initTitle(NavBarLayout navBarLayout) {
    }

    //Empty View
    /**  empty view的stub */
    private ViewStub mEmptyStub;
    /**empty view*/
    private View mEmptyView;
    /**重试按钮*/
    private View mReloadBtn;

    /**
     * Requires onCreateView to have run, since the stub is found there. The first call inflates
     * the stub, which a ViewStub allows only once, and wires the reload button to onReload; later
     * calls just make the inflated view visible again.
     */
    protected void showEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = mEmptyStub.inflate();
            mReloadBtn = findViewById(mEmptyView, android.R.id.button1);
            mReloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReload();
                }
            });
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    protected void onReload() {
    }




    /**
     * 是否注册EventBus
     *
     * @return
     */
    public boolean isRegisterEvent() {
        return false;
    }



    public void onFregmentResult(Object object, int requestCode) {
        //子类重写返回结果

    }

    /**
     * 将结果返回给目标Fragment
     * @param object
     */
    public void setFregmentResult(Object object) {
        // Results go only to a target fragment that is a BaseFragment; otherwise nothing happens.
        // The target receives the request code it was registered with, so one target can tell
        // several callers apart.
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) getTargetFragment();
            int requestCode = getTargetRequestCode();
            baseFragment.onFregmentResult(object, requestCode);
        }
    }

    protected void close() {
        // Pops at once instead of scheduling the pop, so the back stack has already changed when
        // this returns.
        getFragmentManager().popBackStackImmediate();
    }

    private BroadcastReceiver receiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        if(isRegisterEvent()){
            EventBus.getDefault().unregister(this);
        }
    }

    private String title;
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return title;
    }

    public boolean onKeyDownInFragment(int keyCode, KeyEvent event) {
        return false;
    }

    protected void showSeparateLine(){
        if(mSeprateLineView != null){
            mSeprateLineView.setVisibility(View.VISIBLE);
        }
    }

    protected void hiddenSeparateLine(){
        if(mSeprateLineView != null){
            mSeprateLineView.setVisibility(View.GONE);
        }
    }

    protected void hiddenNavbar(){
        hiddenSeparateLine();
        if(mNavBarLayout != null){
            mNavBarLayout.hide();
        }
    }
    //进度条
    private ProcessDialogUtil mProgressDialog;

    protected void showProgressDialog() {
        showProgressDialog(null);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    protected void showProgressDialog(String message) {
        try {
            // Any dialog already showing is dismissed first, so the field only ever tracks one
            // dialog. Errors while creating or showing it are caught and printed.
            dismissProgressDialog();
            mProgressDialog = new ProcessDialogUtil();
            //如果禁用key back 就不能取消
            mProgressDialog.setCancelable(isKeyBackDismissProgressDialog());
            //可点击外部时，就取消
            mProgressDialog.setOutsideCancelable(isTouchOutsideDismissProgressDialog());
            mProgressDialog.showProcessDialog(getActivity(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgressDialog() {
        try {
            // The field is cleared only when the dialog was showing; a dialog that is not showing
            // stays referenced until the next showProgressDialog replaces it.
            if (mProgressDialog != null && mProgressDialog.isShowingProgressDialog()) {
                mProgressDialog.dismissProcessDialog();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //仅在Fragment仍依附Activity时执行
    public abstract class FragmentRunnable implements Runnable {
        protected FragmentRunnable() {
        }

        @Override
        public void run() {
            // exec is skipped when the fragment has no activity, e.g. when the runnable is posted
            // and only runs after the fragment has been detached.
            if (getActivity() != null) {
                exec();
            }
        }
        public abstract void exec();
    }

    protected void hideKeyboard() {
        // Calls getActivity without a null check, so this must be called while the fragment is
        // attached. Nothing happens when no view has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    protected void showKeyboard(View view) {
        if (view != null) {
            // Focus is requested first because the input method is shown for the view that holds
            // focus.
            view.requestFocus();
            InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * 是否自动隐藏键盘
     * 
     * @return
     */
    protected boolean isAutoHiddenKeyboard() {
        // Read through the listener set on the ContainerActivity in onCreateView; the default is
        // true.
        return true;
    }

    /**
     * 点击back 是否取消 ProgressDialog
     *
     * @return
     */
    protected boolean isKeyBackDismissProgressDialog() {
        // Passed to setCancelable each time a dialog is shown; the default is true.
        return true;
    }
    /**
     * 点击外部是否取消 ProgressDialog
     *
     * @return
     */
    protected boolean isTouchOutsideDismissProgressDialog() {
        // Passed to setOutsideCancelable each time a dialog is shown; the default is false.
        return false;
    }
}
