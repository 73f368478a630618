/*
 * Handles courses by opening ContainerActivity with CourseManagerFragment, ignoring params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

/**
 * The key is the plural "courses", while the class name is singular; ActionTypeConfig's field
 * courses carries the same plural key.
 */
@ActionType("courses")
public class CourseAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
        context.startActivity(intent);
    }
}
