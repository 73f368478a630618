/*
 * Profile completion status under "result": the cert and profile flags and the certificate count,
 * which Gson reads from "cert_count".
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 老师简介状态
 */
@SuppressWarnings("sales:model")
public class ProfileStatusModel extends BaseResultModel implements IBaseCacheModel, Serializable {

    public Result result;

    public static class Result {

        /**
         * 资质认证是否完成，0：待认证，1：已认证
         */
        public int cert;

        /**
         * 资质认证总数
         */
        @SerializedName("cert_count")
        public int certCount;

        /**
         * 详细资料是否完成，0：不完整，1：完整
         */
        public int profile;

    }

}
