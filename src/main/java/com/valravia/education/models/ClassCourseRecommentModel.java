/*
 * Models a list of recommended courses: result holds Result entries, each with a display name,
 * type, number, human-readable price string, cover url, a Prices object, a Time range and a
 * selection flag. All classes are Serializable beans with plain accessors, and nothing here
 * computes or checks values.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class ClassCourseRecommentModel  extends BaseResultModel implements Serializable {
    private List<Result> result;

    /**
     * Returns the held list directly; it is null until set.
     */
    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One recommended course; the javadoc shows a sample value for each key.
     */
    public static class Result implements Serializable {

        /**
         * price_human : 500
         * display_name : Java实战
         * type : 1
         * number : CLN7106630530
         * prices : {"original":68999,"discount":null,"now":200}
         * time : {"began_at":"2018-05-11","ended_at":"2018-08-31"}
         */

        private String  price_human; // "500",
        /**
         * cover_url has no sample above and is null until set.
         */
        private String cover_url;
        private String display_name; // "Java实战",
        /**
         * An int, reading 0 until set.
         */
        private int type; // 1,
        private String number; // "CLN7106630530",
        private Prices prices;
        private Time time;
        /**
         * Defaults to false; its accessors are isSelected and setSelected.
         */
        private boolean isSelected;


        public String getPrice_human() {
            return price_human;
        }

        public void setPrice_human(String price_human) {
            this.price_human = price_human;
        }

        public int getType() {
            return type;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getNumber() {
            return number;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setType(int type) {
            this.type = type;
        }


        public Prices getPrices() {
            return prices;
        }

        public Time getTime() {
            return time;
        }

        public void setPrices(Prices prices) {
            this.prices = prices;
        }

        public void setTime(Time time) {
            this.time = time;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Start and end dates kept as raw strings; nothing here parses them.
         */
        public static class Time implements Serializable{


            /**
             * began_at : 2018-05-11
             * ended_at : 2018-08-31
             */

            private String began_at; //  "2018-05-11",
            private String ended_at; //  "2018-08-31"

            public String getBegan_at() {
                return began_at;
            }

            public String getEnded_at() {
                return ended_at;
            }

            public void setBegan_at(String began_at) {
                this.began_at = began_at;
            }

            public void setEnded_at(String ended_at) {
                this.ended_at = ended_at;
            }
        }

        /**
         * discount is a String, so it can hold null as in the sample at the top, while now and
         * original are primitive doubles that read 0.0 until set.
         */
        public static class Prices implements Serializable {


            /**
             * original : 68999.0
             * discount : 40000.0
             * now : 200.0
             */

            private String discount;
            private double now;  // 现价
            private double original;//原价

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public double getNow() {
                return now;
            }

            public double getOriginal() {
                return original;
            }




            public void setNow(double now) {
                this.now = now;
            }

            public void setOriginal(double original) {
                this.original = original;
            }
        }
    }
}
