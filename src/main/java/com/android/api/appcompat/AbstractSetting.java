/*
 * Wraps one named SharePreferenceUtil store so subclasses can read and write typed values by key,
 * getting the given default when a key is absent. Model objects and lists are stored as fastjson
 * JSON strings under a key and parsed back with the class passed in, so the class given on read
 * must match what was written. Every call goes through the single util created in the constructor
 * for that file name.
 */
package com.android.api.appcompat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.api.utils.SharePreferenceUtil;

import java.util.List;
import java.util.Map;

public abstract class AbstractSetting {

    private SharePreferenceUtil mSharePreferenceUtil;
    private String mSettingFileName;

    public AbstractSetting(Context context,String fileName){
        this.mSettingFileName = fileName;
        mSharePreferenceUtil = new SharePreferenceUtil(context, mSettingFileName);
    }

    protected String getString(String key, final String defaultValue) {
        return mSharePreferenceUtil.getStringValue(key, defaultValue);
    }

    protected boolean getBoolean(String key, final boolean defaultValue) {
        return mSharePreferenceUtil.getBooleanValue(key, defaultValue);
    }

    protected float getFloat(String key, final float defaultValue) {
        return mSharePreferenceUtil.getFloatValue(key, defaultValue);
    }

    protected int getInt(String key, final int defaultValue) {
        return mSharePreferenceUtil.getIntValue(key, defaultValue);
    }

    protected long getLong(String key, final long defaultValue) {
        return mSharePreferenceUtil.getLongValue(key, defaultValue);
    }

    protected boolean putBoolean(String key, boolean value) {
        return mSharePreferenceUtil.putBoolean(key, value);
    }

    protected boolean putString(String key, String value) {
        return mSharePreferenceUtil.putString(key, value);
    }

    protected boolean putFloat(String key, float value) {
        return mSharePreferenceUtil.putFloat(key, value);
    }

    protected boolean putLong(String key, long value) {
        return mSharePreferenceUtil.putLong(key, value);
    }

    protected boolean putInt(String key, int value) {
        return mSharePreferenceUtil.putInt(key, value);
    }

    public Map getAll(){
      return mSharePreferenceUtil.getAll();
    }

    public boolean contains(String key){
        return mSharePreferenceUtil.contains(key);
    }

    public boolean delete(String key){
        return mSharePreferenceUtil.delete(key);
    }

    public boolean clear(){
        return mSharePreferenceUtil.clear();
    }

    /**
     * A null model stores a null string rather than deleting the key. getModel then reads null
     * back and returns null.
     */
    protected <T extends BaseModel> boolean putModel(String key, T tValue) {
        String value = null;
        if (tValue != null) {
            value = JSON.toJSONString(tValue);
        }
        return putString(key, value);
    }

    /**
     * A list is written as one JSON array string; for example, two models become "[{...},{...}]".
     * An empty list gives "[]", which getModelList parses back to an empty list, not null.
     */
    protected <T extends BaseModel> boolean putModelList(String key, List<T> listValue) {
        String value = null;
        if (listValue != null) {
            value = JSON.toJSONString(listValue);
        }
        return putString(key, value);
    }

    /**
     * Null is the default so an absent key is told apart from stored JSON. Parsing errors from
     * fastjson are not caught here.
     */
    protected <T extends BaseModel> T getModel(String key, Class<T> clzz) {
        String value = getString(key, null);
        if (value != null) {
            return JSON.parseObject(value, clzz);
        } else {
            return null;
        }
    }

    /**
     * Returns null only when the key holds no string; otherwise the stored text is parsed as a
     * JSON array of clzz.
     */
    protected <T extends BaseModel> List<T> getModelList(String key, Class<T> clzz) {
        String value = getString(key, null);
        if (value != null) {
            return JSON.parseArray(value, clzz);
        } else {
            return null;
        }
    }
}
