/*
 * Response holding one identity record: id, type, id number, name, a Verify status and three
 * photos, each with a url and a reason. Result and each nested class implement Serializable so the
 * whole tree can pass through Java serialization; a new nested field type must be Serializable
 * too. MainPhoto and PhotoFront type url and reason as String. PhotoOpposite and Verify.tips use
 * Object, so those values keep whatever type they were given and need a type check before use as
 * text.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class PersonIdModel extends BaseResultModel implements Serializable, Cloneable {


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
        private int id;
        private String type;
        /**
         * Held as a long, so it carries only digits and no leading zeros; PersonIdentityModel
         * keeps its idnumber as a String instead.
         */
        private long idnumber;
        private Verify verify;
        private String name;
        /**
         * Snake_case names here match the setter and getter names, such as getMain_photo.
         */
        private MainPhoto main_photo;
        private PhotoFront photo_front;
        private PhotoOpposite photo_opposite;

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIdnumber(long idnumber) {
            this.idnumber = idnumber;
        }

        public void setVerify(Verify verify) {
            this.verify = verify;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMain_photo(MainPhoto main_photo) {
            this.main_photo = main_photo;
        }

        public void setPhoto_front(PhotoFront photo_front) {
            this.photo_front = photo_front;
        }

        public void setPhoto_opposite(PhotoOpposite photo_opposite) {
            this.photo_opposite = photo_opposite;
        }

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public long getIdnumber() {
            return idnumber;
        }

        public Verify getVerify() {
            return verify;
        }

        public String getName() {
            return name;
        }

        public MainPhoto getMain_photo() {
            return main_photo;
        }

        public PhotoFront getPhoto_front() {
            return photo_front;
        }

        public PhotoOpposite getPhoto_opposite() {
            return photo_opposite;
        }

        /**
         * Unlike PhotoFront and MainPhoto, url and reason here are Object; callers must check the
         * runtime type before casting them to String.
         */
        public static class PhotoOpposite implements Serializable {
            private Object url;
            private Object reason;

            public void setUrl(Object url) {
                this.url = url;
            }

            public void setReason(Object reason) {
                this.reason = reason;
            }

            public Object getUrl() {
                return url;
            }

            public Object getReason() {
                return reason;
            }
        }

        /**
         * Same fields as MainPhoto, but a separate class, so neither can be passed where the other
         * is expected.
         */
        public static class PhotoFront implements Serializable {
            private String url;
            private String reason;

            public void setUrl(String url) {
                this.url = url;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getUrl() {
                return url;
            }

            public String getReason() {
                return reason;
            }
        }

        /**
         * The main photo's url and reason, both plain strings that may be null.
         */
        public static class MainPhoto implements Serializable {
            private String url;
            private String reason;

            public void setUrl(String url) {
                this.url = url;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getUrl() {
                return url;
            }

            public String getReason() {
                return reason;
            }
        }

        /**
         * status_text is a string, while tips is an Object whose runtime type must be checked
         * before use.
         */
        public static class Verify implements Serializable {
            private String status_text;
            private Object tips;

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public void setTips(Object tips) {
                this.tips = tips;
            }

            public String getStatus_text() {
                return status_text;
            }

            public Object getTips() {
                return tips;
            }
        }
    }
}
