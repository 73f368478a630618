/*
 * Wraps the personal centre answer in the BaseResultModel envelope and implements the cache model
 * interface, with the figures under result. Result keeps the balance as a string but the points as
 * an int, along with a withdrawal flag, the evaluation record and a list of dashboard entries.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * The personal centre's figures: balance, points, whether withdrawal is open, the evaluation page
 * and the centre's entries.
 */
public class PersonInfoModel extends BaseResultModel implements IBaseCacheModel, Serializable {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        /**
         * The balance is text, while integral is an int, so only the points can be used as a
         * number without parsing.
         */
        public String balance;
        public Evaluation evaluation;
        public int integral;
        /**
         * The flag is negative: true turns withdrawal off. A missing key leaves it false, which is
         * the open state.
         */
        public boolean disable_withdraw;
        public List<Dashboard> dashboard;

        public String getBalance() {
            return balance;
        }

        public Evaluation getEvaluation() {
            return evaluation;
        }

        public int getIntegral() {
            return integral;
        }

        public boolean isDisable_withdraw() {
            return disable_withdraw;
        }

        public List<Dashboard> getDashboard() {
            return dashboard;
        }

        public static class Dashboard implements Serializable {
            public String name;
            public String image;
            public String scheme;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getScheme() {
                return scheme;
            }
        }

        public static class Evaluation implements Serializable {
            /**
             * Evaluation holds only a scheme.
             */
            public String scheme;

            public String getScheme() {
                return scheme;
            }
        }
    }
}
