/*
 * Delegates entirely to BJTSocialManager.gotoSocialPage with the given Context and ignores type
 * and params, so any intent flags or navigation choices are made there.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.bbs.BJTSocialManager;

import java.util.Map;

@ActionType("sns_toForumPage")
public class SnsToForumPageAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        BJTSocialManager.gotoSocialPage(context);
    }
}
