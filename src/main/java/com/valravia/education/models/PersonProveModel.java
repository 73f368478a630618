/*
 * Response listing proof items, each with a name, event, image, scheme, status text, status colour
 * and an integer verify status, plus one additional string for the whole list. Result and Items
 * implement Serializable so the tree can pass through Java serialization. verifyStatus is read
 * from the JSON key verify_status through Gson's SerializedName, while the other fields map by
 * their own names.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonProveModel extends BaseResultModel implements Serializable, Cloneable {


    /**
     * Null until setResult is called or a parser fills it.
     */
    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        /**
         * Items stay in the order given; the list is null when never assigned.
         */
        private List<Items> items;
        private String additional;

        public void setAdditional(String additional) {
            this.additional = additional;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }

        public String getAdditional() {
            return additional;
        }

        public List<Items> getItems() {
            return items;
        }

        public static class Items implements Serializable {
            private String name;
            private String event;
            private String image;
            private String scheme;
            private String status;
            /**
             * The colour is kept as a string as received.
             */
            private String status_color;
            /**
             * Renaming the Java field keeps the mapping, but changing this key breaks it; a
             * missing key leaves the int at 0.
             */
            @SerializedName("verify_status")
            private  int verifyStatus;

            public int getVerifyStatus() {
                return verifyStatus;
            }

            public void setVerifyStatus(int verifyStatus) {
                this.verifyStatus = verifyStatus;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStatus_color(String status_color) {
                this.status_color = status_color;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getScheme() {
                return scheme;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_color() {
                return status_color;
            }

            public String getEvent() {
                return event;
            }

            public void setEvent(String event) {
                this.event = event;
            }
        }
    }
}
