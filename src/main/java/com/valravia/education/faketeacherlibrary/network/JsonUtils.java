/*
 * Holds one process-wide Gson and a JsonParser for turning objects into JSON and back. initGson
 * installs the configured instance. toString and parseJsonObject fall back to a default Gson when
 * none is set, while parseString with a Class returns null instead. LPDateDeserializer maps Date
 * to whole epoch seconds and can be registered on the builder passed to initGson.
 */
package com.valravia.education.faketeacherlibrary.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Shared mutable state that initGson replaces whole, so call initGson before parsing if custom
     * adapters matter.
     */
    public static Gson gson;
    public static final JsonParser jsonParser = new JsonParser();

    public static void initGson(GsonBuilder builder) {
        gson = builder.create();
    }

    public static <T> T parseString(String json, Type classOfT) {
        try {
            // A null json or null type yields null without touching gson; a syntax error is logged
            // with the raw text, then rethrown.
            return json == null || classOfT == null ? null : gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + json);
            throw e;
        }

    }

    public static String toString(Object object) {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return object == null ? "" : gson.toJson(object);
    }

    public static <T> T parseJsonObject(JsonElement json, Class<T> classOfT) {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson.fromJson(json, classOfT);
    }

    public static <T> T parseString(String json, Class<T> classOfT) {
        return gson == null ? null : gson.fromJson(json, classOfT);
    }


    public static JsonObject toJsonObject(Object object) {
        // The serialized form must be a JSON object; an array or a primitive makes getAsJsonObject
        // throw.
        return jsonParser.parse(toString(object)).getAsJsonObject();
    }

    public static class LPDateDeserializer
            implements JsonDeserializer<Date>,JsonSerializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            long time = json.getAsLong();
            return new Date(time*1000L);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division drops the milliseconds: 1500 ms serializes to 1, which deserializes
            // back to 1000 ms.
            return new JsonPrimitive(src.getTime()/1000L);
        }
    }
}
