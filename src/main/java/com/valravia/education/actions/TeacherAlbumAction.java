/*
 * Launches BJTChooseMorePhotoActivity from the supplied Context and passes no extras.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;

import java.util.Map;

@ActionType("teacher_album")
public class TeacherAlbumAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent i = new Intent(context, BJTChooseMorePhotoActivity.class);
        // NEW_TASK lets the launch work when the Context is not an Activity; setFlags makes it the
        // only flag on the intent.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
