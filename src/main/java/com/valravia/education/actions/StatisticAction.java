/*
 * Opens ContainerActivity and names the fragment it should show, PersonStatisticsFragment, through
 * the "FRAGMENT" extra.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.person.PersonStatisticsFragment;

import java.util.Map;

@ActionType("statistic")
public class StatisticAction implements BJAction.BJActionHandler{

    @Override
    public void doPerform(Context context, String type, Map<String, String> params) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // getName gives the fully qualified class name, so the extra keeps matching the class if
        // the fragment is renamed or moved.
        intent.putExtra("FRAGMENT", PersonStatisticsFragment.class.getName());
        // addFlags ORs NEW_TASK into the intent's flags; on this freshly built intent that has the
        // same effect as setFlags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
