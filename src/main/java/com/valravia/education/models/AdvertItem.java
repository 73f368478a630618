/*
 * Plain public-field holder for one advert: title, thumbnail, link, a seconds count and start and
 * end times.
 */
package com.valravia.education.models;

public class AdvertItem {

    public String title;
    public String thumb;
    public String url;
    public int seconds;
    public long start_time;
    public long end_time;

}
