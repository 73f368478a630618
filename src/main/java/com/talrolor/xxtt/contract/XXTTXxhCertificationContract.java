/*
 * Declares a multi-step certification flow in which every part shares one presenter type. The host
 * view shows loading, advances to the next fragment, sets the level and finishes. The telephone
 * step shows progress, reports a captcha sent and shows toasts. The information step receives
 * channel types and an avatar URL. Both fragments extend BaseView parameterized by this presenter,
 * whose methods follow those steps: captcha request, telephone check, channel list, avatar
 * selection and information submission.
 */
package com.talrolor.xxtt.contract;

import android.support.annotation.NonNull;

import com.talrolor.model.xxh.XxhChannelsModel;
import com.talrolor.xxtt.XXTT_CertificationActivity;
import com.talrolor.xxtt.base.BaseView;

import java.util.List;

public interface XXTTXxhCertificationContract {
    interface view {
        void showLoading(boolean isShow);

        void finishActivity();

        void nextFragment();

        /**
         * The level is expressed with the host activity's circle and circleType types.
         */
        void setCertificationLevel(XXTT_CertificationActivity.circle circle, XXTT_CertificationActivity.circleType type);
    }

    interface telephoneFragement extends BaseView<presenter> {
        void showProgressDialog();

        void dissProgressDialog();

        void getCaptchaSucceed();

        void showToast(String string);

    }

    interface fillInformationFragement extends BaseView<presenter> {
        void showProgressDialog(String string);

        void dissProgressDialog();

        void setTypeData(List<XxhChannelsModel.ChannelsBean> list);

        void setAvatarUrl(String string);
    }

    interface presenter {
        public void httpGetCaptcha(String telephone);

        public void httpTelephoneCertification(@NonNull String telephone ,@NonNull String captcha);

        public void httpChannelFirst();

        public void httpSelecteAvator();

        public void httpinformationCertification(@NonNull int channelId ,@NonNull  String name , @NonNull String xxhIntro ,@NonNull String avatarUrl);
    }
}
