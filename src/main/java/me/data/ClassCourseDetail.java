/*
 * Lesson detail for one class course, chosen by its serial number. The serial number is both the
 * cache file key and the "serial_number" field in the POST body.
 */
package me.data;

import java.util.Dictionary;
import java.util.Hashtable;

import util.network.SingleApiTaskChain;

public class ClassCourseDetail extends SimpleData {
    public String serialNumber;
    public static final int OPERATION_RELATION_CHANGE = 1;

    @Override
    protected String getCacheFileKey() {
        // The raw serial number is the whole cache key, with no account prefix.
        return serialNumber;
    }

    @Override
    protected SingleApiTaskChain refresh_operation() {
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("serial_number", serialNumber);

        return new SingleApiTaskChain(
                "/lesson/teacherClassCourseLessonDetail?&auth_token=",
                post_body);
    }

    /**
     * The serial number must be set before loadCache(), because getCacheFileKey() returns this
     * field and it is null until assigned.
     */
    public ClassCourseDetail(String sn) {
        serialNumber = sn;
        loadCache();
    }
}
