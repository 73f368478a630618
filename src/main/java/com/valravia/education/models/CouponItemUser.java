/*
 * Plain holder of a number, a display name and an avatar URL in public fields.
 */
package com.valravia.education.models;

public class CouponItemUser {
    public long number;
    public String display_name;
    public String avatar_url;
}
