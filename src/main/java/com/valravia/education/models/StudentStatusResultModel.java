/*
 * Response mapping string keys to Item status flags, plus a uuid. Each Item holds four booleans
 * that stay false when a key is missing.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.util.Map;

public class StudentStatusResultModel extends BaseResultModel implements IBaseCacheModel {

    public Map<String, Item> result;
    public String uuid;

    public static class Item {
        public boolean finished; // 是否结课
        public boolean can_subscribe; // 可预约
        public boolean can_fast_subscribe; // 可开通 （已支付）
        public boolean wait_for_pay; //待支付
    }

}
