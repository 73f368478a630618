/*
 * Opens ClassCoursePreviewFragment in ContainerActivity with the preview_url and number parameters
 * and a fixed extra_type of 1.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.ClassCoursePreviewFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

/**
 * 大班对应的预览课程
 */
@ActionType("class_course_preview")
public class ClassCoursePreviewAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", ClassCoursePreviewFragment.class.getName());
        // preview_url is passed through unchecked and may be null if the key is missing.
        // extra_type is fixed at 1, whereas ClassCourseCreateAction sends 2 or 4.
        intent.putExtra("extra_url", params.get("preview_url"));
        intent.putExtra("extra_type", 1);
        // A missing or non-numeric number throws NumberFormatException here, before startActivity
        // runs.
        intent.putExtra("extra_number", Long.parseLong(params.get("number")));
        context.startActivity(intent);
    }
}
