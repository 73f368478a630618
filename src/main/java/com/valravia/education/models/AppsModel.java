/*
 * Describes one app entry by type, name and icon. Equality and hashing depend on the type alone,
 * so two entries with the same type but different names or icons count as duplicates in sets and
 * as the same map key. AppsType pairs each constant with an int code and converts codes back to
 * constants.
 */
package com.valravia.education.models;

public class AppsModel {

    public AppsType type;
    public String name;
    public String icon;

    public AppsModel() {
    }

    public AppsModel(AppsType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppsModel appsModel = (AppsModel) o;
        if (type != appsModel.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    public enum AppsType {
        ALBUM(0), CAMERA(1), ME_CARD(2), FAST_RESPONSE(3), CLASS_COURSE(4), COUPON(5),
        HISTORY(6);

        private int value = 0;

        AppsType(int value) {
            this.value = value;
        }

        /**
         * Maps an int code back to its constant; any code outside 0 to 6, for example 9 or -1,
         * falls back to CAMERA instead of failing. Taking an int, it sits beside the built-in
         * valueOf(String) without clashing.
         */
        public static AppsType valueOf(int value) {    //手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return ALBUM;
                case 1:
                    return CAMERA;
                case 2:
                    return ME_CARD;
                case 3:
                    return FAST_RESPONSE;
                case 4:
                    return CLASS_COURSE;
                case 5:
                    return COUPON;
                case 6:
                    return HISTORY;
                default:
                    return CAMERA;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
