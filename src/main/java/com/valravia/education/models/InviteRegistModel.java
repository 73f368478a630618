/*
 * Response model for an invite page. Its Result carries image and link URLs, a privilege
 * description, a status string and share data, all private behind getters and setters. The share
 * field has two accessor pairs, getShareData/setShareData and getShare/setShare, which read and
 * write the same field.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class InviteRegistModel extends BaseResultModel implements Serializable, Cloneable {

    /**
     * Private, so callers reach it only through getResult and setResult, and it is null until set.
     */
    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return this.result;
    }

    public static class Result implements Serializable {
        //背景图
        private String background_url;
        //邀请列表
        private String invite_list_url;
        //优惠详情
        private String privilege_desc;
        //优惠详情
        private String privilege_list_url;
        //优惠状态值
        private String privilege_status;
        //分享
        private MultiShareData share;

        /**
         * Same as getShare: both return the single share field, so a value written through either
         * setter shows up in both getters.
         */
        public MultiShareData getShareData() {
            return share;
        }

        /**
         * Same effect as setShare, because both assign the one share field.
         */
        public void setShareData(MultiShareData share) {
            this.share = share;
        }

        public void setBackground_url(String background_url) {
            this.background_url = background_url;
        }

        public String getPrivilege_desc() {
            return privilege_desc;
        }

        public void setPrivilege_desc(String privilege_desc) {
            this.privilege_desc = privilege_desc;
        }

        public String getPrivilege_status() {
            return privilege_status;
        }

        public void setPrivilege_status(String privilege_status) {
            this.privilege_status = privilege_status;
        }

        public MultiShareData getShare() {
            return share;
        }

        public void setShare(MultiShareData share) {
            this.share = share;
        }

        public void setInvite_list_url(String invite_list_url) {
            this.invite_list_url = invite_list_url;
        }

        public void setPrivilege_list_url(String privilege_list_url) {
            this.privilege_list_url = privilege_list_url;
        }

        public String getBackground_url() {
            return this.background_url;
        }

        public String getInvite_list_url() {
            return this.invite_list_url;
        }

        public String getPrivilege_list_url() {
            return this.privilege_list_url;
        }
    }


}
