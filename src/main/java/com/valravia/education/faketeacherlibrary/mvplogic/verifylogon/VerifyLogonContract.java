package com.valravia.education.faketeacherlibrary.mvplogic.verifylogon;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;

import java.io.File;

/**
 * Contract between the verification-code login screen and its presenter. The presenter reports
 * each request's outcome through a single view callback.
 */
public interface VerifyLogonContract {

    interface VerifyLogonPresenter extends TeacherBasePresenter {

        /** 获取登录短信验证码
         * @param mobile 手机号
         */
        void getLogonVerifyCode(String mobile, int voice);

        /** 有图形验证码获取登录短信验证码*/
        void getLogonVerifyCodeWithCaptcha(String mobile, int voice, String captcha_guid, String image_captcha);

        /** 验证码登录
         * @param mobile 手机号
         * @param captcha 短信验证码
         */
        void verifyCodeLogin(String mobile, String captcha, int require_teacher_id);

        /** 修改密码验证
         * @param mobile 手机号
         * @param captcha 验证码
         */
        void modifyPasswordCheck(String mobile, String captcha);

        /** 重置密码
         * @param mobile 手机号
         * @param captcha 验证码
         * @param new_password 新密码
         */
        void resetPassword(String mobile, String captcha, String new_password);

        /** 获取图形验证码GUID */
        void getCaptchaGuid();

        /** 根据GUID获取图形验证码 */
        void getCaptchaCode(String captcha_guid);
    }

    interface VerifyLogonView extends TeacherBaseView<VerifyLogonPresenter> {

        void showErrorMessage(String errorMsg);

        /** 获取登录验证码成功 */
        void onGetLogonVerifyCodeSuccess();

        /** 打开教师身份审核页面 */
        void openTeacherIdentiy();

        /** 验证登录成功 */
        void onVerifyCodeLoginSuccess(VerifySuccessModel dimissionModel);

        /** 修改密码验证成功 */
        void onModifyPasswordCheckSuccess();

        /** 重置密码成功 */
        void resetPasswordSuccess();

        /** 获取图形验证码成功 */
        void onGetCaptchaSuccess(File file);

        /**
         * The presenter passes this directory to the API, which downloads the captcha image into a
         * File there.
         */
        File cacheDir();
    }
}
