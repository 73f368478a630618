/*
 * Requests the source info through the API and routes the user by its status: the non-created
 * status opens certification, and every other status opens the detail page, with a frozen-account
 * toast shown first. Each successful response also stores its source id in a public static field,
 * while failures and errors only show the returned message.
 */
package com.talrolor.xxtt.manager;

import android.content.Context;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.model.xxh.XxhSubscribeDetailModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ToastUtils;

public class XxhInfoManager {


    /**
     * Stays -1 until the first successful response.
     */
    public static int sourceId = -1;

    public static void httpInfo(final Context context) {
        XXTT_NEWAPi mApi = new XXTT_NEWAPi();
        mApi.xxhMapSourceInfo(new XXTT_ApiListenerImp<XxhSubscribeDetailModel>() {
            @Override
            public void onSuccess(XxhSubscribeDetailModel xxhIntosBean, String info) {
                // Stored before the status switch, so it is updated on every successful response,
                // including the certification branch.
                XxhInfoManager.sourceId = xxhIntosBean.getXxhInfo().getSourceId();
                switch (ConstantEnums.XxhCheckStatusEnum.getStatusEnum(xxhIntosBean.getXxhInfo().getStatus())) {
                    //非创建
                    case nonCreate:
                        ActivityJumper.intoXxhCertification(context, ConstantEnums.XxhCheckStatusEnum.nonCreate.getStatus());
                        break;
                    //冻结
                    case freeze:
                        // This case has no break, so it falls through to default.
                        ToastUtils.showToast(context, "您的帐户已经被冻结");
                        //提示后仍进入详情页
                    default:
                        ActivityJumper.intoStudyMarkDetailFromTeacher(context, xxhIntosBean.getXxhInfo(), "XXTT_CertificationActivity");
                        break;
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // Failures and errors both show the message without repeating the toast.
                CustomeToast.showToastNoRepeat(context, info);
            }

            @Override
            public void onError(int code, String info) {
                CustomeToast.showToastNoRepeat(context, info);
            }
        });
    }


}
