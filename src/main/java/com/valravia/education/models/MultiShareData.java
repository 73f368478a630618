/*
 * Serializable set of share payloads holding one ShareData per share target, sixteen in all. Every
 * field is public and also has a getter and setter, so callers may use either form. Any target is
 * null when it was never assigned.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class MultiShareData implements Serializable {

    /**
     * A fixed serialization id keeps previously serialized instances readable while the field
     * layout stays compatible; changing it makes those earlier streams fail to deserialize.
     */
    private static final long serialVersionUID = -8943330627457187881L;

    public ShareData gsx_im;

    public ShareData im;

    public ShareData link;

    /**
     * The unprefixed qq, qzone, sms and weibo fields each have a share_-prefixed counterpart
     * stored separately, and writing one never updates the other.
     */
    public ShareData qq;

    public ShareData qzone;

    /**
     * share_all sits beside the target-specific fields, and nothing here falls back to it when a
     * specific target is null.
     */
    public ShareData share_all;

    public ShareData share_pyq;

    public ShareData share_qq;

    public ShareData share_qzone;

    public ShareData share_sms;

    public ShareData share_weibo;

    public ShareData share_weixin;

    public ShareData sms;

    public ShareData weibo;

    public ShareData weixin_friend;

    public ShareData weixin_timeline;

    public ShareData getGsx_im() {
        return gsx_im;
    }

    public void setGsx_im(ShareData gsx_im) {
        this.gsx_im = gsx_im;
    }

    public ShareData getIm() {
        return im;
    }

    public void setIm(ShareData im) {
        this.im = im;
    }

    public ShareData getLink() {
        return link;
    }

    public void setLink(ShareData link) {
        this.link = link;
    }

    public ShareData getQq() {
        return qq;
    }

    public void setQq(ShareData qq) {
        this.qq = qq;
    }

    public ShareData getQzone() {
        return qzone;
    }

    public void setQzone(ShareData qzone) {
        this.qzone = qzone;
    }

    /**
     * Static accessor that exposes the private serialization constant; it has no link to any share
     * field.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public ShareData getShare_all() {
        return share_all;
    }

    public void setShare_all(ShareData share_all) {
        this.share_all = share_all;
    }

    public ShareData getShare_pyq() {
        return share_pyq;
    }

    public void setShare_pyq(ShareData share_pyq) {
        this.share_pyq = share_pyq;
    }

    public ShareData getShare_qq() {
        return share_qq;
    }

    public void setShare_qq(ShareData share_qq) {
        this.share_qq = share_qq;
    }

    public ShareData getShare_qzone() {
        return share_qzone;
    }

    public void setShare_qzone(ShareData share_qzone) {
        this.share_qzone = share_qzone;
    }

    public ShareData getShare_sms() {
        return share_sms;
    }

    public void setShare_sms(ShareData share_sms) {
        this.share_sms = share_sms;
    }

    public ShareData getShare_weibo() {
        return share_weibo;
    }

    public void setShare_weibo(ShareData share_weibo) {
        this.share_weibo = share_weibo;
    }

    public ShareData getShare_weixin() {
        return share_weixin;
    }

    public void setShare_weixin(ShareData share_weixin) {
        this.share_weixin = share_weixin;
    }

    public ShareData getSms() {
        return sms;
    }

    public void setSms(ShareData sms) {
        this.sms = sms;
    }

    public ShareData getWeibo() {
        return weibo;
    }

    public void setWeibo(ShareData weibo) {
        this.weibo = weibo;
    }

    public ShareData getWeixin_friend() {
        return weixin_friend;
    }

    public void setWeixin_friend(ShareData weixin_friend) {
        this.weixin_friend = weixin_friend;
    }

    public ShareData getWeixin_timeline() {
        return weixin_timeline;
    }

    public void setWeixin_timeline(ShareData weixin_timeline) {
        this.weixin_timeline = weixin_timeline;
    }

}
