/*
 * Sends coupon requests: the list, one coupon's detail, creating a coupon and setting which
 * coupons are shown on the index. Each builds POST parameters with
 * RequestParams.CreatePostRequestParams and passes them to ServiceApi.doHttpRequest. The index
 * call joins the coupons' serial numbers into one comma-separated field.
 */
package com.valravia.education.api;

import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.CouponItem;

import java.util.List;

public class CouponApi {
    public static void requestCouponList(HttpListener listener) {
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.couponListUrl);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取优惠券信息
     * @param couponId 优惠券Id
     * */
    public static void requestCouponDetail(String couponId, HttpListener listener) {
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.couponDetailUrl);
        // The coupon id goes out under the key "number".
        params.put("number", couponId);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 添加优惠券
     * */
    public static void requestCreateCoupon(CouponItem couponItem, HttpListener listener) {
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.createCouponUrl);
        // The numeric fields are turned into strings, and the effect and expire times are sent
        // exactly as stored in the item.
        params.put("money", String.valueOf(couponItem.value));
        params.put("count", String.valueOf(couponItem.total_count));
        params.put("thresholdMoney", String.valueOf(couponItem.cond_threshold));
        params.put("effectTime", couponItem.effect_time);
        params.put("expireTime", couponItem.expire_time);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 优惠券上下架
     * */
    public static void reqeustCoupon2Index(List<CouponItem> couponItems, HttpListener listener) {
        String indexs = "";
        // Adds a comma after every entry except the last, so serial numbers 3, 7 and 9 become
        // "3,7,9".
        for(int i=0; i<couponItems.size(); i++) {
            CouponItem couponItem = couponItems.get(i);
            if(i == couponItems.size() - 1) {
                indexs += couponItem.serial_num;
            } else {
                indexs += couponItem.serial_num + ",";
            }
        }
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.coupon2IndexUrl);
        // Both branches send the key, so an empty list still posts numbers as an empty string and
        // the request is made either way.
        if(!TextUtils.isEmpty(indexs)) {
            params.put("numbers", indexs);
        } else {
            params.put("numbers", "");
        }
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
