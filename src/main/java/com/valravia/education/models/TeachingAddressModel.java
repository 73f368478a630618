/*
 * Plain address parts as public strings: country, city, area and a detail line.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class TeachingAddressModel implements Serializable {

    public String country;
    public String city;
    public String area;
    public String detailAddress;
}
