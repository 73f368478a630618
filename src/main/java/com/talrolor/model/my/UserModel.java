/*
 * Serializable holder for a user's profile: phone number, nickname, avatar URL, channel and
 * subscription strings, a numeric and a string user id, an app code and an optional
 * subscription-account record. Fields are reached only through plain getters and setters, which do
 * no validation or copying.
 */
package com.talrolor.model.my;

import com.talrolor.model.xxh.XxhSubscribeList;

import java.io.Serializable;

public class UserModel implements Serializable {
    /**
     * Each string here starts non-null (empty, or *** for name), so getters return non-null values
     * until a setter stores null.
     */
    private String phoneNo = ""; //手机号
    private String name = "***";  //昵称
    private String headUrl = "";  //头像
    private String channels = ""; //关注的频道
    private String subChannels = "";  // 订阅的号
    /**
     * Zero until setUserId runs, so 0 is what an unset user id looks like to callers.
     */
    private int userId = 0;  //  int 用户id  用来 标记用户
    private int appCode;
    /**
     * appCode and gsxUserId have no initializer, so they start as 0 and null; toString prints null
     * for an unset gsxUserId.
     */
    private String gsxUserId;

    private XxhSubscribeList.XxhIntosBean xxhInfo;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(String subChannels) {
        this.subChannels = subChannels;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getGsxUserId() {
        return gsxUserId;
    }

    public void setGsxUserId(String gsxUserId) {
        this.gsxUserId = gsxUserId;
    }

    public XxhSubscribeList.XxhIntosBean getXxhInfo() {
        return xxhInfo;
    }

    public void setXxhInfo(XxhSubscribeList.XxhIntosBean xxhInfo) {
        this.xxhInfo = xxhInfo;
    }

    @Override
    public String toString() {
        // xxhInfo is not part of this string; every other field appears, with string values
        // wrapped in single quotes.
        return "UserModel{" +
                "phoneNo='" + phoneNo + '\'' +
                ", name='" + name + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", channels='" + channels + '\'' +
                ", subChannels='" + subChannels + '\'' +
                ", userId=" + userId +
                ", appCode=" + appCode +
                ", gsxUserId='" + gsxUserId + '\'' +
                '}';
    }
}
