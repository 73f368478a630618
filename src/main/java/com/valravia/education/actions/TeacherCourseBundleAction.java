/*
 * Opens MyBundleActivity in a new task; nothing from the params map is forwarded.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.MyBundleActivity;

import java.util.Map;

@ActionType("teacher_course_bundle")
public class TeacherCourseBundleAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, MyBundleActivity.class);
        // Android requires NEW_TASK when startActivity is called on a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
