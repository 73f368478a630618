/*
 * Wrapper whose data field holds identity verification details; Gson SerializedName maps the JSON
 * keys to differently named Java fields.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

public class UserVerifyModel {

    public class VerifyInfo {
        @SerializedName("is_certified")
        public int isCertified;

        @SerializedName("holding_card_id")
        public String idCardImageId;

        @SerializedName("idnumber")
        public String idCardNumber;
    }

    public VerifyInfo data;

}
