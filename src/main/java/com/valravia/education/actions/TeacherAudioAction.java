/*
 * Starts the activity described by ActivityHelper.getUploadAudioIntent and adds no extras of its
 * own.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType("teacher_audio")
public class TeacherAudioAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = ActivityHelper.getUploadAudioIntent(context);
        // setFlags overwrites any flags the helper put on the intent, so NEW_TASK is the only one
        // left.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
