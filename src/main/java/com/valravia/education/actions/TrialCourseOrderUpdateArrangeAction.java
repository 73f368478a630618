/*
 * Opens TrialCourseArrangeActivity for the "purchase_id" parameter, with the boolean argument set
 * to false.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.course.trail.TrialCourseArrangeActivity;

import java.util.Map;

@ActionType("trial_course_order_update_arrange")
public class TrialCourseOrderUpdateArrangeAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {

        String purchase_id = parameters.get("purchase_id");

        // false is the only difference from TrialCourseOrderCreateArrangeAction, which opens the
        // same screen with true.
        TrialCourseArrangeActivity.actionStart(context, purchase_id, false);
    }
}
