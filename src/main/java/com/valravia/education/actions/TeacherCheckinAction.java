/*
 * Shows a loading dialog when the Context is a BaseActivity, then asks PersonHomePageManager to
 * request a check, tagged with the caller's simple class name.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.manager.PersonHomePageManager;
import com.valravia.education.ui.BaseActivity;

import java.util.Map;

@ActionType("teacher_checkin")
public class TeacherCheckinAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        // Non-Activity contexts skip the dialog but still send the request; nothing in this method
        // dismisses the dialog.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }
        PersonHomePageManager.getInstance().requestCheck(1, context.getClass().getSimpleName());
    }
}
