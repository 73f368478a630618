/*
 * Posts a sign-in request through the shared multi-task manager. When the reply arrives, the
 * listener either opens CreditCongratulateActivity with the awarded credit count and message, or
 * shows the error in a toast. doPerform returns before any reply comes back.
 */
package com.valravia.education.actions;

import android.content.Context;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.ui.activitys.credit.CreditCongratulateActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.Map;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

@ActionType("teacher_integral_sign")
public class TeacherIntegralSignAction implements BJAction.BJActionHandler {

    @Override
    public void doPerform(final Context context, String type, Map<String, String> params) {
        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/wenda/signin?" + "&auth_token=",
                null, new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager mgr, HttpResult result, AsyncTaskTransit transit, int flag) {
                        // A reply with no "code" reads as -100, which fails the check, so it takes
                        // the error path.
                        int code = JsonUtils.getInteger(result.mJson, "code", -100);
                        if (code == 1) {
                            Object resultObj = JsonUtils.getObject(result.mJson, "result");
                            Object data = JsonUtils.getObject(resultObj, "data");
                            // If "integral" is missing the screen launches with 50 credits, so a
                            // malformed success reply still shows a number.
                            int creditCount = JsonUtils.getInteger(data, "integral", 50);
                            String sign = JsonUtils.getString(data, "info", "");
                            CreditCongratulateActivity.launch(context, creditCount, sign);

                        } else {
                            String error = JsonUtils.GetError(result.mJson, flag);
                            BJToast.makeToastAndShow(context, error);
                        }
                    }
                }, null, 1);
    }
}
