/*
 * Opens ContainerActivity hosting ShareCenterFragment, which is chosen by passing the fragment's
 * class name.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.share.ShareCenterFragment;

import java.util.Map;

@ActionType("teacher_invite")
public class TeacherInviteAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // The "FRAGMENT" extra holds the fully qualified class name, so moving or renaming
        // ShareCenterFragment updates the value automatically; no intent flags are set here.
        intent.putExtra("FRAGMENT", ShareCenterFragment.class.getName());
        context.startActivity(intent);
    }
}
