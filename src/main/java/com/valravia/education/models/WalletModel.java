/*
 * Wallet summary response built on the pay SDK's BaseResultModel rather than the one in this
 * package. Its data holds income figures, withdrawal limits, bank cards and the amount owed for
 * repayment.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class WalletModel extends com.baijiahulian.pay.sdk.api.model.BaseResultModel implements Serializable {

    /**
     * Constant key string exposed for storing or reading this model in a cache.
     */
    public static final String CACHE_KEY = "wallet_info";
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every nested class here is static and Serializable, so the whole tree can go through Java
     * serialization.
     */
    public static class Data implements Serializable {
        public Account_info account_info;// 个人总收入与本月收入
        public Draw_limit draw_cash_limit;// 当日剩余次数，当日限额
        public Bank bank; // 银行卡信息
        public Owe owe; // 回款金额和链接地址
    }

    public static class Account_info implements Serializable {
        public String income; // 当前个人总收入
        public String week_income; // 本周收入
        public String month_income; // 上月收入
        public String expected_earning; // 预计本月收入
        public String balance; // 账户余额
        public int is_tx;// 1->提现，0->不可提现
    }

    public static class Draw_limit implements Serializable {
        public int drawLeft; // 剩余可提现次数
        public int drawLimit; // 可提现金额
    }

    public static class Bank implements Serializable {
        public List<BankItem> withdraw_list;
    }

    public static class BankItem implements Serializable {
        public String bank_no;
    }


    public static class Owe implements Serializable {
        /**
         * Held as a double, while the Account_info amounts are Strings.
         */
        public double owemoney;
        public String msg;
        public String url;
    }

}
