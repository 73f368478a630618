/*
 * Opens NewClassCourseFragment in ContainerActivity to edit the course identified by the number
 * parameter, adding a verify extra only for verify_status "1".
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

/**
 * 编辑大班课程的action
 */
@ActionType("class_course_edit")
public class ClassCourseEditAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        String number = params.get("number");
        int verify = 0;
        // verify stays 0 when verify_status is absent or empty, and a non-numeric value throws
        // NumberFormatException here before any activity starts.
        if (!TextUtils.isEmpty(params.get("verify_status")))
            verify = Integer.parseInt(params.get("verify_status"));
        // Only the exact string "1" takes this branch, so extra_verify is always 1 on this path. A
        // status such as "0" or "2" takes the else branch, which sends extra_number alone.
        if (!TextUtils.isEmpty(params.get("verify_status")) && params.get("verify_status").equals("1")) {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
            // number must be present and numeric on both branches: Long.parseLong throws
            // NumberFormatException for null or non-digits, which ends the action without opening
            // anything.
            intent.putExtra("extra_number", Long.parseLong(number));
            intent.putExtra("extra_verify", verify);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
            intent.putExtra("extra_number", Long.parseLong(params.get("number")));
            context.startActivity(intent);
        }
    }
}
