package com.android.api.utils;

public class SdcardUtils {
}
