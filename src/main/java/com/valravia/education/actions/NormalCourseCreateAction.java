/*
 * Opens the course creation page by starting ContainerActivity with the NormalCourseFragment class
 * name in the "FRAGMENT" extra. No course number is passed, in contrast to the edit action.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.NormalCourseFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

/**
 * desc:跳转到创建课程页面
 */
@ActionType(value = "normal_course_create")
public class NormalCourseCreateAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(final Context context, String actionType, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", NormalCourseFragment.class.getName());
        // No NEW_TASK flag is set, so the context should be an Activity.
        context.startActivity(intent);
    }
}
