/*
 * Plain holder for identity-card data: text fields, a birthday split into ints, five float
 * legality scores and a head rectangle given by four corner coordinates.
 */
package com.valravia.education.models;

public class IDCardModel {

    public String id_card_number;
    public String name;
    public Birthday birthday;
    public String gender;
    public String address;
    public String race;
    public String side;
    public Legality legality;
    /**
     * Four corners, lt, lb, rt and rb, each an x/y float pair held in a Coordinate.
     */
    public HeadRect head_rect;

    public static class Birthday {
        public int year;
        public int month;
        public int day;
    }

    public static class Legality {
        /**
         * The five scores are independent floats, and nothing here checks their range.
         */
        public float edited;
        public float photocopy;
        public float screen;
        public float id_photo;
        public float temporary_id_photo;
    }

    public static class HeadRect {
        public Coordinate lt;
        public Coordinate lb;
        public Coordinate rt;
        public Coordinate rb;
    }

    public static class Coordinate {
        public float x;
        public float y;
    }
}
