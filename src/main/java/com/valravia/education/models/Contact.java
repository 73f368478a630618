/*
 * Plain holder of one entry's values, read and written only through its accessors. Every string
 * stays null and every kind stays 0 until it is set.
 */
package com.valravia.education.models;

import java.io.Serializable;

/**
 * A phone book entry that the app adds: name, number and e-mail with their kinds.
 */
public class Contact implements Serializable {
    private String name;
    private String number;
    /**
     * Kept as a number. This class gives it no meaning and checks no range.
     */
    private int numberType;
    private String email;
    /**
     * Kept as a number, like numberType, without any check of its value.
     */
    private int emailType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmailType() {
        return emailType;
    }

    public void setEmailType(int emailType) {
        this.emailType = emailType;
    }
}
