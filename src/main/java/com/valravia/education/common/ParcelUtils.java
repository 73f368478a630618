package com.valravia.education.common;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Null-safe parcel reads and writes for the models: every value is written with its type tag
 * (Parcel.writeValue), so strings, boxed numbers, parcelables and lists may be null. Reads must
 * come in the order of the writes.
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel dest, Object value) {
        dest.writeValue(value);
    }

    public static String readFromParcel(Parcel in) {
        return (String) in.readValue(ParcelUtils.class.getClassLoader());
    }

    public static Integer readIntFromParcel(Parcel in) {
        return (Integer) in.readValue(ParcelUtils.class.getClassLoader());
    }

    public static Long readLongFromParcel(Parcel in) {
        return (Long) in.readValue(ParcelUtils.class.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(Parcel in, Class<T> cls) {
        return (T) in.readValue(cls.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readListFromParcel(Parcel in, Class<T> cls) {
        return (ArrayList<T>) in.readValue(cls.getClassLoader());
    }
}
