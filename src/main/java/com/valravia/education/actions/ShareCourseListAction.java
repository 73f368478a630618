/*
 * Routes the shared-course-list entry by account state and course count after logging a Umeng
 * event. A valid account with courses opens CourseShareFragment in ContainerActivity. A valid
 * account with no courses gets a dialog offering CourseManagerFragment. An account that is not
 * valid gets a dialog offering TakeEffectActivity. Each dialog falls back to a short toast when
 * the context is not an Activity, because BJDialog.Builder needs one.
 */
package com.valravia.education.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.fragments.CourseShareFragment;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.views.dialog.BJDialog;

import java.util.Map;

/**
 * desc: 共享排课列表
 */
@ActionType(value = "share_course_list")
public class ShareCourseListAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(final Context context, String actionType, Map<String, String> params) {
        // course_count defaults to 0 when the param is null or empty, which sends a valid account
        // to the no-course branch. "5" parses to 5 and opens the share list, while a non-numeric
        // value throws NumberFormatException.
        int course_count = 0;
        if (!TextUtils.isEmpty(params.get("course_count"))) {
            course_count = Integer.parseInt(params.get("course_count"));
        }
        // The event is logged before any branch, so it fires whether or not a screen opens.
        CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.FINDING_SHARE_COURSE);
        if (AppContext.getInstance().userAccount.valid) {
            // Only exactly zero counts as empty, so a negative count such as "-1" goes to the
            // share list.
            if (course_count == 0) {
                if (!(context instanceof Activity)) {
                    ToastUtils.showShortToast(context, "暂无有效课程，快去开设新课程吧。");
                    return;
                }
                new BJDialog.Builder((Activity) context).setTitle("提示").setMessage("暂无有效课程，快去开设新课程吧。").setButtons(new String[]{"取消", "马上设置"})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View v, int which, final EditText et) {
                                // which == 1 is the second button; the first button starts
                                // nothing.
                                if (which == 1) {
                                    Intent intent = new Intent(context, ContainerActivity.class);
                                    intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
                                    context.startActivity(intent);
                                }
                                return false;
                            }
                        }).build().show();
            } else {
                Intent intent = new Intent(context, ContainerActivity.class);
                intent.putExtra("FRAGMENT", CourseShareFragment.class.getName());
                context.startActivity(intent);
            }
        } else {
            // This uses the same Activity check as the no-course branch: the dialog needs an
            // Activity, and any other context shows the message as a toast.
            if (context instanceof Activity) {
                new BJDialog.Builder(((Activity) context))
                        .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                        .setButtons(new String[]{"取消","前往生效"}).setTitle(R.string.course_submit_warning_title)
                        .setMessage("您当前尚未生效，成为生效老师，您就可以在平台开课招生啦")
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View v, int which, final EditText et) {
                                if (which == 1) {
                                    TakeEffectActivity.start(context);
                                }
                                return false;
                            }
                        }).build().show();
            } else {
                ToastUtils.showShortToast(context, "您当前尚未生效，成为生效老师，您就可以在平台开课招生啦");
            }

        }
    }
}
