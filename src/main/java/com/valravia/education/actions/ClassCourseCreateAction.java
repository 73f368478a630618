/*
 * Opens a course-creation screen in ContainerActivity, choosing the fragment and the extra_type
 * from the lesson_way parameter.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.fragments.NormalCourseFragment;
import com.valravia.education.ui.activitys.ContainerActivity;

import java.util.Map;

/**
 * 新建大班课程
 */
@ActionType("class_course_create")
public class ClassCourseCreateAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // Putting the literal first avoids a NullPointerException when lesson_way is absent,
        // though params itself must be non-null. For example, lesson_way "4" sends extra_type 4
        // and "2" sends 2, both as int, to NewClassCourseFragment; "1" or a missing key opens
        // NormalCourseFragment with no extra_type.
        if ("4".equals(params.get("lesson_way"))) {
            intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
            intent.putExtra("extra_type", 4);
        } else if ("2".equals(params.get("lesson_way"))) {
            intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
            intent.putExtra("extra_type", 2);
        } else
            intent.putExtra("FRAGMENT", NormalCourseFragment.class.getName());
        context.startActivity(intent);
    }
}
