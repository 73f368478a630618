/*
 * Base fragment that wraps each subclass's content in a shared layout with a navigation bar, a
 * separator line and an empty-state stub, and reports lifecycle callbacks to the statistics SDK.
 * onCreateView inflates the shared layout, hooks key and keyboard-hiding callbacks into a
 * ContainerActivity host, then asks the subclass for its content through onCreateContainerView and
 * puts it into the content area. The helper methods use the views captured there, so they rely on
 * onCreateView having run first. Results between fragments travel as sticky EventBus posts of
 * ResultData, and one loading dialog is reused or rebuilt.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

    private ViewGroup mContent;
    private String mTitle;
    private ViewStub mEmptyStub;
    private View mEmptyView;
    protected ViewGroup parentView;
    protected View mSeprateLineView;
    private LoadingDialog mProgressDialog;
    protected NavBarLayout mNavBarLayout;
    /**
     * Tips from showTip, keyed by their anchor view so hideTip can find the Crouton for that view;
     * a second showTip for the same view replaces the entry.
     */
    Map<View, Crouton> mTipMap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SKU and auto-send flag come from overridable hooks that default to null and true;
        // the other lifecycle methods pass this same fragment instance to the SDK.
        HubbleStatisticsSDK.onCreate(this, getSKU(), isAutoSend());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HubbleStatisticsSDK.onDestroy(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubbleStatisticsSDK.onStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HubbleStatisticsSDK.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleStatisticsSDK.onResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The listeners are installed only when the host is a ContainerActivity; with any other
        // host, isAutoHiddenKeyboard and the key hooks are never consulted. Each set call replaces
        // the host's listener, so the fragment whose view was created most recently gets the key
        // events.
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).setHiddenKeyboardListener(new ContainerActivity.HiddenKeyboardStatusListener() {
                @Override
                public boolean isAutoHiddenKeyboard() {
                    return BaseFragment.this.isAutoHiddenKeyboard();
                }
            });
            ((ContainerActivity) getActivity()).setOnKeyStatusListener(new ContainerActivity.OnKeyStatusListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    return BaseFragment.this.onKeyDownInFragment(keyCode, event);
                }

                @Override
                public boolean onKeyUp(int keyCode, KeyEvent event) {
                    return BaseFragment.this.onKeyUpInFragment(keyCode, event);
                }
            });
        }
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        parentView = (ViewGroup) inflater.inflate(R.layout.fragment_container_base,
                container, false);
        mSeprateLineView = findViewById(parentView, R.id.seprate_line);

        mNavBarLayout = (NavBarLayout) findViewById(parentView, R.id.actionbar);
        mEmptyStub = (ViewStub) findViewById(parentView, R.id.layout_stub);

        // The title is read only here, so setTitle must be called before the view is created for
        // it to show on the bar.
        mNavBarLayout.setTitle(getTitle());
        ViewGroup root = findViewById(parentView, R.id.fragment_content);
        // A subclass may inflate into root with or without attaching; the parent check avoids
        // adding a view that already has a parent, which addView rejects with an exception.
        mContent = (ViewGroup) onCreateContainerView(inflater, root, savedInstanceState);
        if (mContent.getParent() == null) {
            root.addView(mContent);
        }
        return parentView;
    }

    public ViewGroup getContainerView() {
        return mContent;
    }

    public Crouton showTip(View view){
        // The Crouton is laid out inside mContent, so tips need the content view to exist already.
        Crouton crouton = Crouton.make(getActivity(), view, mContent);
        mTipMap.put(view, crouton);
        crouton.show();
        return crouton;
    }

    public void hideTip(View view){
        if(mTipMap.containsKey(view)){
            mTipMap.get(view).hide();
        }
    }

    public void setResult(Parcelable model){
        // Posted as sticky so a subscriber that registers later, such as the previous fragment
        // coming back from the back stack, still receives the latest result.
        EventBus.getDefault().postSticky(new ResultData(model));
    }

    public class ResultData{
        Parcelable result;

        public ResultData(Parcelable result) {
            this.result = result;
        }

        /**
         * Unchecked cast: the caller chooses T, and a mismatched type fails with
         * ClassCastException where the result is used, not here.
         */
        public <T> T getResult(){
            return (T) result;
        }
    }

    /**
     * Subclasses return their content here; onCreateView casts it to ViewGroup, so it must be a
     * ViewGroup.
     */
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return null;
    }

    public <T extends View> T findViewById(View view, int resId){
        return (T) view.findViewById(resId);
    }

    protected NavBarLayout getNavBar(){
        return mNavBarLayout;
    }

    /**
     * This only sets the stub's layout, so it has to be called before the first showEmptyView,
     * which inflates the stub.
     */
    protected void inflateEmptyView(int layoutId) {
        mEmptyStub.setLayoutResource(layoutId);
    }

    protected void showEmptyView() {
        // A ViewStub can inflate only once, so the first call inflates and keeps the view, and
        // later calls only make it visible again.
        if (mEmptyView == null) {
            mEmptyView = mEmptyStub.inflate();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle(){
        return mTitle;
    }

    public boolean onKeyDownInFragment(int keyCode, KeyEvent event){
        return false;
    }

    public boolean onKeyUpInFragment(int keyCode, KeyEvent event){
        return false;
    }

    protected void showSeparateLine() {
        if (mSeprateLineView != null) {
            mSeprateLineView.setVisibility(View.VISIBLE);
        }
    }

    protected void hiddenSeparateLine() {
        if (mSeprateLineView != null) {
            mSeprateLineView.setVisibility(View.GONE);
        }
    }

    protected void hiddenNavbar() {
        this.hiddenSeparateLine();

        if (this.mNavBarLayout != null) {
            this.mNavBarLayout.hide();
        }
    }

    protected void showProgressDialog() {
        // Default flags: the back key cancels the dialog, touching outside it does not.
        showProgressDialog(null, true, false);
    }

    protected void showProgressDialog(boolean isDismissBack, boolean isDismissOutside) {
        showProgressDialog(null, isDismissBack, isDismissOutside);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(resId, true, false);
    }

    protected void showProgressDialog(int resId, boolean isDismissBack, boolean isDismissOutside) {
        showProgressDialog(getString(resId), isDismissBack, isDismissOutside);
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, true, false);
    }

    protected void showProgressDialog(String message, boolean isDismissBack, boolean isDismissOutside) {
        try {
            // The dismiss clears mProgressDialog when a dialog is showing, so a new one is built
            // with the given flags; a kept dialog that was not showing is shown again with its
            // earlier flags.
            dismissProgressDialog();
            if (mProgressDialog == null) {
                mProgressDialog = LoadingDialog.createLoadingDialog(getContext());
                mProgressDialog.setCancelable(isDismissBack);
                mProgressDialog.setCanceledOnTouchOutside(isDismissOutside);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Dropping the reference makes the next showProgressDialog build a fresh dialog.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // Nothing is hidden when no view in the activity has focus, because the window token comes
        // from the focused view.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboard(View view) {
        if(view != null){
            // The view takes focus first because the input method shows the keyboard for the
            // focused view.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void startFragmentForResult(Class<? extends Fragment> clz, Bundle args){
        Fragment fragment = Fragment.instantiate(getContext(), clz.getName(), args);
        // The new fragment replaces whatever is in the activity's content frame and goes on the
        // back stack, so pressing back returns here.
        getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    public void onFragmentResult(ResultData data){

    }

    /**
     * Read by ContainerActivity through the listener set in onCreateView; true lets the host hide
     * the keyboard automatically.
     */
    protected boolean isAutoHiddenKeyboard(){
        return true;
    }

    protected String getSKU(){
        return null;
    }

    protected boolean isAutoSend() {
        return true;
    }
}
