package com.baijiahulian.pay.sdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

/**
 * Spinner shown while a request runs. show and dismiss may be called in any order and more than
 * once: a second show while shown, or a dismiss while hidden, does nothing.
 */
public class LoadingDialog extends DialogFragment {

    private boolean showing;

    /**
     * Each screen gets its own dialog, since one fragment can't be shown by two screens.
     */
    public static LoadingDialog getInstance() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restored with its screen, it has no request left to end it
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        return dialog;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (showing || isAdded()) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
