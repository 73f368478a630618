/*
 * Pairs the image-captcha dialog's presenter and view: the view asks to check an answer or load
 * another image for a GUID, and gets back a new image file, a success signal or an error text.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

import java.io.File;

public interface VerifyCaptchaCodeDialogContract {

    interface VerifyCaptchaCodeDialogPresenter extends TeacherBasePresenter {

        void verifyCaptchaCode(String captcha, String captcha_guid);

        void getNextCaptcha(String captcha_guid);
    }

    interface VerifyCaptchaCodeDialogView extends TeacherBaseView<VerifyCaptchaCodeDialogPresenter> {

        void showErrorMessage(String errorMsg);

        void onGetNextCaptchaSuccess(File file);

        void onVerifyCaptchaCodeSuccess();

        File cacheDir();
    }

}
