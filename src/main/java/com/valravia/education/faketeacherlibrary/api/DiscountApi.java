/*
 * Handles course discounts under v1/discount/limit-course. It lists discounts for a course type as
 * an array of DiscountModel, deletes one by course type and number, and sets or changes one. All
 * three calls use the get helper, with query values built from the arguments as strings.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.DiscountDeleteModel;
import com.valravia.education.faketeacherlibrary.model.DiscountModel;
import com.valravia.education.faketeacherlibrary.model.SetQuotaDiscountModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class DiscountApi extends TeacherBaseApi {
    public void getDiscountList(int course_type, NetworkManager.NetworkListener<DiscountModel[]> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("course_type", String.valueOf(course_type));
        get(this, "v1/discount/limit-course/list", parameters, null, DiscountModel[].class, listener);
    }

    /**
     * Both course_type and course_number are sent, the same pair that the set call below uses to
     * name its course.
     */
    public void deleteDiscount(int course_type, long course_number, NetworkManager.NetworkListener<DiscountDeleteModel> listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("course_type", String.valueOf(course_type));
        parameters.put("course_number", String.valueOf(course_number));
        get(this, "v1/discount/limit-course/delete", parameters, null, DiscountDeleteModel.class, listener);
    }

    /**
     * Every argument is stringified with String.valueOf before sending, so floats always carry a
     * decimal point: discount_rate 0.8f becomes "0.8", reduce_price 10f becomes "10.0", and
     * support_coupon 1 becomes "1".
     */
    public void setOrModifyQuotaDiscount(int course_type, long course_number, float discount_rate, float reduce_price, int total_amount, int support_coupon, NetworkManager.NetworkListener<SetQuotaDiscountModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("course_type", String.valueOf(course_type));
        parameters.put("course_number", String.valueOf(course_number));
        parameters.put("discount_rate", String.valueOf(discount_rate));
        parameters.put("reduce_price", String.valueOf(reduce_price));
        parameters.put("total_amount", String.valueOf(total_amount));
        parameters.put("support_coupon", String.valueOf(support_coupon));
        get(this, "v1/discount/limit-course/set", parameters, null, SetQuotaDiscountModel.class, listener);
    }
}
