/*
 * Opens the share center for the "share_courses" action type by starting ContainerActivity with
 * ShareCenterFragment named in the "FRAGMENT" extra.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.share.ShareCenterFragment;

import java.util.Map;

/**
 * desc:分享中心
 */
@ActionType(value = "share_courses")
public class ShareCoursesAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", ShareCenterFragment.class.getName());
        // Unlike the other ContainerActivity handlers in this package, this one sets NEW_TASK, so
        // it also works from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
