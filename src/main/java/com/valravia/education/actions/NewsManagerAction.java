/*
 * Gates article management on the account validity flag read from AppContext. For a valid account
 * doPerform does nothing. Otherwise it shows a two-button dialog whose second button starts
 * TakeEffectActivity.
 */
package com.valravia.education.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.views.dialog.BJDialog;

import java.util.Map;

/**
 * desc: 文章管理，未生效老师提示去生效
 */
@ActionType(value = "news_manager")
public class NewsManagerAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(Context context, String actionType, Map<String, String> params) {
        // The cast below needs the context to be an Activity; any other context throws
        // ClassCastException.
        if (!AppContext.getInstance().userAccount.valid) {
            final Activity activity = (Activity) context;
            new BJDialog.Builder(activity)
                    .setTitle("温馨提示")
                    .setMessage("未生效老师无法发布文章。赶快填写认证资料，成为生效老师，即可使用更多免费功能")
                    .setButtons(new String[]{"取消", "去生效"})
                    .setButtonColors(new int[]{activity.getResources().getColor(R.color.ns_grey_600), activity.getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View v, int which, final EditText et) {
                            // Buttons are indexed in array order, so which == 1 is the second
                            // button and which == 0 starts nothing.
                            if (which == 1) {
                                // The captured Activity is the start context, so no NEW_TASK flag
                                // is needed.
                                TakeEffectActivity.start(activity);
                            }
                            return false;
                        }
                    })
                    .build()
                    .show();
        }
    }
}
