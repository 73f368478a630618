/*
 * Opens ContainerActivity hosting IndexTemplateSelectFragment, then reports
 * HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION through CommonEvent.EventHandler.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.fragments.IndexTemplateSelectFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

@ActionType("teacher_template")
public class TeacherTemplateAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // The fragment to show is chosen by its fully qualified class name in the "FRAGMENT"
        // extra.
        intent.putExtra("FRAGMENT", IndexTemplateSelectFragment.class.getName());
        context.startActivity(intent);
        // The event is reported with the same context, after the launch is requested and whether
        // or not the fragment has appeared yet.
        CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION);
    }
}
