/*
 * Handles course_marketing by opening ContainerActivity with CoursePayOffFragment, ignoring
 * params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.person.CoursePayOffFragment;

import java.util.Map;

@ActionType("course_marketing")
public class CourseMarketingAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // The fragment is named by class name under FRAGMENT, the same pattern the other
        // ContainerActivity handlers here use.
        intent.putExtra("FRAGMENT", CoursePayOffFragment.class.getName());
        context.startActivity(intent);
    }
}
