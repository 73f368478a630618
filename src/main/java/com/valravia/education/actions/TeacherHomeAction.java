/*
 * Opens TabBarContainerActivity with "from" set to "home"; TeacherDiscoverAction differs only in
 * sending "discover".
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.TabBarContainerActivity;

import java.util.Map;

@ActionType("teacher_home")
public class TeacherHomeAction implements BJAction.BJActionHandler{

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, TabBarContainerActivity.class);
        intent.putExtra("from", "home");
        // No NEW_TASK flag is set here, so the supplied Context has to be an Activity for the
        // start to go through.
        context.startActivity(intent);

    }
}
