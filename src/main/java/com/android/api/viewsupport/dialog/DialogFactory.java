package com.android.api.viewsupport.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Ready-made dialogs.
 */
public class DialogFactory {

    /**
     * The answer of a list dialog; which is the id the dialog was made with.
     */
    public interface ListDialogListener {
        void onListDialogOK(int which, CharSequence[] s, int index);

        void onListDialogCancel(int which, CharSequence[] s);
    }

    /**
     * A titled list with the checked row marked; a tap picks a row and closes the dialog.
     */
    public static Dialog createListDialog(Context context, boolean cancelable, final int which, String title,
            final CharSequence[] items, int checked, final ListDialogListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onListDialogOK(which, items, index);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onListDialogCancel(which, items);
                        }
                    }
                }).create();
    }
}
