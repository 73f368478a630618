/*
 * Serializable holder for one resource library entry's name, fid and url.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class BJResourceLibModel implements Serializable {

    public String name;
    public long fid;
    public String url;
}
