/*
 * Shows a one-button message dialog for the "dialog" action type, taking its text and title from
 * the params map. BJDialog.Builder takes an Activity, so the dialog is built only when the context
 * is one.
 */
package com.valravia.education.actions;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;

import java.util.Map;

/**
 * desc:小弹窗
 */
@ActionType(value = "dialog")
public class DialogAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(final Context context, String actionType, Map<String, String> params) {
        // Any other context falls through silently, with no dialog and no toast.
        if (context instanceof Activity) {

            String textStr = params.get("text");
            String titleStr = params.get("title");
            // A null or empty title is replaced by a fixed default title, while a missing text is
            // passed on as null.
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = "电话审核";
            }
            new BJDialog.Builder((Activity) context).setTitle(titleStr).setTitleSize(18).setMessage(textStr).setMessageSize(14)
                    .setButtonColors(new int[]{context.getResources().getColor(R.color.blue)}).setButtons(new String[]{"知道了"})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View v, int which, final EditText et) {
                            // The single button does no extra work of its own.
                            return false;
                        }
                    }).setCancelable(true).build().show();
        }
    }
}
