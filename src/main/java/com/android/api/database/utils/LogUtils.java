package com.android.api.database.utils;

public class LogUtils {
}
