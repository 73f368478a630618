/*
 * Hands the Context to TakeEffectActivity.start, which builds the intent and sets any flags; the
 * type and params arguments go unused.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;

import java.util.Map;

@ActionType("teacher_effective")
public class TeacherEffectiveAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        TakeEffectActivity.start(context);
    }
}
