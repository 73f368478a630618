/*
 * Handles basic_information exactly as BaseCompleteAction does: it opens ContainerActivity with
 * PersonProveBaseFragment and ignores params.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.person.PersonProveBaseFragment;

import java.util.Map;

@ActionType("basic_information")
public class BasicInformationAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String action, Map<String, String> params) {
        // Unlike CasesAction, no FLAG_ACTIVITY_NEW_TASK is added, because Android accepts this
        // start only from an Activity context.
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT", PersonProveBaseFragment.class.getName());
        context.startActivity(intent);
    }
}
