/*
 * Holds three counts (great, middle and lower) as package-private ints behind getters and setters;
 * a count that is never set reads as 0.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class StudentAdditionalResult implements Serializable {

    int great;

    int middle;

    int lower;

    public int getLower() {
        return lower;
    }

    public void setLower(int lower) {
        this.lower = lower;
    }

    public int getGreat() {
        return great;
    }

    public void setGreat(int great) {
        this.great = great;
    }

    public int getMiddle() {
        return middle;
    }

    public void setMiddle(int middle) {
        this.middle = middle;
    }

}
