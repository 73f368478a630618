/*
 * Holds share content for nine channels as ShareItemModel entries, read from JSON keys such as
 * weixin_friend, qzone and micro_course, and passes them between Android components as a
 * Parcelable. The static helpers turn items into the ShareData and MultiShareData form:
 * transMutiShare calls transSingleShare once per channel for six of the nine channels.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * joins the two so Android can rebuild an instance.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShareResultModel implements Serializable, Parcelable {
    @JSONField(name = "weixin_friend")
    ShareItemModel weixinFriend;
    @JSONField(name = "weixin_timeline")
    ShareItemModel weixinTimeline;
    @JSONField(name = "qq")
    ShareItemModel qq;
    @JSONField(name = "qzone")
    ShareItemModel qzone;
    @JSONField(name = "weibo")
    ShareItemModel weibo;
    @JSONField(name = "sms")
    ShareItemModel sms;
    @JSONField(name = "mail")
    ShareItemModel mail;
    @JSONField(name = "link")
    ShareItemModel link;
    @JSONField(name = "micro_course")
    ShareItemModel micro_course;


    /**
     * Needed because declaring the Parcel constructor removes the implicit default one; it leaves
     * every channel null.
     */
    public ShareResultModel() {

    }

    /**
     * Builds a MultiShareData from six channels only; mail, link and micro_course have no
     * parameter and are not carried over. Each channel ends up holding the ShareData returned by
     * transSingleShare, so every argument must be non-null.
     */
    public static MultiShareData transMutiShare(ShareItemModel weixinFriend, ShareItemModel weixinTimeline, ShareItemModel qq, ShareItemModel qzone, ShareItemModel weibo, ShareItemModel sms) {
        MultiShareData share = new MultiShareData();

        share.weixin_friend = new ShareData();
        share.setWeixin_friend(transSingleShare(weixinFriend));

        share.qzone = new ShareData();
        share.setQzone(transSingleShare(qzone));

        share.qq = new ShareData();
        share.setQq(transSingleShare(qq));

        share.weixin_timeline = new ShareData();
        share.setWeixin_timeline(transSingleShare(weixinTimeline));

        share.weibo = new ShareData();
        share.setWeibo(transSingleShare(weibo));

        share.sms = new ShareData();
        share.setSms(transSingleShare(sms));

        return share;
    }

    /**
     * Copies content, url, image and title from the item into a new ShareData. The model is
     * dereferenced at once, so a null argument throws a NullPointerException.
     */
    public static ShareData transSingleShare(ShareItemModel model) {
        ShareData share = new ShareData();
        share.setContent(model.getContent());
        share.setUrl(model.getUrl());
        share.setImage(model.getImage());
        share.setTitle(model.getTitle());
        return share;
    }

    public ShareItemModel getWeixinFriend() {
        return weixinFriend;
    }

    public void setWeixinFriend(ShareItemModel weixinFriend) {
        this.weixinFriend = weixinFriend;
    }

    public ShareItemModel getWeixinTimeline() {
        return weixinTimeline;
    }

    public void setWeixinTimeline(ShareItemModel weixinTimeline) {
        this.weixinTimeline = weixinTimeline;
    }

    public ShareItemModel getQq() {
        return qq;
    }

    public void setQq(ShareItemModel qq) {
        this.qq = qq;
    }

    public ShareItemModel getQzone() {
        return qzone;
    }

    public void setQzone(ShareItemModel qzone) {
        this.qzone = qzone;
    }

    public ShareItemModel getWeibo() {
        return weibo;
    }

    public void setWeibo(ShareItemModel weibo) {
        this.weibo = weibo;
    }

    public ShareItemModel getSms() {
        return sms;
    }

    public void setSms(ShareItemModel sms) {
        this.sms = sms;
    }

    public ShareItemModel getMail() {
        return mail;
    }

    public void setMail(ShareItemModel mail) {
        this.mail = mail;
    }

    public ShareItemModel getLink() {
        return link;
    }

    public void setLink(ShareItemModel link) {
        this.link = link;
    }

    public ShareItemModel getMicro_course() {
        return micro_course;
    }

    public void setMicro_course(ShareItemModel micro_course) {
        this.micro_course = micro_course;
    }

    /**
     * Returns 0 because none of the fields are file descriptors that need special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nine items in a fixed order, weixinFriend first and micro_course last. The Parcel
     * constructor reads them back by position, so adding, removing or reordering a field here
     * needs the same change there, or values land in the wrong fields. ShareItemModel must itself
     * be Parcelable for these calls to compile.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.weixinFriend, flags);
        dest.writeParcelable(this.weixinTimeline, flags);
        dest.writeParcelable(this.qq, flags);
        dest.writeParcelable(this.qzone, flags);
        dest.writeParcelable(this.weibo, flags);
        dest.writeParcelable(this.sms, flags);
        dest.writeParcelable(this.mail, flags);
        dest.writeParcelable(this.link, flags);
        dest.writeParcelable(this.micro_course, flags);
    }

    /**
     * The Android Parcelable contract looks up this static field to rebuild instances from a
     * Parcel and to create arrays of them.
     */
    public static final Creator<ShareResultModel> CREATOR = new Creator<ShareResultModel>() {
        @Override
        public ShareResultModel createFromParcel(Parcel source) {
            return new ShareResultModel(source);
        }

        @Override
        public ShareResultModel[] newArray(int size) {
            return new ShareResultModel[size];
        }
    };

    /**
     * Reads the nine items in exactly the order writeToParcel wrote them, using the class loader
     * of ShareItemModel to load the item class.
     */
    protected ShareResultModel(Parcel in) {
        this.weixinFriend = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.weixinTimeline = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.qq = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.qzone = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.weibo = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.sms = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.mail = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.link = in.readParcelable(ShareItemModel.class.getClassLoader());
        this.micro_course = in.readParcelable(ShareItemModel.class.getClassLoader());
    }
}
