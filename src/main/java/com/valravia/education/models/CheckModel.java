/*
 * The check-in reply keeps everything under a single result object. Result holds plain getters and
 * setters and refers to a Knowledge and a MultiShareData. All fields are private and are reached
 * only through these accessors.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

/**
 * The daily check-in: points today and tomorrow, a piece of knowledge and what to share.
 */
public class CheckModel implements IBaseCacheModel, Serializable {

    /**
     * Stays null until set, so callers must check it before reading the day's values.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {
        private String date;
        /**
         * A primitive, so a reply without the value reads as 0 rather than null.
         */
        private int integral;
        /**
         * Also 0 when absent, which cannot be told apart from a day worth no points.
         */
        private int next_integral;
        /**
         * Null when the reply has no knowledge item.
         */
        private Knowledge knowledge;
        /**
         * Null when the reply carries nothing to share.
         */
        private MultiShareData share;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getNext_integral() {
            return next_integral;
        }

        public void setNext_integral(int next_integral) {
            this.next_integral = next_integral;
        }

        public Knowledge getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(Knowledge knowledge) {
            this.knowledge = knowledge;
        }

        public MultiShareData getShare() {
            return share;
        }

        public void setShare(MultiShareData share) {
            this.share = share;
        }
    }

    public static class Knowledge implements Serializable {
        private String title;
        private String content;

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
    }
}
