/*
 * Response model for a user's QR code page: QRResult bundles user info, a visibility flag and
 * per-target share cards. SerializedName annotations map JSON keys onto differently named Java
 * fields. A field can therefore be renamed freely, but changing an annotation value changes which
 * key is read.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

/**
 * 我的二维码的model
 */

public class MyQRCodeModel extends BaseResultModel {

    public String uuid;
    public QRResult result;

    /**
     * Like every nested class here, it is inner (non-static), so creating one by hand needs an
     * enclosing instance.
     */
    public class QRResult {

        @SerializedName("user")
        public QRUserInfo userInfo;
        @SerializedName("can_searched")
        public boolean isShowQrCode;
        @SerializedName("share")
        public QRShareInfo shareInfo;
    }

    public class QRUserInfo {

        @SerializedName("name")
        public String userName;
        @SerializedName("school_age")
        public String schoolAge;
        @SerializedName("avatar")
        public String headUrl;
        @SerializedName("flash")
        public String introduce;
        @SerializedName("organization_name")
        public String institutionName;
        @SerializedName("subject_name")
        public String courceName;
        @SerializedName("qr_code")
        public String homeUrl;
        @SerializedName("number")
        public int userId;
    }

    public class QRShareInfo {

        public QRCard card;
    }

    public class QRCard {

        @SerializedName("weixin_timeline")
        public QRSingleCardInfo weixinCircleShareContent;
        @SerializedName("qq")
        public QRSingleCardInfo qqShareContent;
        @SerializedName("qzone")
        public QRSingleCardInfo qzoneShareContent;
        @SerializedName("sms")
        public QRSingleCardInfo smsShareContent;
        @SerializedName("weixin_friend")
        public QRSingleCardInfo wexinFriendShareContent;
        /**
         * The JSON key is sina_weibo, not weibo, and these card classes are separate from
         * ShareData.
         */
        @SerializedName("sina_weibo")
        public QRSingleCardInfo sinaShareContent;
    }

    public class QRSingleCardInfo {

        @SerializedName("image")
        public String pictureUrl;
        /**
         * Unannotated fields use their own names as JSON keys.
         */
        public String title;
        public String content;
        public String url;
    }
}
