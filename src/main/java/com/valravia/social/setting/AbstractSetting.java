/*
 * Stores typed settings and JSON-serialized models in one named preference file, through a
 * SharePreferenceUtil created once per instance. Subclasses call the protected getters and putters
 * with their own keys. Models and model lists are turned into JSON strings with fastjson on write
 * and parsed back from those strings on read, so a model key is read and written through the
 * string accessors. Each instance stays bound to the file name given to its constructor.
 */
package com.valravia.social.setting;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valravia.common.utils.SharePreferenceUtil;
import com.valravia.plugins.model.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * 配置文件读取存取的基类<br>
 */
public abstract class AbstractSetting {

    // 配置文件名称
    private String mSettingFileName;

    private SharePreferenceUtil mSharePreferenceUtil;

    /**
     * The file name is kept and handed to the SharePreferenceUtil here, so every accessor of this
     * instance reads and writes the same file.
     */
    public AbstractSetting(Context context, String settingFileName) {
        this.mSettingFileName = settingFileName;
        mSharePreferenceUtil = new SharePreferenceUtil(context, mSettingFileName);
    }

    protected String getString(String key, String defValue) {
        return mSharePreferenceUtil.getStringValue(key, defValue);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mSharePreferenceUtil.getBooleanValue(key, defValue);
    }

    protected float getFloat(String key, float defValue) {
        return mSharePreferenceUtil.getFloatValue(key, defValue);
    }

    protected int getInt(String key, int defValue) {
        return mSharePreferenceUtil.getIntValue(key, defValue);
    }

    protected long getLong(String key, long defValue) {
        return mSharePreferenceUtil.getLongValue(key, defValue);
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

    public Map getAll() {
        return mSharePreferenceUtil.getAll();
    }

    public boolean contains(String key) {
        return mSharePreferenceUtil.contains(key);
    }

    public boolean delete(String key) {
        return mSharePreferenceUtil.delete(key);
    }

    public boolean clear() {
        return mSharePreferenceUtil.clear();
    }

    /**
     * 存储单个数据model
     *
     * @param key
     * @param tValue
     * @param <T>
     * @return
     */
    protected <T extends BaseModel> boolean putModel(String key, T tValue) {
        // A null model is not serialized; null is passed on to putString as the value under the
        // key.
        String value = null;
        if (tValue != null) {
            value = JSON.toJSONString(tValue);
        }

        return putString(key, value);
    }

    /**
     * 存储对象列表
     */

    protected <T extends BaseModel> boolean putModelList(String key, List<T> listValue) {
        String value = null;
        if (listValue != null) {
            value = JSON.toJSONString(listValue);
        }

        return putString(key, value);
    }

    /**
     * 获取数据对象
     */
    protected <T extends BaseModel> T getModel(String key, Class<T> clzz) {
        // Null is the default, so when the key holds no string the method returns null without
        // calling the parser. A stored string that is not valid JSON for the class goes to
        // fastjson, which throws.
        String value = getString(key, null);
        return value != null ? JSON.parseObject(value, clzz) : null;
    }

    /**
     * 获取对象列表
     */
    protected <T extends BaseModel> List<T> getModelList(String key, Class<T> clzz) {
        String value = getString(key, null);
        // Works like getModel but parses a JSON array, e.g. a string written by putModelList from
        // two models reads back as a two-element list of the given class.
        return value != null ? JSON.parseArray(value, clzz) : null;
    }

}
