/*
 * Gives fragments a fixed creation order and one shared progress dialog. onCreateView inflates the
 * subclass layout without attaching it to the container. It then passes the root view to the
 * subclass's view-finding hook, and only after that calls init, so init can use the views the hook
 * looked up. Subclasses show and hide the progress dialog through the two protected helpers.
 */
package com.talrolor.xxtt.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Created on the first showLoadingDialog call and reused by every later call.
     */
    private ProgressDialog loadingDialog;
    private View parentView;

    /**
     * Static, so all instances share it; it is overwritten with the concrete class name whenever
     * any subclass creates its view.
     */
    private static String TAG;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        TAG = this.getClass().getName();
        onCreateView(inflater, container, savedInstanceState, parentView);
        init();
        return parentView;
    }

    /**
     * An empty msg leaves the previous title in place. Because show is skipped when the dialog is
     * already up, repeated calls only update the title and cancelable flag.
     */
    protected void showLoadingDialog(String msg, boolean cancelAble) {
        if (loadingDialog == null)
            loadingDialog = new ProgressDialog(getActivity());
        if (!TextUtils.isEmpty(msg))
            loadingDialog.setTitle(msg);
        loadingDialog.setCancelable(cancelAble);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    protected abstract int getLayoutId();

    protected abstract void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view);

    protected abstract void init();
}
