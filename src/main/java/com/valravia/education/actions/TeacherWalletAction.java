/*
 * Hands off entirely to WalletActivity.launch with the given context; the parameters are ignored.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.wallet.WalletActivity;

import java.util.Map;

@ActionType("teacher_wallet")
public class TeacherWalletAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        // No intent is built here, so any flags or extras are decided inside
        // WalletActivity.launch.
        WalletActivity.launch(context);
    }
}
