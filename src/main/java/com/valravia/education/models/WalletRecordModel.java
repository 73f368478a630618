/*
 * Paged wallet transaction records on the pay SDK's base model: data holds a more-records flag, a
 * sum string and the record list.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class WalletRecordModel extends com.baijiahulian.pay.sdk.api.model.BaseResultModel implements Serializable {

    public Result data;
    /**
     * Cache key constant, distinct from WalletModel's wallet_info.
     */
    public static final String CACHE_KEY = "wallet_record_info";

    public static class Result implements Serializable {
        /**
         * An int rather than a boolean, so callers compare it numerically.
         */
        public int has_more;
        public String sum;

        public List<Data> records;
    }

    public static class Data implements Serializable {
        public String purchase_id;
        public String op_desc;
        public String op_money; // 交易金额
        public String op_type; // 交易类型
        public String op_info_original; // 从哪里转入或转出
        public String income; // 当前总收入
        public String create_time; // 日期
        public String record_id; // 记录ID
        public String url; //申数转换课时url，由数转申跳转
        public String op_type_name; //收入类型
        public String op_status_color; //交易状态颜色
        public String op_money_color; //交易金额颜色
        public String settlement; // 是否结算
    }

}
