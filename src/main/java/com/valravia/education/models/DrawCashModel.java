/*
 * Groups two nested records, the account and the bank card. Both are serializable and expose
 * public fields with getters, so the outer model carries them together.
 */
package com.valravia.education.models;

import java.io.Serializable;

/**
 * The teacher's cash account and the bank card that withdrawals go to.
 */
public class DrawCashModel implements Serializable {
    public Account account;
    public Card card;

    public Account getAccount() {
        return account;
    }

    public Card getCard() {
        return card;
    }

    public static class Account implements Serializable {
        /**
         * balance, min_money and max_money are strings rather than numbers, so a comparison with
         * an amount needs parsing first.
         */
        public String balance;
        public String info;
        public String min_money;
        public String max_money;
        /**
         * This count is an int, unlike the money fields above, so it can be compared without
         * parsing.
         */
        public int available_withdraw_count;
        /**
         * has_password records whether a password is set, and isHasPassword returns it. A missing
         * key leaves it false.
         */
        public boolean has_password;

        public String getBalance() {
            return balance;
        }

        public String getInfo() {
            return info;
        }

        public String getMinMoney() {
            return min_money;
        }

        public String getMaxMoney() {
            return max_money;
        }

        public int getAvailableWithdrawCount() {
            return available_withdraw_count;
        }

        public boolean isHasPassword() {
            return has_password;
        }
    }

    public static class Card implements Serializable {
        /**
         * Unlike the other card fields, id has no getter, so it is read through the public field.
         */
        public String id;
        public String card_num;
        public String bank_name;
        public String icon_url;

        public String getCardNum() {
            return card_num;
        }

        public String getBankName() {
            return bank_name;
        }

        public String getIconUrl() {
            return icon_url;
        }
    }
}
