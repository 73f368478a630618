/*
 * Drives the phone-based account flows of the teacher API: sending an SMS code with or without an
 * image captcha, obtaining a captcha id, downloading and checking the captcha image, logging in
 * with an SMS code, checking a code before a password change, and resetting the password. The
 * captcha calls share a captcha_guid value. getCaptchaGuid is the only call here that requests
 * one, so it comes before downloading, verifying or sending with a captcha. Every request passes
 * this instance first, and cancelAll hands that instance to the manager's cancel.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.CaptchaCodeModel;
import com.valravia.education.faketeacherlibrary.model.CaptchaGuidModel;
import com.valravia.education.faketeacherlibrary.model.GetLogonVerifyCodeModel;
import com.valravia.education.faketeacherlibrary.model.ModifyPasswordCheckModel;
import com.valravia.education.faketeacherlibrary.model.ResetPasswordModel;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 教师验证登录 注册 重置密码类接口api层
 */
public class VerifyLogonApi extends TeacherBaseApi {

    /**
     * 获取验证码请求
     */
    public void getLogonVerifyCode(String mobile,int voice, NetworkManager.NetworkListener<GetLogonVerifyCodeModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The captcha variant below uses the same endpoint and adds captcha_guid and image_captcha
        // to these two fields.
        params.put("voice", String.valueOf(voice));

        post(this, "v1/account/captcha/sms-send", params, null, GetLogonVerifyCodeModel.class, listener);
    }

    /**
     * 获取验证码请求 --- 带图形验证码
     */
    public void getLogonVerifyCodeWithCaptcha(String mobile, int voice, String captcha_guid , String image_captcha, NetworkManager.NetworkListener<GetLogonVerifyCodeModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("voice", String.valueOf(voice));
        params.put("captcha_guid", captcha_guid);
        params.put("image_captcha", image_captcha);

        post(this, "v1/account/captcha/sms-send", params, null, GetLogonVerifyCodeModel.class, listener);
    }

    /**
     * 获取凭证Id ---- 图形验证码
     */
    public void getCaptchaGuid(NetworkManager.NetworkListener<CaptchaGuidModel> listener) {
        // Uses postJson rather than post, with both maps null.
        postJson(this, "v1/account/captcha/guid", null, null, CaptchaGuidModel.class, listener);
    }

    /**
     * 获取验证码(File)　　 图形验证码
     */
    public void getCaptchaCode(String captcha_guid, File dir, NetworkManager.NetworkProgressListener<File> listener){

        // The guid is concatenated into the query string as it is; guid "g1" gives
        // "v1/account/captcha/image-passport?&captcha_guid=g1&".
        String imageUrl = "v1/account/captcha/image-passport?&captcha_guid=" + captcha_guid + "&";
        // Passes an extra null before the listener, unlike the four-argument downloadFile call in
        // InvitationCardApi.
        downloadFile(this, imageUrl, dir, null, listener);
    }

    /**
     * 验证验证码是否正确  ------  图形验证码
     */
    public void verifyCaptchaCode(String captcha, String captcha_guid, NetworkManager.NetworkListener<CaptchaCodeModel> listener){

        Map<String, String> params = new HashMap<String, String>();
        params.put("captcha", captcha);
        params.put("captcha_guid", captcha_guid);

        post(this, "v1/account/captcha/image-validate", params, null, CaptchaCodeModel.class, listener);
    }

    /**
     * 短信验证码登录
     */
    public void verifyCodeLogin(String mobile, String captcha,int accept, NetworkManager.NetworkListener<VerifySuccessModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        // accept is an int and is sent as its decimal string, so 1 goes out as "1".
        params.put("accept", String.valueOf(accept));

        post(this, "v1/account/auth/login-sms", params, null, VerifySuccessModel.class, listener);
    }

    /**
     * 修改密码时校验验证码
     */
    public void modifyPasswordCheck(String mobile, String captcha, NetworkManager.NetworkListener<ModifyPasswordCheckModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);

        // Sends only mobile and captcha. resetPassword below sends the same two fields plus
        // new_password.
        post(this, "v1/account/captcha/verify-captcha", params, null, ModifyPasswordCheckModel.class, listener);
    }

    public void resetPassword(String mobile, String captcha, String new_password, NetworkManager.NetworkListener<ResetPasswordModel> listener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("new_password", new_password);

        post(this, "v1/account/password/reset-password", params, null, ResetPasswordModel.class, listener);
    }

    public void cancelAll() {
        getNetworkManager().cancel(this);
    }
}
