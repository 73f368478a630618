/*
 * Holds app configuration read by fastjson, whose @JSONField names map snake_case keys onto the
 * camelCase fields, and it can go through the cache layer because it implements IBaseCacheModel.
 * Most fields are plain getter and setter pairs grouped into small nested types for related
 * settings. Two flags, weixinPushReady and cpsReady, start as true, so they stay true unless the
 * input sets them. getTuitionPay builds a default object on demand, so callers of that getter
 * never receive null.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

public class AppConfigModel implements IBaseCacheModel {

    private MircoLive micro_live;

    @JSONField(name = "weixin_push_ready")
    private boolean weixinPushReady = true;

    @JSONField(name = "vip_scheme")
    private String vipScheme;

    @JSONField(name = "tuition_pay")
    private TuitionPay tuitionPay;

    @JSONField(name = "coupon_url")
    private CouponUrl couponUrl;

    /**
     * Same default rule as weixinPushReady: true unless the input says otherwise.
     */
    @JSONField(name = "cps_ready")
    private boolean cpsReady = true;

    @JSONField(name = "third_call_phone_number")
    private String callNumber;

    @JSONField(name = "platform_rules_url")
    private String platformRulesUrl;

    @JSONField(name = "schedules_time_change")
    public SchedulesDisplay schedulesDisplay;

    private boolean live_trial_ready;

    private Verfiy verfiy;

    public MircoLive getMicro_live() {
        return micro_live;
    }

    public boolean isLive_trial_ready() {
        return live_trial_ready;
    }

    public void setLive_trial_ready(boolean live_trial_ready) {

        this.live_trial_ready = live_trial_ready;
    }

    public void setMicro_live(MircoLive micro_live) {
        this.micro_live = micro_live;
    }

    public void setVipScheme(String vipScheme) {
        this.vipScheme = vipScheme;
    }

    public void setWeixinPushReady(boolean weixinPushReady) {
        this.weixinPushReady = weixinPushReady;
    }

    public boolean isWeixinPushReady() {
        return weixinPushReady;
    }

    public String getVipScheme() {

        return vipScheme;
    }

    public void setTuitionPay(TuitionPay tuitionPay) {
        this.tuitionPay = tuitionPay;
    }

    /**
     * Creates and stores a default TuitionPay on the first call when none was set, so the result
     * is never null and later calls return that same instance; for example, a config whose input
     * had no tuition_pay yields max_amount 5000.
     */
    public TuitionPay getTuitionPay() {

        if (null == tuitionPay) {
            tuitionPay = new TuitionPay();
        }
        return tuitionPay;
    }

    public CouponUrl getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(CouponUrl couponUrl) {
        this.couponUrl = couponUrl;
    }


    public boolean isCpsReady() {
        return cpsReady;
    }

    public void setCpsReady(boolean cpsReady) {
        this.cpsReady = cpsReady;
    }


    public String getPlatformRulesUrl() {
        return platformRulesUrl;
    }

    public void setPlatformRulesUrl(String platformRulesUrl) {
        this.platformRulesUrl = platformRulesUrl;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }


    public Verfiy getVerfiy() {
        return verfiy;
    }

    public void setVerfiy(Verfiy verfiy) {
        this.verfiy = verfiy;
    }

    public static class SchedulesDisplay {
        public String title;
        public String content;
    }


    public static class Verfiy {
        private String title;

        private String content;

        private String work_time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }
    }

    /**
     * These nested types are Serializable, unlike the outer class and Verfiy, so they can be
     * written out on their own.
     */
    public static class CouponUrl implements Serializable {
        public String from_list;
        public String from_im;
    }

    public static class TuitionPay implements Serializable {
        /**
         * Holds 5000 whenever the input does not supply max_amount, which is also what the
         * fallback object from getTuitionPay carries.
         */
        public int max_amount = 5000;//¥
    }

    public static class MircoLive implements Serializable {
        public boolean ready;
        public String micro_disable_msg;
    }
}
