/*
 * Loads one lesson's detail by posting its serial number as lesson_id, and caches it under that
 * serial number.
 */
package me.data;

import java.util.Dictionary;
import java.util.Hashtable;

import util.network.SingleApiTaskChain;

public class OtherLessonDetail extends SimpleData {
    public static final int OPERATION_RELATION_CHANGE = 1;

    public String serialNumber;

    @Override
    protected String getCacheFileKey() {
        return serialNumber;
    }

    @Override
    protected SingleApiTaskChain refresh_operation() {
        // Hashtable rejects null values, so a null serialNumber makes put throw
        // NullPointerException.
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("lesson_id", serialNumber);
        return new SingleApiTaskChain("/schedule/lessonDetail?&auth_token=", post_body);
    }




    public OtherLessonDetail(String serialNumber) {
        // Set before loadCache because getCacheFileKey returns it.
        this.serialNumber = serialNumber;
        loadCache();
    }
}
