/*
 * Serves the captcha dialog by forwarding its two requests to VerifyLogonApi and reporting each
 * outcome on the view. A new image is downloaded into the view's cache directory for the GUID it
 * is given. An answer check ends in success, a fixed wrong-answer message or the server's error
 * text, and destroy cancels outstanding api calls.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog;

import com.valravia.education.faketeacherlibrary.api.VerifyLogonApi;
import com.valravia.education.faketeacherlibrary.model.CaptchaCodeModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.io.File;

public class VerifyCaptchaCodeDialogPresenter implements VerifyCaptchaCodeDialogContract.VerifyCaptchaCodeDialogPresenter {

    private VerifyCaptchaCodeDialogContract.VerifyCaptchaCodeDialogView verifyCaptchaCodeDialogView;
    private VerifyLogonApi verifyLogonApi;

    public VerifyCaptchaCodeDialogPresenter(VerifyCaptchaCodeDialogContract.VerifyCaptchaCodeDialogView view) {
        verifyCaptchaCodeDialogView = view;
        verifyLogonApi = new VerifyLogonApi();
    }

    @Override
    public void getNextCaptcha(String captcha_guid) {
        // Progress is ignored; the view only hears about the finished file or a failure.
        verifyLogonApi.getCaptchaCode(captcha_guid, verifyCaptchaCodeDialogView.cacheDir(), new NetworkManager.NetworkProgressListener<File>() {
            @Override
            public void onProgress(long hasWriteByteCount, long contentLength) {

            }

            @Override
            public void onSuccess(File file) {
                verifyCaptchaCodeDialogView.onGetNextCaptchaSuccess(file);
            }

            @Override
            public void onFailure(NetworkException e) {
                verifyCaptchaCodeDialogView.showErrorMessage(e.getMessage());
            }
        });
    }

    @Override
    public void verifyCaptchaCode(String captcha, String captcha_guid) {
        verifyLogonApi.verifyCaptchaCode(captcha, captcha_guid, new NetworkManager.NetworkListener<CaptchaCodeModel>() {
            @Override
            public void onSuccess(CaptchaCodeModel checkCaptchaCodeModel) {
                // A null model matches neither branch, so the view gets no callback and its
                // loading dialog stays up.
                if (checkCaptchaCodeModel != null && checkCaptchaCodeModel.success) {
                    verifyCaptchaCodeDialogView.onVerifyCaptchaCodeSuccess();
                }
                // A false success flag means a wrong answer, reported with a fixed message instead
                // of a server one.
                if (checkCaptchaCodeModel != null && !checkCaptchaCodeModel.success) {
                    verifyCaptchaCodeDialogView.showErrorMessage("图形验证码输入错误");
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                verifyCaptchaCodeDialogView.showErrorMessage(e.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        verifyLogonApi.cancelAll();
    }
}
