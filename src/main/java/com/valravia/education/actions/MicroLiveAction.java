/*
 * Starts LiveRoomActivity with an explicit Intent for the "micro_live" action type and copies no
 * extras from the map.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.live.LiveRoomActivity;

import java.util.Map;

/**
 * desc: 直播间
 */
@ActionType(value = "micro_live")
public class MicroLiveAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String type, Map<String, String> map) {
        Intent i = new Intent(context, LiveRoomActivity.class);
        // Without NEW_TASK this start needs an Activity context, because Android rejects it from
        // an Application context.
        context.startActivity(i);
    }
}
