/*
 * Starts the video upload screen using the intent built by ActivityHelper.getUploadVideoIntent.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.common.ActivityHelper;

import java.util.Map;

@ActionType("upload_video")
public class UploadVideoAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {

        Intent intent = ActivityHelper.getUploadVideoIntent(context);
        // setFlags replaces whatever flags ActivityHelper put on the intent, leaving only
        // NEW_TASK, which allows non-Activity contexts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
