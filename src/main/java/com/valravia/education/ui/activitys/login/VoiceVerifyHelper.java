/*
 * Adds a voice-call fallback for verification codes. startTimer waits ten seconds, then shows a
 * given view whose click opens a confirm dialog. Confirming calls requestVoiceCode, which maps a
 * VOICE_API constant to an endpoint URL and sends the request through UserApi.requestSMSCode.
 * Results go to an optional caller listener; without one, only failures are shown, as a toast on
 * the UI thread.
 */
package com.valravia.education.ui.activitys.login;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.UserApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.Map;

public class VoiceVerifyHelper {

    public void startTimer(final Activity act, final View view, final String country, final String phoneNumber, final VOICE_API type) {

        // Runs only when country is a non-null empty string and the number does not start with
        // "00". For example, country "" with "13800000000" schedules the reveal, while "0044…" or
        // a null country does nothing.
        if (country != null && country.length() <= 0 && phoneNumber != null && !phoneNumber.startsWith("00")) {
            // Handler() binds to the calling thread's looper, so this must be called from a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String detail = "验证码将以电话形式通知您，请注意接听。";
                            String title = "获取语音验证码";

                            new BJDialog.Builder(act)
                                    .setCancelable(true)
                                    .setTitle(title)
                                    .setMessage(detail)
                                    .setButtons(new String[]{"取消", "确定"})
                                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            // Index 0 is cancel and does nothing; only index 1
                                            // sends the request.
                                            if (buttonIndex == 0) {
                                            } else if (buttonIndex == 1) {
                                                requestVoiceCode(act, phoneNumber, type);
                                            }
                                            return false;
                                        }
                                    }).build().show();

                        }
                    });
                }
            }, 10 * 1000);
        }
    }

    public void requestVoiceCode(final Activity act, String phoneNumber, VOICE_API type) {
        requestVoiceCode(act, phoneNumber, type, null);
    }

    public void requestVoiceCode(final Activity act, final String phoneNumber, VOICE_API type, final INetRequestListener listener) {
        String api_url = "";
        // Each of the four constants has a URL; default toasts and returns without a request. A
        // null type throws before the switch runs.
        switch (type) {
            case Auth_sendResetPasswordSMSCode:
                api_url = UrlConstainer.sendResetPasswordSMSCodeUrl;
                break;
            case Auth_sendResetPayPwdSMSCode:
                api_url = UrlConstainer.sendResetPayPwdSMSCodeUrl;
                break;
            case User_sendBindMobileCode:
                api_url = UrlConstainer.sendBindMobileCodeUrl;
                break;
            case User_getRegisterSMSCode:
                api_url = UrlConstainer.getRegisterSMSCodeUrl;
                break;
            default:
                BJToast.makeToastAndShow(act, "internal error");
                return;
        }

        // Passes 1 as the fourth argument and null as the third. The callbacks below only forward
        // results or report failures.
        UserApi.requestSMSCode(api_url, phoneNumber, null, 1, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (listener != null) {
                    listener.onSuccess(baseResultModel, map, requestParams);
                }
            }

            @Override
            public void onFailure(final NetResponseError netResponseError, RequestParams requestParams) {
                if (listener != null) {
                    listener.onFailure(netResponseError, requestParams);
                } else {
                    // The failure may arrive off the UI thread, so the toast is posted through
                    // runOnUiThread.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BJToast.makeToastAndShow(netResponseError.getReason());
                        }
                    });
                }
            }
        });
    }

    /**
     * Chooses which endpoint requestVoiceCode calls.
     */
    public static enum VOICE_API {
        Auth_sendResetPasswordSMSCode, Auth_sendResetPayPwdSMSCode, User_getRegisterSMSCode, User_sendBindMobileCode;
    }
}
