package com.baijiahulian.common.cache.modelcache;

import android.content.Context;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps models and lists of models as JSON in one SharedPreferences file. A missing key, or text
 * that no longer parses, reads as null. A null model or list removes the key.
 */
public class LightModelCache extends SharePreferenceUtil {
    private Gson mGson = new Gson();

    public LightModelCache(Context context, String fileName) {
        super(context, fileName);
    }

    public void setGson(Gson gson) {
        mGson = gson;
    }

    public boolean putModel(String key, Object model) {
        return model == null ? delete(key) : putString(key, mGson.toJson(model));
    }

    public <T> T getModel(String key, Class<T> clazz) {
        String json = getStringValue(key, null);
        try {
            return json == null ? null : mGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public boolean putModelList(String key, List<?> models) {
        return models == null ? delete(key) : putString(key, mGson.toJson(models));
    }

    public <T> List<T> getModelList(String key, TypeToken<List<T>> type) {
        String json = getStringValue(key, null);
        try {
            return json == null ? null : mGson.<List<T>>fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
