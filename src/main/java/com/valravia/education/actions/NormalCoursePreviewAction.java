/*
 * Opens a course preview page by starting ContainerActivity with NormalCoursePreviewFragment. It
 * passes the preview URL, a fixed type of 0 and the course number as extras.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.NormalCoursePreviewFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

/**
 * desc: 预览网页
 */
@ActionType(value = "normal_course_preview")
public class NormalCoursePreviewAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", NormalCoursePreviewFragment.class.getName());
        // preview_url is passed through as is, so a missing key yields a null extra.
        intent.putExtra("extra_url", params.get("preview_url"));
        intent.putExtra("extra_type", 0);
        // Long.parseLong throws NumberFormatException if number is absent or not numeric, and then
        // nothing is started.
        intent.putExtra("extra_number", Long.parseLong(params.get("number")));
        context.startActivity(intent);
    }
}
