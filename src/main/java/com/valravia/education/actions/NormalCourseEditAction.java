/*
 * Starts the same ContainerActivity and NormalCourseFragment pair as the create action. The only
 * difference is that it adds the course number as a long "extra_number" extra.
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
 * desc:跳转到编辑课程页面，并带上课程编号
 */
@ActionType(value = "normal_course_edit")
public class NormalCourseEditAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(final Context context, String actionType, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", NormalCourseFragment.class.getName());
        // The "number" param must hold a decimal long: "1024" gives 1024L, while a missing or
        // non-numeric value throws NumberFormatException before anything starts.
        intent.putExtra("extra_number", Long.parseLong(params.get("number")));
        context.startActivity(intent);
    }
}
