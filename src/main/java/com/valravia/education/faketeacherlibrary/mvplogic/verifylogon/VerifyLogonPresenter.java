/*
 * Drives the verify-logon screen by sending each request through VerifyLogonApi and turning its
 * asynchronous callbacks into calls on the view passed to the constructor. Failures are sorted by
 * code: one code restarts the image-captcha flow, one opens the teacher identity page, one swaps
 * in a fixed message, and the rest show the server message. The captcha flow is a chain:
 * getCaptchaGuid stores a new GUID in the app-wide common setting and then calls getCaptchaCode,
 * which downloads the image into the view's cache directory and hands the file to the view.
 * destroy calls cancelAll on the api when the view is torn down.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.verifylogon;

import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.api.VerifyLogonApi;
import com.valravia.education.faketeacherlibrary.model.CaptchaGuidModel;
import com.valravia.education.faketeacherlibrary.model.GetLogonVerifyCodeModel;
import com.valravia.education.faketeacherlibrary.model.ModifyPasswordCheckModel;
import com.valravia.education.faketeacherlibrary.model.ResetPasswordModel;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.io.File;

public class VerifyLogonPresenter implements VerifyLogonContract.VerifyLogonPresenter{

    /**
     * Receives every result and error; set once in the constructor and kept for the presenter's
     * lifetime.
     */
    private VerifyLogonContract.VerifyLogonView verifyLogonView;
    private VerifyLogonApi verifyLogonApi;

    public VerifyLogonPresenter(VerifyLogonContract.VerifyLogonView verifyLogonView) {
        this.verifyLogonView = verifyLogonView;
        // Created here rather than passed in, so each presenter has its own api instance.
        verifyLogonApi = new VerifyLogonApi();
    }

    @Override
    public void getLogonVerifyCode(String mobile, int voice) {
        verifyLogonApi.getLogonVerifyCode(mobile, voice, new NetworkManager.NetworkListener<GetLogonVerifyCodeModel>() {
            @Override
            public void onSuccess(GetLogonVerifyCodeModel getLogonVerifyCodeModel) {
                // A null model produces no callback, so the view hears neither success nor error.
                if (getLogonVerifyCodeModel != null) {
                    verifyLogonView.onGetLogonVerifyCodeSuccess();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // Code 2012000026 never reaches the view as an error; instead a new captcha GUID
                // is fetched, which ends in onGetCaptchaSuccess with the image file.
                if (e.getCode() == 2012000026) {
                    getCaptchaGuid();
                }else {
                    verifyLogonView.showErrorMessage(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getLogonVerifyCodeWithCaptcha(String mobile, int voice, final String captcha_guid, String image_captcha) {
        verifyLogonApi.getLogonVerifyCodeWithCaptcha(mobile, voice, captcha_guid, image_captcha, new NetworkManager.NetworkListener<GetLogonVerifyCodeModel>() {
            @Override
            public void onSuccess(GetLogonVerifyCodeModel getLogonVerifyCodeModel) {
                if (getLogonVerifyCodeModel != null) {
                    verifyLogonView.onGetLogonVerifyCodeSuccess();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (e.getCode() == 2012000026) {
                    getCaptchaGuid();
                }else {
                    verifyLogonView.showErrorMessage(e.getMessage());
                }
            }
        });
    }

    @Override
    public void verifyCodeLogin(String mobile, String captcha, int require_teacher_id) {
        verifyLogonApi.verifyCodeLogin(mobile, captcha, require_teacher_id, new NetworkManager.NetworkListener<VerifySuccessModel>() {
            @Override
            public void onSuccess(VerifySuccessModel verifySuccessModel) {
                if (verifySuccessModel != null) {
                    verifyLogonView.onVerifyCodeLoginSuccess(verifySuccessModel);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // There is no else here: for code 2012000015 the view opens the teacher identity
                // page and then still shows the error message.
                if (e.getCode() == 2012000015) {
                    verifyLogonView.openTeacherIdentiy();
                }
                verifyLogonView.showErrorMessage(e.getMessage());
            }
        });
    }

    @Override
    public void modifyPasswordCheck(String mobile, String captcha) {
        verifyLogonApi.modifyPasswordCheck(mobile, captcha, new NetworkManager.NetworkListener<ModifyPasswordCheckModel>() {
            @Override
            public void onSuccess(ModifyPasswordCheckModel modifyPasswordCheckModel) {
                // Unlike the other handlers this does not check the model for null, so any success
                // response counts.
                verifyLogonView.onModifyPasswordCheckSuccess();
            }

            @Override
            public void onFailure(NetworkException e) {
                verifyLogonView.showErrorMessage(e.getMessage());
            }
        });
    }

    @Override
    public void resetPassword(String mobile, String captcha, String new_password) {
        verifyLogonApi.resetPassword(mobile, captcha, new_password, new NetworkManager.NetworkListener<ResetPasswordModel>() {
            @Override
            public void onSuccess(ResetPasswordModel resetPasswordModel) {
                if (resetPasswordModel != null) {
                    verifyLogonView.resetPasswordSuccess();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // Code 2012000027 replaces the server message with a fixed text; all other codes
                // pass the server message through.
                if (e.getCode() == 2012000027) {
                    verifyLogonView.showErrorMessage("该手机号未注册");
                }else {
                    verifyLogonView.showErrorMessage(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getCaptchaGuid() {
        verifyLogonApi.getCaptchaGuid(new NetworkManager.NetworkListener<CaptchaGuidModel>() {
            @Override
            public void onSuccess(CaptchaGuidModel captchaGuidModel) {
                // If the model or its GUID is null nothing further happens and the view gets no
                // callback.
                if (captchaGuidModel != null && captchaGuidModel.captcha_guid != null) {
                    String guid = captchaGuidModel.captcha_guid;
                    // Stored before the download so the captcha dialog can read the same GUID
                    // later to refresh the image and check the answer.
                    AppContext.getInstance().commonSetting.setCaptchaGuid(guid);
                    getCaptchaCode(guid);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                verifyLogonView.showErrorMessage(e.getMessage());
            }
        });
    }

    @Override
    public void getCaptchaCode(String captcha_guid) {
        // The image file is written under the view's cache directory; progress updates are
        // ignored.
        verifyLogonApi.getCaptchaCode(captcha_guid, verifyLogonView.cacheDir(), new NetworkManager.NetworkProgressListener<File>() {
            @Override
            public void onProgress(long hasWriteByteCount, long contentLength) {

            }

            @Override
            public void onSuccess(File file) {
                verifyLogonView.onGetCaptchaSuccess(file);
            }

            @Override
            public void onFailure(NetworkException e) {
                verifyLogonView.showErrorMessage(e.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        // Cancels requests still pending on this presenter's api so their callbacks do not reach a
        // view that has gone away.
        verifyLogonApi.cancelAll();
    }
}
